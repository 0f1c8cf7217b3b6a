/*
 * Integer identifiers for the network commands. All values are distinct and run from 10 to 52,
 * skipping 20, 22 and 39. Being positive, they cannot collide with the error codes in
 * ConstantsNetworkErrors.
 */
package cz.obmerio.miia.constants;

public interface ConstantsNetwork {


    int COM_LOGIN = 10;
    int COM_CHECK_UPDATE = 11;
    int COM_VERIFY_MOBILE = 12;
    int COM_REGISTER = 13;
    int COM_CONFIRM_SMS_VERIFICATION = 14;
    int COM_GET_NETWORK_PROFILE = 15;
    int COM_ENTER_PROMO_CODE = 16;
    int COM_ADD_WIFI_AP = 17;
    int COM_OFFERS_COLLECTION = 18;
    int COM_OFFER_DETAIL = 19;
    int COM_LOGOUT = 21;

    /**
     * The four HTML content ids run 23 to 26 and cover FAQ, guide, contacts and EULA.
     */
    int COM_GET_HTML_CONTENT_FAQ = 23;
    int COM_GET_HTML_CONTENT_GUIDE = 24;
    int COM_GET_HTML_CONTENT_CONTACTS = 25;
    int COM_GET_HTML_CONTENT_EULA = 26;
    int COM_GET_WIFI_MAP_POINTS = 27;
    int COM_GET_WIFI_LIST_POINTS = 28;
    int COM_GET_DETAIL_POINT = 29;
    int COM_GET_PLACE_OFFER = 30;
    int COM_DOWLOAD_IMAGES_PLACE = 31;
    int COM_GET_CATEGORIES = 32;
    int COM_ADITIONAL_INFORMATION = 33;
    int COM_GET_SPECIAL_OFFER = 34;
    int COM_GET_IMG_SPECIAL = 35;
    int COM_ADD_OFFER = 36;
    int COM_GET_ANDROID_PROFILE = 37;
    int COM_GET_PUSH_NOTIFICATION = 38;

    int COM_VISIT_PLACE = 40;
    int COM_GET_FILTERED_OFFERS = 41;
    int COM_GET_FILTERED_IMAGE = 42;
    int COM_GET_OFFER_SUBSTRICPTION = 43;
    int COM_GET_PLACE_SUBSTRICPTION = 44;
    int COM_GET_AP_OFFER = 45;
    int COM_GET_CURRENT_CREDIT = 46;
    int COM_GET_TARIFF = 47;
    int COM_CHECK_TARIFF = 48;
    int COM_TARIFF_ENTER_INPUT = 49;
    int COM_PLACES_AUTO = 50;
    int COM_INSTALL_PROFILE_LOG = 51;
    int COM_DETAIL_OFFER_LOG_VISIT = 52;

}
