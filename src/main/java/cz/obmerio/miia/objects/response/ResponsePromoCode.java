/*
 * Base reply plus a valid_code flag, false by default, with no accessor.
 */
package cz.obmerio.miia.objects.response;

public class ResponsePromoCode extends Response {
    boolean valid_code = false;
}
