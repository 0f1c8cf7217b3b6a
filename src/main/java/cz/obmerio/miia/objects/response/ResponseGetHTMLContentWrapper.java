/*
 * Adds a list named array of ResponseGetHTMLContent items to the base reply fields; the list is
 * empty rather than null until it is set or filled.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseGetHTMLContentWrapper extends Response {

    ArrayList<ResponseGetHTMLContent> array = new ArrayList<ResponseGetHTMLContent>();

    public ResponseGetHTMLContentWrapper() {
    }

    public ArrayList<ResponseGetHTMLContent> getArray() {
        return array;
    }

    public void setArray(ArrayList<ResponseGetHTMLContent> array) {
        this.array = array;
    }
}
