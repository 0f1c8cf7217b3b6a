/*
 * Plain holder of an id, a display name and a checked flag; the fields have package access, so any
 * code in this package can read or set them without the accessors.
 */
package cz.obmerio.miia.fragments.adapters;

/**
 * A checkable row of the category and visit-choice lists.
 */
public class CategoryItem {

    String id;
    String name;
    boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
