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

/**
 * Singleton that starts network tasks and routes their results. The number passed as type both
 * identifies the request and is the key that blocks a second run of the same type.
 */
public class TaskManager implements InterfaceNetwork, ConstantsNetwork, ConstantsNetworkErrors {
  public static final String TAG = "TaskManager";
  private static TaskManager instance = new TaskManager();
  private InterfaceNetwork interfaceNetwork = null;
  private Context context = null;
  /**
   * Holds the type of every task started and not yet reported back. A type is removed in
   * taskCompleted, or by startTask when it does not execute the task, so a type that was executed
   * and never completes keeps blocking later calls of that type.
   */
  public List<Integer> tasks = new ArrayList<>();
  public static ActivityMain activity;
  private AccountHelper accountHelper;
  private String token;

  public void setAccountHelper(AccountHelper accountHelper) {
    this.accountHelper = accountHelper;
  }

  /**
   * Each call overwrites the context, the listener and the static activity on the shared instance.
   * Tasks created afterwards use whatever the latest caller supplied.
   */
  public static TaskManager getInstance(Context context, InterfaceNetwork taskInstance, ActivityMain act) {
    instance.context = context;
    instance.interfaceNetwork = taskInstance;
    activity = act;
    return instance;
  }

  public boolean loginUser(RequestAuth requestAuth) {
    return startTask(10, new TaskAuth(this, 10, this.context, requestAuth));
  }

  public boolean logoutUser() {
    return startTask(21, new TaskAuth(this, 21, this.context, null));
  }

  public boolean registerUser(RequestAuth requestAuth) {
    return startTask(13, new TaskAuth(this, 13, this.context, requestAuth));
  }

  public boolean verifyMobile(RequestVerifyMobile requestVerifyMobile) {
    return startTask(12, new TaskVerifyMobile(this, this.context, requestVerifyMobile));
  }

  public boolean verifyConfirmMobile() {
    return startTask(14, new TaskConfirmVerifyMobile(this, this.context));
  }

  public boolean promoCode(RequestPromoCode requestPromoCode) {
    return startTask(16, new TaskEnterPromoCode(this, this.context, requestPromoCode));
  }

  public boolean checkTariff() {
    return startTask(48, new TaskCheckTariff(this, this.context));
  }

  public boolean inputTariff(RequestEnterTariffInput requestEnterTariffInput) {
    return startTask(49, new TaskTariffInput(this, this.context, requestEnterTariffInput));
  }

  public boolean taskCheckUpdate() {
    return startTask(11, new TaskCheck(this, 11, this.context));
  }

  public boolean getDetailPlace(String placeId) {
    return startTask(29, new TaskPlaceDetail(this, 29, this.context, placeId));
  }

  public boolean getOfferPlace(RequestOffersCollection requestOffersCollection) {
    return startTask(30, new TaskPlaceOffer(this, 30, this.context, requestOffersCollection));
  }

  public boolean getOfferDetail(int offerID) {
    return startTask(19, new TaskOfferDetail(this, this.context, offerID));
  }

  public boolean getAppOffer() {
    return startTask(45, new TaskAppOffer(this, 45, this.context));
  }

  public boolean getFilteredOffers(RequestOffersCollection collection) {
    return startTask(41, new TaskFilteredOfferCollection(this, this.context, collection));
  }

