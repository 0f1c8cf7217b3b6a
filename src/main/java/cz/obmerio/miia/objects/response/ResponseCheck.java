package cz.obmerio.miia.objects.response;

/**
 * Reply to the update check: true when a newer version exists.
 */
public class ResponseCheck {

    boolean update;

    public boolean isUpdate() {
        return update;
    }
}
