/*
 * Carries one integer count, read from the key count and 0 if absent.
 */
package cz.obmerio.miia.objects.response;

public class ResponsePlacesAutoCollectionStatus {

    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
