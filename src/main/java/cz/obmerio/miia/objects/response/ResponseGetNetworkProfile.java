/*
 * Wrapper whose data holds the one Profile to install; data stays null until it is set.
 */
package cz.obmerio.miia.objects.response;

public class ResponseGetNetworkProfile {

    Profile data;

    public Profile getData() {
        return data;
    }

    public void setData(Profile data) {
        this.data = data;
    }
}
