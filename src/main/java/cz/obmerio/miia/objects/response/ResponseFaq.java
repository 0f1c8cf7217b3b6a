package cz.obmerio.miia.objects.response;

/**
 * An empty content entry, given for list positions that hold none.
 */
public class ResponseFaq extends ResponseGetHTMLContent {
}
