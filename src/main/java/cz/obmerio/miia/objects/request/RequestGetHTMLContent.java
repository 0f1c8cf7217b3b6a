package cz.obmerio.miia.objects.request;

public class RequestGetHTMLContent {

    /**
     * "faq", "guide", "contacts" or "eula", as in FragmentSettingsList.
     */
    String content_type;

    public RequestGetHTMLContent(String content_type) {
        this.content_type = content_type;
    }
}