  public boolean getFaq(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(23, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, 23));
  }

  public boolean getGuide(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(24, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, 24));
  }

  public boolean getTerms(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(26, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, 26));
  }

  public boolean getContactSupport(RequestGetHTMLContent requestGetHTMLContent) {
    return startTask(25, new TaskGetHTMLContent(this, this.context, requestGetHTMLContent, 25));
  }

  public boolean getWifiPoitnsColletcion(RequestGetWifiCollection requestGetWifiCollection) {
    return startTask(28, new TaskWifiMapCollection(this, 28, this.context, requestGetWifiCollection));
  }

  public boolean getWifiMap(RequestGetWifiMap requestGetWifiMap) {
    return startTask(27, new TaskGetWifiMap(this, this.context, requestGetWifiMap));
  }

  public boolean getCategories() {
    return startTask(32, new TaskCategories(this, 32, this.context));
  }

  public boolean getAdditionalInfo(RequestAdditional requestAdditional) {
    return startTask(33, new TaskAditional(this, 33, this.context, requestAdditional));
  }

  public boolean getSpecialOffer(RequestOffersCollection requestOffersCollection) {
    return startTask(34, new TaskSpecialOffers(this, 34, this.context, requestOffersCollection));
  }

  public boolean getAndroidProfile(RequestGetAndroidProfile requestGetAndroidProfile) {
    return startTask(37, new TaskGetAndroidProfile(this, 37, this.context, requestGetAndroidProfile));
  }

  public boolean getCurrentCredit() {
    return startTask(46, new TaskCurrentCredit(this, 46, this.context));
  }

  public boolean getAddOffer(RequestAddOffer requestAddOffer) {
    return startTask(36, new TaskAddOffer(this, 36, context, requestAddOffer));
  }

  public boolean addWifi(RequestAddWifiAp requestAddWifiAp) {
    return startTask(17, new TaskAddWifiAp(this, this.context, requestAddWifiAp));
  }

  public boolean getPushNotification(RequestPushToken requestPushToken) {
    return startTask(38, new TaskPushToken(this, 38, this.context, requestPushToken));
  }

  public boolean getOfferSubstricption(String offerID) {
    return startTask(43, new TaskOfferSubscribed(this, 43, this.context, offerID, "changeSubscription"));
  }

  public boolean getPlaceSubstricption(String placeID) {
    return startTask(44, new TaskPlaceSubscribed(this, 44, this.context, placeID, "changeSubscription"));
  }

  public boolean sendVisitPlace(RequestPlaceOffer requestPlaceOffer, int place_id) {
    return startTask(40, new TaskVisitReq(this, 40, this.context, requestPlaceOffer, place_id));

  }

  public boolean getTariffs() {
    return startTask(47, new TaskGetTariff(this, 47, this.context));
  }

  public boolean getPlacesAuto(String queryPlace, Location location) {
    return startTask(50, new TaskPlaceAuto(this, this.context, queryPlace, activity, location));

  }

  public boolean sendInstallProfileLog(List<RequestInstallProfileLog> logList) {
    return startTask(51, new TaskInstallProfileLog(this, this.context, logList));
  }

  public void removeTemp_Token() {
    accountHelper.setTemp_token(null);
  }

  /**
   * Returns false only when a task of the same type is still listed as running. Every other path
   * returns true, even when the task was not executed.
   */
  public boolean startTask(int type, TaskNet task) {
    // Duplicate guard: a second request of one type is dropped, not queued.
    if (tasks.contains(type)) {
      Crashlytics.log(Log.INFO, TAG, "Task " + getTaskName(type) + " is already running. No need to run twice!");
      return false;
    }
    Crashlytics.log(Log.INFO, TAG, "Running Task = " + getTaskName(type));
    tasks.add(type);
    boolean offerDetailChecked = false;
    // Types 10 and 11 never receive a token here. The token is only looked up when an
    // AccountHelper has been set.
    if (accountHelper != null && type != 11 && type != 10) {
      Account account = accountHelper.getSaved();
      if (account != null) {
        // With a saved account and a stored token, the task gets the token and is executed right
        // away.
        String token = accountHelper.getAccountToken(account, null);
        if (token != null) {
          task.setToken(token);
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          // Set when type 19 was executed here. This makes type 19 return below without a second
          // execute; otherwise it is executed below.
          offerDetailChecked = type == 19;
          Crashlytics.log(Log.INFO, TAG, "Task " + getTaskName(type) + " is running for acquire token!");
        }
      } else {
        // With no saved account, the task only receives the temporary token and is not executed in
        // this block.
        task.setToken(accountHelper.getTemp_token());
      }
    }

    // Only the listed task types are started here
    if (type == 19) {
      if (offerDetailChecked) {
        return true;
      }
    } else if (type != 33) {
      switch (type) {
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 51:
        case 52:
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
      // A task that was already executed in the token block makes AsyncTask throw
      // IllegalStateException on a second execute. The catch keeps that from reaching the caller.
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

  @Override
  public void taskCompleted(int type, Object o, int errorCode) {
    // The cast to Integer makes List.remove match by value rather than treat type as an index.
    tasks.remove((Integer) type);
    if (type == 10) {
      ResponseAuth responseAuth = (ResponseAuth) o;
      // A successful login closes the progress dialog and saves the account under the number from
      // the original request, with the token returned by the server.
      if (errorCode == 0) {
        TaskManager.activity.showProgressDialog(false, null);
        RequestAuth requestAuth = (RequestAuth) responseAuth.getPassed();
        accountHelper.addAccount(requestAuth.getNumber(), responseAuth.getToken());
      } else if (errorCode == -1012) {
        String tempToken = responseAuth.getToken();
        accountHelper.setTemp_token(tempToken);
      }
    }
    // The outer listener is always notified, after any account bookkeeping above.
    interfaceNetwork.taskCompleted(type, o, errorCode);
  }

  /**
   * Reverse lookup of an error code to its constant name by reflection. It returns the first
   * matching field in the order getDeclaredFields gives, or ERROR_UNKNOWN when none matches.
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
   * Same lookup over the request type constants, used only for log text. It returns COM_UNKNOWN
   * when no constant matches.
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
