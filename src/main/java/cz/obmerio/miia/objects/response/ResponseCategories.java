/*
 * Wraps a list of ResponseCategory items that starts empty, so getCategories never returns null
 * before a replacement.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseCategories {

    ArrayList<ResponseCategory> categories = new ArrayList<ResponseCategory>();

    public ResponseCategories() {


    }

    public ArrayList<ResponseCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ResponseCategory> categories) {
        this.categories = categories;
    }
}
