package cz.obmerio.miia.objects.request;

/**
 * Login and registration body. The e-mail form fills email and password, the phone form prefix,
 * number and code; the fields left null are not sent. number and prefix stay strings, because
 * the stored copy of this request is read back as strings.
 */
public class RequestAuth {

    String email;
    String password;
    String prefix;
    String number;
    String language;
    String code;
    String token;
    String device_uuid;

    public RequestAuth(String email, String password, String language) {
        this.email = email;
        this.password = password;
        this.language = language;
    }

    public RequestAuth(String prefix, String number, String language, String code) {
        this.prefix = prefix;
        this.number = number;
        this.language = language;
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }
}
