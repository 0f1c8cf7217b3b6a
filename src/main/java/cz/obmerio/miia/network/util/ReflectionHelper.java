package cz.obmerio.miia.network.util;

import java.lang.reflect.Field;

public class ReflectionHelper {

    /**
     * Return constant value of R.values class.
     *
     * @param name field name
     * @param classType R.values class type
     * @return Return int R.values constant value on success, -1 otherwise
     */
    public static int getResId(String name, Class<?> classType) {

        // Only static int fields resolve. Any exception, including a missing field, ends in the -1
        // return.
        try {
            Field idField = classType.getDeclaredField(name);
            return idField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Return name of constant by constant value.
     *
     * @param value constant value
     * @param c Constant class
     * @return name of constant, empty string if none matches
     */
    public static String getFieldNameByValue(int value, Class c) {
        // Reflection gives no fixed field order, so when several constants share a value, which
        // name is returned is not determined.
        for (Field f : c.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                if (f.getInt(null) == value) {
                    return f.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
