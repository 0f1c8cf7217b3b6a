/*
 * Builds a request URL from the base string resource followed by a path resource. The path
 * resource's name equals the ConstantsNetwork field that holds the command value.
 */
package cz.obmerio.miia.network.util;

import android.content.Context;
import android.content.res.Resources;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetwork;

public class UrlResolver {

    public static String getUrlString(int aCommand, Context context) {
        StringBuilder builder = new StringBuilder();

        String urlBase = context.getResources().getString(R.string.URL_BASE);

        builder.append(urlBase);

        try {
            //get field name by constant preferences value.
            String fieldName = ReflectionHelper.getFieldNameByValue(aCommand, ConstantsNetwork.class);
            //get field value from String resource R.string by field name.
            int stringFieldId = ReflectionHelper.getResId(fieldName, R.string.class);

            // If no field matches, the name is empty and getResId returns -1. getString then
            // throws NotFoundException, and only the base is returned.
            builder.append(context.getResources().getString(stringFieldId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
