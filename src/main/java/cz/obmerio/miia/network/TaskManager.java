/*
 * Serializes network requests per request type and routes their results back to the app. Each
 * public request method builds a task for one type constant and hands it to startTask. startTask
 * refuses a type already listed in tasks, attaches a saved-account or temporary token from the
 * AccountHelper, and decides whether to execute the task on the shared thread pool. Every task
 * gets this manager as its listener, so results come back through taskCompleted. taskCompleted
 * clears the type, stores login credentials or a temporary token, and forwards the result to the
 * listener set by the latest getInstance call. getInstance must run with a context before any
 * request method, since each task's constructor reads that context.
 */
package cz.obmerio.miia.network;

import android.accounts.Account;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.constants.ConstantsNetwork;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.request.RequestAddWifiAp;
import cz.obmerio.miia.objects.request.RequestAdditional;
import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.request.RequestEnterTariffInput;
import cz.obmerio.miia.objects.request.RequestGetAndroidProfile;
import cz.obmerio.miia.objects.request.RequestGetHTMLContent;
import cz.obmerio.miia.objects.request.RequestGetWifiCollection;
import cz.obmerio.miia.objects.request.RequestGetWifiMap;
import cz.obmerio.miia.objects.request.RequestInstallProfileLog;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.request.RequestPlaceOffer;
import cz.obmerio.miia.objects.request.RequestPromoCode;
import cz.obmerio.miia.objects.request.RequestPushToken;
import cz.obmerio.miia.objects.request.RequestVerifyMobile;
import cz.obmerio.miia.objects.response.ResponseAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskManager implements InterfaceNetwork, ConstantsNetwork, ConstantsNetworkErrors {
  public static final String TAG = "TaskManager";
  /**
   * Created once at class load. Every caller shares it and its tasks list, which is what makes the
   * per-type blocking in startTask apply across the whole app.
   */
  private static TaskManager instance = new TaskManager();
  /**
   * Final receiver of every result. It must be set before any task completes, since taskCompleted
   * calls it directly.
   */
  private InterfaceNetwork interfaceNetwork = null;
  /**
   * Passed to each new task. TaskNet's constructor uses it to resolve the URL and read the device
   * id.
   */
  private Context context = null;
  /**
   * Holds the type of every task started and not yet reported back. A type is removed in
   * taskCompleted, or by startTask when it does not execute the task, so a type that was executed
   * and never completes keeps blocking later calls of that type.
   */
  public List<Integer> tasks = new ArrayList<>();
  /**
   * Static so that taskCompleted can hide the progress dialog after a successful login.
   * getPlacesAuto also hands it to its task.
   */
  public static ActivityMain activity;
  /**
   * While this is null, startTask attaches no token to any task, and the login handling in
   * taskCompleted has nowhere to store a reply.
   */
  private AccountHelper accountHelper;
  private String token;

  public void setAccountHelper(AccountHelper accountHelper) {
    this.accountHelper = accountHelper;
  }

  /**
   * Every call rebinds the one shared instance rather than creating a new one. The listener given
   * last therefore receives all later completions, including those of tasks started before the
   * call.
   */
  public static TaskManager getInstance(Context context, InterfaceNetwork interfaceNetwork, ActivityMain act) {
    instance.context = context;
    instance.interfaceNetwork = interfaceNetwork;
    activity = act;
    return instance;
  }

  public boolean loginUser(RequestAuth requestAuth) {
    return startTask(COM_LOGIN, new TaskAuth(this, COM_LOGIN, this.context, requestAuth));
  }

  public boolean logoutUser() {
    // Logout sends no request object, so the task gets null in place of a RequestAuth.
    return startTask(COM_LOGOUT, new TaskAuth(this, COM_LOGOUT, this.context, null));
  }

  public boolean registerUser(RequestAuth requestAuth) {
    return startTask(COM_REGISTER, new TaskAuth(this, COM_REGISTER, this.context, requestAuth));
  }

  public boolean verifyMobile(RequestVerifyMobile requestVerifyMobile) {
    return startTask(COM_VERIFY_MOBILE, new TaskVerifyMobile(this, this.context, requestVerifyMobile));
  }

  public boolean verifyConfirmMobile() {
    return startTask(COM_CONFIRM_SMS_VERIFICATION, new TaskConfirmVerifyMobile(this, this.context));
  }

  public boolean promoCode(RequestPromoCode requestPromoCode) {
    return startTask(COM_ENTER_PROMO_CODE, new TaskEnterPromoCode(this, this.context, requestPromoCode));
  }

  public boolean checkTariff() {
    return startTask(COM_CHECK_TARIFF, new TaskCheckTariff(this, this.context));
  }

  public boolean inputTariff(RequestEnterTariffInput requestEnterTariffInput) {
    return startTask(COM_TARIFF_ENTER_INPUT, new TaskTariffInput(this, this.context, requestEnterTariffInput));
  }

  public boolean taskCheckUpdate() {
    return startTask(COM_CHECK_UPDATE, new TaskCheck(this, COM_CHECK_UPDATE, this.context));
  }

  public boolean getDetailPlace(String placeId) {
    return startTask(COM_GET_DETAIL_POINT, new TaskPlaceDetail(this, COM_GET_DETAIL_POINT, this.context, placeId));
  }

  public boolean getOfferPlace(RequestOffersCollection requestOffersCollection) {
    return startTask(COM_GET_PLACE_OFFER, new TaskPlaceOffer(this, COM_GET_PLACE_OFFER, this.context, requestOffersCollection));
  }

  /**
   * TaskOfferDetail appends the id to the resolved URL as is, with no slash added between them.
   */
  public boolean getOfferDetail(int offerID) {
    return startTask(COM_OFFER_DETAIL, new TaskOfferDetail(this, this.context, offerID));
  }

  public boolean getAppOffer() {
    return startTask(COM_GET_AP_OFFER, new TaskAppOffer(this, COM_GET_AP_OFFER, this.context));
  }

  public boolean getFilteredOffers(RequestOffersCollection collection) {
    return startTask(COM_GET_FILTERED_OFFERS, new TaskFilteredOfferCollection(this, this.context, collection));
  }

  public boolean getFaq(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(COM_GET_HTML_CONTENT_FAQ, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, COM_GET_HTML_CONTENT_FAQ));
  }

  public boolean getGuide(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(COM_GET_HTML_CONTENT_GUIDE, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, COM_GET_HTML_CONTENT_GUIDE));
  }

  public boolean getTerms(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(COM_GET_HTML_CONTENT_EULA, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, COM_GET_HTML_CONTENT_EULA));
  }

  public boolean getContactSupport(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(COM_GET_HTML_CONTENT_CONTACTS, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, COM_GET_HTML_CONTENT_CONTACTS));
  }

  public boolean getWifiPointsCollection(RequestGetWifiCollection requestGetWifiCollection) {
    return startTask(COM_GET_WIFI_LIST_POINTS, new TaskWifiMapCollection(this, COM_GET_WIFI_LIST_POINTS, this.context, requestGetWifiCollection));
  }

  public boolean getWifiMap(RequestGetWifiMap requestGetWifiMap) {
    return startTask(COM_GET_WIFI_MAP_POINTS, new TaskGetWifiMap(this, this.context, requestGetWifiMap));
  }

  public boolean getCategories() {
    return startTask(COM_GET_CATEGORIES, new TaskCategories(this, COM_GET_CATEGORIES, this.context));
  }

  public boolean getAdditionalInfo(RequestAdditional requestAdditional) {
    return startTask(COM_ADITIONAL_INFORMATION, new TaskAditional(this, COM_ADITIONAL_INFORMATION, this.context, requestAdditional));
  }

  public boolean getSpecialOffer(RequestOffersCollection requestOffersCollection) {
    return startTask(COM_GET_SPECIAL_OFFER, new TaskSpecialOffers(this, COM_GET_SPECIAL_OFFER, this.context, requestOffersCollection));
  }

  public boolean getAndroidProfile(RequestGetAndroidProfile requestGetAndroidProfile) {
    return startTask(COM_GET_ANDROID_PROFILE, new TaskGetAndroidProfile(this, COM_GET_ANDROID_PROFILE, this.context, requestGetAndroidProfile));
  }

  public boolean getCurrentCredit() {
    return startTask(COM_GET_CURRENT_CREDIT, new TaskCurrentCredit(this, COM_GET_CURRENT_CREDIT, this.context));
  }

  public boolean getAddOffer(RequestAddOffer requestAddOffer) {
    return startTask(COM_ADD_OFFER, new TaskAddOffer(this, COM_ADD_OFFER, context, requestAddOffer));
  }

  public boolean addWifi(RequestAddWifiAp requestAddWifiAp) {
    return startTask(COM_ADD_WIFI_AP, new TaskAddWifiAp(this, this.context, requestAddWifiAp));
  }

  public boolean getPushNotification(RequestPushToken requestPushToken) {
    return startTask(COM_GET_PUSH_NOTIFICATION, new TaskPushToken(this, COM_GET_PUSH_NOTIFICATION, this.context, requestPushToken));
  }

  /**
   * TaskOfferSubscribed builds its URL as the resolved URL, then '/', offerID, '/' and
   * 'changeSubscription'.
   */
  public boolean getOfferSubscription(String offerID) {
    return startTask(COM_GET_OFFER_SUBSTRICPTION, new TaskOfferSubscribed(this, COM_GET_OFFER_SUBSTRICPTION, this.context, offerID, "changeSubscription"));
  }

  public boolean getPlaceSubscription(String placeID) {
    return startTask(COM_GET_PLACE_SUBSTRICPTION, new TaskPlaceSubscribed(this, COM_GET_PLACE_SUBSTRICPTION, this.context, placeID, "changeSubscription"));
  }

  public boolean sendVisitPlace(RequestPlaceOffer requestPlaceOffer, int placeId) {
    return startTask(COM_VISIT_PLACE, new TaskVisitReq(this, COM_VISIT_PLACE, this.context, requestPlaceOffer, placeId));

  }

  public boolean getTariffs() {
    return startTask(COM_GET_TARIFF, new TaskGetTariff(this, COM_GET_TARIFF, this.context));
  }

  public boolean getPlacesAuto(String lastUpdate, Location location) {
    return startTask(COM_PLACES_AUTO, new TaskPlaceAuto(this, this.context, lastUpdate, activity, location));

  }

  public boolean sendInstallProfileLog(List<RequestInstallProfileLog> logList) {
    return startTask(COM_INSTALL_PROFILE_LOG, new TaskInstallProfileLog(this, this.context, logList));
  }

  /**
   * Clears the temporary token stored after an ERROR_NEED_VERIFICATION login. Tasks started
   * afterwards with no saved account then get a null token. Needs setAccountHelper to have run.
   */
  public void removeTemp_Token() {
    accountHelper.setTemp_token(null);
  }

  /**
   * Returns false only when a task of the same type is still listed. Otherwise it returns true,
   * whether or not the task was actually executed.
   */
  public boolean startTask(int type, TaskNet task) {
    // Types are compared, not task objects, so two requests of one type with different arguments
    // still block each other.
    if (tasks.contains(type)) {
      Crashlytics.log(Log.INFO, TAG, "Task " + getTaskName(type) + " is already running. No need to run twice!");
      return false;
    }
    Crashlytics.log(Log.INFO, TAG, "Running Task = " + getTaskName(type));
    // The type is added before any execute, so a second call made while this one is in flight is
    // refused.
    tasks.add(type);
    boolean offerDetailChecked = false;
    // COM_LOGIN and COM_CHECK_UPDATE never receive a token here. The token is only looked up when an
    // AccountHelper has been set.
    if (accountHelper != null && type != COM_CHECK_UPDATE && type != COM_LOGIN) {
      // A saved account takes priority over the temporary token. Its token is fetched on the
      // calling thread before the task starts.
      Account account = accountHelper.getSaved();
      if (account != null) {
        String token = accountHelper.getAccountToken(account, null);
        if (token != null) {
          task.setToken(token);
          // Any type that gets a saved-account token is started at this point, before the type
          // checks below.
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          // Set when COM_OFFER_DETAIL was executed here. This makes it return below without a
          // second execute; otherwise it is executed below.
          offerDetailChecked = type == COM_OFFER_DETAIL;
          Crashlytics.log(Log.INFO, TAG, "Task " + getTaskName(type) + " is running for acquire token!");
        }
      } else {
        // With no saved account, the task gets the temporary token from a verification-pending
        // login but is not executed here. That token may be null, for example after
        // removeTemp_Token.
        task.setToken(accountHelper.getTemp_token());
      }
    }

    // Only the listed task types are started here
    if (type == COM_OFFER_DETAIL) {
      if (offerDetailChecked) {
        return true;
      }
    } else if (type != COM_ADITIONAL_INFORMATION) {
      switch (type) {
        // These types reach the execute below even when no token was found.
        case COM_LOGIN:
        case COM_CHECK_UPDATE:
        case COM_VERIFY_MOBILE:
        case COM_REGISTER:
        case COM_CONFIRM_SMS_VERIFICATION:
        case COM_GET_NETWORK_PROFILE:
        case COM_INSTALL_PROFILE_LOG:
        case COM_DETAIL_OFFER_LOG_VISIT:
          break;
        default:
          // A task that got no token above was never executed, so its type is not kept as running.
          if (task.getStatus() == AsyncTask.Status.PENDING) {
            tasks.remove((Integer) type);
          }
          return true;
      }
    }

    try {
      // An AsyncTask can be executed only once. For a task already started above, this throws
      // IllegalStateException, which is caught so that the call still returns true.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    return true;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * The type is removed first, so the listener may start the same type again from within its
   * callback.
   */
  @Override
  public void taskCompleted(int type, Object o, int errorCode) {
    tasks.remove((Integer) type);
    if (type == COM_LOGIN) {
      ResponseAuth responseAuth = (ResponseAuth) o;
      if (errorCode == ERROR_OK) {
        TaskManager.activity.showProgressDialog(false, null);
        // The account name is the number from the request object the response carries through
        // getPassed, and the stored token is the one in the reply.
        RequestAuth requestAuth = (RequestAuth) responseAuth.getPassed();
        accountHelper.addAccount(requestAuth.getNumber(), responseAuth.getToken());
      } else if (errorCode == ERROR_NEED_VERIFICATION) {
        // Kept so that startTask can attach it to tasks while no account is saved.
        String tempToken = responseAuth.getToken();
        accountHelper.setTemp_token(tempToken);
      }
    }
    // Forwarded for every type and error code, after the login handling above.
    interfaceNetwork.taskCompleted(type, o, errorCode);
  }

  /**
   * Finds the constant name for a code by reflection, for log messages. The first field whose int
   * value matches is returned, and getDeclaredFields guarantees no order when two constants share
   * a value. An unmatched code gives "ERROR_UNKNOWN".
   */
  public static String getErrorName(int code) {
    for (Field field : ConstantsNetworkErrors.class.getDeclaredFields()) {
      try {
        if (field.getInt(null) == code) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
      }
    }
    return "ERROR_UNKNOWN";
  }

  /**
   * Same lookup as getErrorName, over the request type constants. It feeds only log lines, and
   * unmatched types give "COM_UNKNOWN".
   */
  public static String getTaskName(int type) {
    for (Field field : ConstantsNetwork.class.getDeclaredFields()) {
      try {
        if (field.getInt(null) == type) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
      }
    }
    return "COM_UNKNOWN";
  }
}
