package cz.obmerio.miia.objects.response;

/**
 * The status object that follows an offer list.
 */
public class ResponseOffersCollectionStatus {

    int count;
    int current_page;
    boolean next_page;

    public int getCount() {
        return count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public boolean isNext_page() {
        return next_page;
    }
}
