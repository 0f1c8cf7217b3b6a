/*
 * Body with a phone prefix and number, both strings as in RequestAuth.
 */
package cz.obmerio.miia.objects.request;

public class RequestVerifyMobile {

    String prefix;
    String number;

    public RequestVerifyMobile(String prefix, String number) {
        this.prefix = prefix;
        this.number = number;
    }
}
