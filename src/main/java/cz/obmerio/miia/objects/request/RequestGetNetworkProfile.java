/*
 * Request body with one field, platform, initialized to android.
 */
package cz.obmerio.miia.objects.request;

public class RequestGetNetworkProfile {

    String platform = "android";

}
