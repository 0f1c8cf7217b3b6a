package cz.obmerio.miia.objects.response;

/**
 * One of the user's own places, offered as a target of a new offer.
 */
public class ResponseAppOffer {

    int id;
    String name;
    /**
     * Selection state on the choosing screen; never sent.
     */
    transient boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
