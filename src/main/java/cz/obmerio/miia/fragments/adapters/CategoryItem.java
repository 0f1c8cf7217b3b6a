package cz.obmerio.miia.fragments.adapters;

/**
 * A checkable row of the category and visit-choice lists.
 */
public class CategoryItem {

    String id;
    String name;
    boolean checkeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheckeck() {
        return checkeck;
    }

    public void setCheckeck(boolean checkeck) {
        this.checkeck = checkeck;
    }
}
