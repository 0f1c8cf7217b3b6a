/*
 * Holds a profile login and password pair as plain strings. The password field sits below its
 * accessors, which Java allows, and Gson maps both by field name.
 */
package cz.obmerio.miia.objects.response;

public class ResponsePlacesAutoCollectionDevice {

    private String profile_login;

    public String getProfile_login() {
        return profile_login;
    }

    public void setProfile_login(String profile_login) {
        this.profile_login = profile_login;
    }

    public String getProfile_password() {
        return profile_password;
    }

    public void setProfile_password(String profile_password) {
        this.profile_password = profile_password;
    }

    private String profile_password;
}
