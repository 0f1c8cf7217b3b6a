/*
 * Shared values: the account type string, activity request codes and content type keys.
 */
package cz.obmerio.miia.constants;

public interface ConstantsApplication {


    String PROJECT_NUMBER = "434226427479";
    String ACCOUNT_TYPE = "MIIA";
    int CAM_RESULT = 1513;
    int SELECT_PHOTO = 1514;

    String CONTENT_TYPE_FAQ = "faq";
    String CONTENT_TYPE_GUIDE = "guide";
    String CONTENT_TYPE_EULA = "eula";
    String CONTENT_TYPE_CONTACTS = "contacts";


    /**
     * Evaluates to 1515, one past SELECT_PHOTO, so all three request codes stay distinct.
     */
    int PIC_CROP = CAM_RESULT+2;
}
