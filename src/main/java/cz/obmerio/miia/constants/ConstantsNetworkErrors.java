/*
 * Result codes: zero for success, and errors as consecutive negative numbers from -1000 down to
 * -1015.
 */
package cz.obmerio.miia.constants;

public interface ConstantsNetworkErrors {


    int ERROR_OK = 0;
    /**
     * The error values count downward from here with no gaps.
     */
    int ERROR_UNKNOWN= -1000;
    int ERROR_BAD_URL = -1001;
    int ERROR_NO_CONNECTION = -1002;
    int ERROR_SERVER_NOT_RESPONDING = -1003;
    int ERROR_INCORRECT_NAME_OR_PASSWORD = -1004;
    int ERROR_UNAUTHORIZED = -1005;

    int ERROR_REQUEST_ALREADY_RUNNING = -1006;
    int ERROR_NOT_ON_SERVER = -1007;
    int ERROR_NOT_ENOUGH_SPACE = -1008;
    int ERROR_REG_USER_EXISTS = -1009;
    int ERROR_CHECK_CODE = -1010;

    int ERROR_BAD_PROMO_CODE = -1011;
    int ERROR_NEED_VERIFICATION = -1012;
    int ERROR_CANT_ADD_PROFILE = -1013;
    int ERROR_WPA_TOO_SHORT = -1014;
    int ERROR_PROFIL_EXISTS = -1015;



}
