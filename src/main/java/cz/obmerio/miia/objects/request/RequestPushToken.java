/*
 * Wraps a push token string, set once in the constructor and exposed through a getter only.
 */
package cz.obmerio.miia.objects.request;

public class RequestPushToken {

    String push_token;

    public RequestPushToken(String push_token) {
        this.push_token = push_token;
    }

    public String getPush_token() {
        return push_token;
    }

}
