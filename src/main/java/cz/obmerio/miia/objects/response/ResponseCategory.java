package cz.obmerio.miia.objects.response;

public class ResponseCategory {

    /**
     * Numeric, but kept as a string as CategoryItem keeps it.
     */
    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
