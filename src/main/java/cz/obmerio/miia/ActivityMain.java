/*
 * Hosts the app's screens as fragments stacked in one container and receives every network task
 * result, which it routes by task id to the screen now attached. Screens are added with their
 * class simple name as both fragment tag and back-stack name, and most handlers find their target
 * with findFragmentByTag on that name, so a result for a screen that has closed mostly goes
 * nowhere. onCreate wipes the local database on an app version change, wires up the task manager,
 * account helper and drawer, then either restores the saved auth response or sends the user to the
 * tutorial or login. Login state kept in fields (prefix, number, code, credentials, rights copied
 * by processResponse) is read back by later requests and screens, and loggedIn gates the tariff
 * check, place download and log upload done on each resume. Back presses pass through the
 * offer-form sub-screens first, so their choices are copied into the form before the screen
 * closes.
 */
package cz.obmerio.miia;

import android.Manifest;
import android.accounts.Account;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.internal.LinkedTreeMap;

import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentAddWifi_;
import cz.obmerio.miia.fragments.FragmentAskDiscount;
import cz.obmerio.miia.fragments.FragmentDetailWifi;
import cz.obmerio.miia.fragments.FragmentDiscount;
import cz.obmerio.miia.fragments.FragmentDiscountFiltr;
import cz.obmerio.miia.fragments.FragmentError_;
import cz.obmerio.miia.fragments.FragmentMyAccount_;
import cz.obmerio.miia.fragments.FragmentMyMiia_;
import cz.obmerio.miia.fragments.FragmentNavigationDrawer;
import cz.obmerio.miia.fragments.FragmentOfferDetail;
import cz.obmerio.miia.fragments.FragmentProgress_;
import cz.obmerio.miia.fragments.FragmentProviderCode_;
import cz.obmerio.miia.fragments.FragmentTextEdit;
import cz.obmerio.miia.fragments.adapters.AdapterTutRegistration;
import cz.obmerio.miia.fragments.adapters.CategoryItem;
import cz.obmerio.miia.fragments.add_offer.FragmentEnterOffer;
import cz.obmerio.miia.fragments.add_offer.FragmentEnterOffer3;
import cz.obmerio.miia.fragments.add_offer.FragmentLimitClient;
import cz.obmerio.miia.fragments.add_offer.FragmentPhotoNewOffer_;
import cz.obmerio.miia.fragments.add_offer.FragmentPreviewOffer;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectApp;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectCategory;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectCntVisit;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectSex;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectTime;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectTimeVisit;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectTypeGet;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectWhereVisit;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectYear;
import cz.obmerio.miia.fragments.add_offer.FragmentSpecifyGet;
import cz.obmerio.miia.fragments.add_offer.FragmentTypeOffer;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.fragments.auth.FragmentAditionalInfo_;
import cz.obmerio.miia.fragments.auth.FragmentPromoCode_;
import cz.obmerio.miia.fragments.auth.FragmentRegister_;
import cz.obmerio.miia.fragments.auth.FragmentRegistrationFinished_;
import cz.obmerio.miia.fragments.auth.FragmentVerificationCode_;
import cz.obmerio.miia.fragments.auth.FragmentVerification_;
import cz.obmerio.miia.fragments.dialog.FragmentDialogError;
import cz.obmerio.miia.fragments.map_coverage.FragmentMapCoverageWrapper_;
import cz.obmerio.miia.fragments.settings.FragmentContactSupport_;
import cz.obmerio.miia.fragments.settings.FragmentEula_;
import cz.obmerio.miia.fragments.settings.FragmentFaq_;
import cz.obmerio.miia.fragments.settings.FragmentGuide_;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialWrapper;
import cz.obmerio.miia.network.InterfaceNetwork;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.network.wifi.ProfileManager;
import cz.obmerio.miia.wifi.WifiTimerTask;
import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.request.RequestInstallProfileLog;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.request.RequestPushToken;
import cz.obmerio.miia.objects.response.CheckTariffResponse;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAddOffer;
import cz.obmerio.miia.objects.response.ResponseAppOffer;
import cz.obmerio.miia.objects.response.ResponseAppOfferCollection;
import cz.obmerio.miia.objects.response.ResponseAuth;
import cz.obmerio.miia.objects.response.ResponseCategories;
import cz.obmerio.miia.objects.response.ResponseCheck;
import cz.obmerio.miia.objects.response.ResponseCurrentCredit;
import cz.obmerio.miia.objects.response.ResponseDetail;
import cz.obmerio.miia.objects.response.ResponseEnterTariffInput;
import cz.obmerio.miia.objects.response.ResponseGetNetworkProfile;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapCollection;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOfferDetail;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;
import cz.obmerio.miia.objects.response.ResponsePlacesAutoCollectionDevice;
import cz.obmerio.miia.objects.response.ResponseTariffs;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Through InterfaceNetwork, finished tasks arrive in taskCompleted with a task id, the parsed
 * result and a result code; non-OK codes go on to onTaskError.
 */
public class ActivityMain extends ActivityDrawerAware implements ConstantsNetworkErrors, InterfaceNetwork, ConstantsApplication {
	/**
	 * Intent extra key under which performCrop hands the picture Uri to the crop activity.
	 */
	public static final String EXTRA_IMAGE_URI = "cz.obmerio.miia.app.IMAGE_URL";
	public static final String TAG = "ActivityMain";

	/**
	 * The placesAutoTime value loadOfflineData sends when none is stored, which is the case on
	 * first start and after onCreate removes the key on an app version change.
	 */
	private final String defaultDBDateUpdate = "2017-03-26";

	/**
	 * Both views are looked up in onCreate right after setContentView and are not set before that.
	 */
	public FrameLayout container;
	public RelativeLayout progressLayout;
	public AuthPreferences authPreferences;
	/**
	 * Last profile from a successful COM_GET_NETWORK_PROFILE result; it is kept here even when no
	 * progress screen is attached to receive it.
	 */
	public ResponseGetNetworkProfile responseGetNetworkProfile;
	/**
	 * Offers for the place detail screen, replaced on each COM_GET_PLACE_OFFER result even if that
	 * screen has closed.
	 */
	private ResponseOffersCollection collectionPlace;
	private ResponsePlacesAutoCollectionDevice device;
	/**
	 * Request code for the permission prompt in onCreate, which asks for coarse location, fine
	 * location and external storage together under this single code.
	 */
	private final int LOCATION_PERMISION = 1;
	/**
	 * Handled in onRequestPermissionsResult; onCreate never requests under this code.
	 */
	private final int WRITE_EXTERNAL_STORAGE = 2;

	/**
	 * Obtained in onCreate after the version check has had the chance to delete the database file.
	 */
	private DatabaseConnector db;

	/**
	 * Install-profile logs waiting to be sent. Created on first access by
	 * getRequestInstallProfileLogs, sent by sendInstallProfileLog from onResume and openMyMiia,
	 * and emptied only when a COM_INSTALL_PROFILE_LOG result succeeds, so a failed send leaves
	 * them for the next attempt.
	 */
	private List<RequestInstallProfileLog> requestInstallProfileLogs;

	/**
	 * Set in onCreateOptionsMenu and handed to FragmentDiscount in onBackPressed while a
	 * FragmentDiscountFiltr is attached; null until the menu is first created.
	 */
	Menu menu;

	// prihlasovaci udaje
	private String email;
	/**
	 * With email, the credentials onTaskError uses to log in again after a failed network or
	 * Android profile request; in this class they change only through the setters.
	 */
	private String passwd;


	/**
	 * The parsed digits go into login requests. getPhoneNumber returns only a formatted copy.
	 */
	private String phoneNumber;
	/**
	 * Copied from the auth response by processResponse; the COM_LOGIN and COM_ENTER_PROMO_CODE
	 * results read the flag from the response itself instead.
	 */
	boolean marketingScreen;
	/**
	 * COM_REGISTER uses this formatted form as the account name, while the login requests use the
	 * raw field.
	 */
	public String getPhoneNumber() {
		// Strips everything but digits and '+', then groups a '+' followed by 12 digits as
		// 3-3-3-3. For example, "+111-222 333/444" becomes "+111 222 333 444". Without a leading
		// '+' the digits come back ungrouped. Unset, it gives null.
		return phoneNumber == null ? null : phoneNumber.replaceAll("[^\\d\\+]", "").replaceFirst("\\+(\\d{3})(\\d{3})(\\d{3})(\\d{3})", "+$1 $2 $3 $4");
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Public id from the last auth response, set in processResponse.
	 */
	private String public_id;
	public String getPublic_id() {
		return public_id;
	}
	/**
	 * Launcher large icon size in pixels, read once in onCreate.
	 */
	public int iconSize;

	/**
	 * Phone number and prefix of the request behind the current auth response, set by
	 * processResponse; number goes with code to showAditional.
	 */
	public long number = 0L;
	public String prefix = "";
	/**
	 * Code from the last COM_VERIFY_MOBILE response, or -1 if none has arrived; it goes into the
	 * login request as text, so an unset code is sent as "-1".
	 */
	public int code = -1;

	/**
	 * When true, the next COM_GET_FILTERED_OFFERS result resets the discount screen to page 1
	 * before showing the new rows, then clears the flag.
	 */
	public boolean newfilter = false;
	public boolean downloadList = true;
	/**
	 * Offer id from the intent extra ID_PLACE, -1 meaning none; openMyMiia requests its detail and
	 * resets it, so each id is opened once.
	 */
	public int newOfferID = -1;
	/**
	 * True between onResume and onPause; alert shows its dialog only while this holds.
	 */
	public boolean apkrunning = false;
	public boolean taskNewOffer = false;
	/**
	 * Set by processResponse after a valid auth response and cleared by the COM_LOGOUT result.
	 */
	public boolean loggedIn = false;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public boolean isVoucherScreen() {
		return voucherScreen;
	}

	public void setVoucherScreen(boolean voucherScreen) {
		this.voucherScreen = voucherScreen;
	}

	/**
	 * Voucher flags copied from the auth response in processResponse.
	 */
	boolean voucherScreen;
	boolean voucher_screenCanSkip;

	public boolean isVoucher_screenCanSkip() {
		return voucher_screenCanSkip;
	}

	public void setVoucher_screenCanSkip(boolean voucher_screenCanSkip) {
		this.voucher_screenCanSkip = voucher_screenCanSkip;
	}

	public boolean isMarketingScreen() {
		return marketingScreen;
	}

	public void setMarketingScreen(boolean marketingScreen) {
		this.marketingScreen = marketingScreen;
	}

	public ResponsePlacesAutoCollectionDevice getDevice() {
		return device;
	}

	/**
	 * Never returns null: the list is created on the first call, so callers can add to it
	 * directly.
	 */
	public List<RequestInstallProfileLog> getRequestInstallProfileLogs() {
		if (requestInstallProfileLogs == null) {
			requestInstallProfileLogs = new ArrayList<>();
		}
		return requestInstallProfileLogs;
	}

	public void setDevice(ResponsePlacesAutoCollectionDevice device) {
		this.device = device;
	}

	// PUSH NOTIFICATIONS
	String regid;

	/**
	 * The order matters: the window feature is requested before super.onCreate and setContentView,
	 * and the version check runs before the database connector is obtained.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which happens further down
		// in setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		// Paired with activityPaused in onPause; taskCompleted ignores every result, errors
		// included, while ApplicationMiia.isActivityVisible() is false.
		ApplicationMiia.activityResumed();
		setMain(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default 0 means a fresh install also counts as a version change, so the steps below
		// run on first start.
		int storedVersion = prefs.getInt("storedVersion", 0);
		int newVersion = getAppVersion(getApplicationContext());

		// On an app version change the stored version is updated, placesAutoTime is dropped so the
		// next place download starts from defaultDBDateUpdate, and the local database file is
		// deleted. commit writes synchronously, so the new version is stored before onCreate goes
		// on.
		if (storedVersion != newVersion) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("storedVersion", newVersion);
			edit.remove("placesAutoTime");
			edit.commit();

			// Deleted before DatabaseConnector.getInstance further down, so the connector is asked
			// for only after the old file is gone.
			File db = getDatabasePath("miia.db");
			db.delete();
		}

		// Runtime permission prompts exist only from API 23; if any one of the three is missing,
		// all three are asked for together.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The answer comes back in onRequestPermissionsResult under LOCATION_PERMISION;
				// onCreate does not wait for it and carries on.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, LOCATION_PERMISION);
			}
		}

		db = DatabaseConnector.getInstance(this);

		setContentView(R.layout.activity_main);

		progressLayout = (RelativeLayout) findViewById(R.id.progressMain);
		container = (FrameLayout) findViewById(R.id.container);

		taskManager = TaskManager.getInstance(this, this, this);

		profileManager = new ProfileManager(this, this);

		// Static reference returned by getActivity and used as the context of the dialogs built in
		// showDialogUpdate and alert.
		activityMain = this;

		// ### SET UP DRAWER
		accountHelper = new AccountHelper(this);
		// the requests that onCreate starts (a restored session) carry the account's token too
		taskManager.setAccountHelper(accountHelper);
		// The drawer fragment comes from the layout, so it can only be looked up after
		// setContentView.
		mNavigationDrawerFragment = (FragmentNavigationDrawer) fragmentManager.findFragmentById(R.id.navigation_drawer);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");
		this.setTitle("");
		// The action bar starts hidden; results such as COM_ENTER_PROMO_CODE, COM_CHECK_TARIFF and
		// a finished offer submit show it again.
		getSupportActionBar().hide();

		// Saved so onBackPressed can put the original toolbar background back after a screen has
		// changed it.
		toolbarback = toolbar.getBackground();
		authPreferences = new AuthPreferences(this);
		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

		iconSize = activityManager.getLauncherLargeIconSize();
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

				// warm up the maps library in the background
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Any Throwable is caught, since an uncaught one on this thread would end
						// the process; the MapView is destroyed straight after, so nothing from it
						// is kept.
						try {
							MapView mMapView = new MapView(getApplicationContext());
							mMapView.onCreate(null);
							mMapView.onPause();
							mMapView.onDestroy();
						} catch (Throwable ignored) {

						}
					}
				}).start();

		// Read here and again on each onResume; openMyMiia consumes it and removes the extra.
		newOfferID = getIntent().getIntExtra("ID_PLACE", -1);
		// The drawer stays locked shut until openMyMiia unlocks it, so the user cannot open it on
		// the tutorial or login screens.
		mNavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		//REGISTRACE
		ResponseAuth auth = authPreferences.getAuthRes();
		// A stored auth response restores the session without a network login: processResponse
		// rebuilds the account and rights from it, then the main screen opens.
		if (auth != null) {
			processResponse(auth);
			// The main screen opens straight after processResponse, before any network round trip.
			openMyMiia();
			// Switches to a saved miia network in range (WifiReceiver).
			new WifiTimerTask().start();
		} else {
			startlogin();

			// login is false only when an account is saved. A saved account with no stored auth
			// response signs in again on the phone screen; offline, that account is dropped too.
			if (!login) {
				// Either way the login screen opens below; only the toast and the account removal
				// depend on the connection.
				if (!isConnected()) {
					if (accountHelper.getSaved() != null) {
						accountHelper.removeAccount();
					}

					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.not_connected_to_wifi), Toast.LENGTH_LONG).show();
				}
				openLogin();
			}
		}
	}

	/**
	 * With no saved account the tutorial starts and login becomes true; with one, login becomes
	 * false and nothing opens here, leaving onCreate to open the login screen. openMyMiia also
	 * calls it when the account has gone.
	 */
	public void startlogin() {
		// check if is account saved, so will go to offers, otherwise to tutorial/login
		if (accountHelper.getSaved() == null) {
			startTutorial();
			login = true;
		} else {
			login = false;
		}
	}

	/**
	 * Runs on every return to the foreground, so the update check, the Wi-Fi switch-on and, once
	 * logged in, the tariff check, place download and log upload all repeat each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		apkrunning = true;

		ApplicationMiia.activityResumed();

		taskManager.setAccountHelper(accountHelper);

		mNavigationDrawerFragment.updateDrawerState();
		// A positive answer arrives as COM_CHECK_UPDATE and opens showDialogUpdate.
		taskManager.taskCheckUpdate();
		Log.i(TAG, "" + fragmentManager.getBackStackEntryCount());

		// onNewIntent replaces the intent, so an ID_PLACE extra delivered to the running activity
		// is seen here; openMyMiia removes the extra, so the same id does not reopen on the next
		// resume.
		newOfferID = getIntent().getIntExtra("ID_PLACE", -1);
		if (newOfferID != -1) {
			openMyMiia();
		}

		// Wi-Fi is switched on whenever it is found off at resume; nothing in this class switches
		// it back.
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}

		// loggedIn is set only by processResponse, so on a first start these steps wait for a
		// resume after login.
		if (loggedIn) {
			checkTariff();
			loadOfflineData();
			sendInstallProfileLog();
		}
	}

	/**
	 * Paired with onResume: clears apkrunning and marks the activity hidden, which makes
	 * taskCompleted ignore results until the next resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		apkrunning = false;

		ApplicationMiia.activityPaused();
	}

	/**
	 * Returns the instance assigned to activityMain in onCreate.
	 */
	public static ActivityMain getActivity() {
		return activityMain;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		taskManager = null;
	}

	/**
	 * Always returns true. The cropped image comes back under request code PIC_CROP in
	 * onActivityResult.
	 */
	private boolean performCrop(Uri picUri){
		Intent cropIntent = new Intent(this, CropActivity_.class);
		cropIntent.putExtra(EXTRA_IMAGE_URI, picUri);
		startActivityForResult(cropIntent, PIC_CROP);

		return true;
	}

	/**
	 * Handles three request codes: PIC_CROP brings back the crop, while CAM_RESULT and
	 * SELECT_PHOTO bring back a picture that is then cropped. Each path hands its result to the
	 * photo screen found under its tag, so nothing reaches that screen if it has closed meanwhile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// user is returning from cropping the image
		if (requestCode == PIC_CROP){
			// get the returned data
			if (data != null){
				// get the cropped image
				Uri uri = data.getParcelableExtra(CropActivity.EXTRA_CROPPED_IMAGE);
				if (uri != null) {
					try {
						File from = new File(uri.getPath());
						// The cropped file gets a fixed name per account in the same folder,
						// replacing an older one: for account name 123 and a crop at /a/crop.jpg
						// the target is /a/123-saved-offer-image. With no saved account
						// getAccountName returns null and the name begins with "null".
						File to =new File(from.getParent() + "/" + getAccountName() + "-saved-offer-image");
						if (to.exists())
							if(!to.delete())
								Crashlytics.log(Log.INFO, TAG, "File delete failed");
						// If the rename fails, uri still points at the original crop file and that
						// is what the photo screen gets.
						if (from.renameTo(to)){
						uri = Uri.fromFile(to);
						} else Crashlytics.log(Log.INFO, TAG, "File rename failed");
						Log.d("mia","Povedlo se cropnout sdsfsdfsd");
						FragmentPhotoNewOffer_ dialog = (FragmentPhotoNewOffer_) fragmentManager.findFragmentByTag(FragmentPhotoNewOffer_.class.getSimpleName());

						if (dialog != null) {
							if (uri != null) {
								dialog.setBackImage(uri);
							}
						}
					} catch (Exception e) {
						Crashlytics.logException(e);

					}
				}
			}
		} else if(requestCode == CAM_RESULT && resultCode == RESULT_OK){
			// returning from the camera, crop the captured image
			FragmentPhotoNewOffer_ dialogNewOffer = (FragmentPhotoNewOffer_) fragmentManager.findFragmentByTag(FragmentPhotoNewOffer_.class.getSimpleName());

			// The Uri to crop is taken from the photo screen, not from the result intent, and
			// cropping starts only while that screen is attached.
			if (dialogNewOffer != null) {
				performCrop(dialogNewOffer.getImageUri());
			}
		} else if(requestCode == SELECT_PHOTO){
			// handle choosing an image
			if (resultCode == RESULT_OK) {
				// retrieve the Uri of the selected image
				Uri imageUri = data.getData();
				FragmentPhotoNewOffer_ dialogNewOffer = (FragmentPhotoNewOffer_) fragmentManager.findFragmentByTag(FragmentPhotoNewOffer_.class.getSimpleName());
				// Cropping starts only while the photo screen is attached, since the crop result
				// is delivered to it.
				if (dialogNewOffer != null) {
					performCrop(imageUri);
				}
			}
		}
	}



	/**
	 * Routes a failed task by id. Login, offer-add and profile failures are handled here;
	 * registration and verification failures go to their screens if attached, with the server
	 * Response when there is one and null otherwise.
	 */
	public void onTaskError(int task, Object resObj, int error) {
		switch (task) {
			case COM_LOGIN:
				// The login progress overlay is hidden first, whatever the error turns out to be.
				showProgressDialog(false, null);
				// ERROR_NEED_VERIFICATION: the e-mail account's phone is not checked yet. The registration tutorial
				// comes first; its last page logs in again, and then the phone check follows.
				if (error == ERROR_NEED_VERIFICATION) {
					if (fragmentManager.findFragmentByTag(AdapterTutRegistration.class.getSimpleName()) == null)
						startRegistrationTutorial();
					else
						startVerification((ResponseAuth) resObj);
					break;
				}
				// Other login errors show the error dialog; resObj is cast to Response, which
				// carries the server's message when it has one.
				showErrorDialog(error, (Response) resObj);
				break;
			case COM_VERIFY_MOBILE:
				FragmentVerification_ verification = (FragmentVerification_) fragmentManager.findFragmentByTag(FragmentVerification_.class.getSimpleName());
				if(verification != null) {
					if(resObj instanceof Response) {
						verification.onTaskError(error, (Response) resObj );
					} else {
						verification.onTaskError(error, null);
					}
				}
				break;
			case COM_REGISTER:
				FragmentRegister_ fregister = (FragmentRegister_) fragmentManager.findFragmentByTag(FragmentRegister_.class.getSimpleName());
				if(fregister != null) {
					if(resObj instanceof Response) {
						fregister.onTaskError(error, (Response) resObj );
					} else {
						fregister.onTaskError(error, null);
					}
				}
				break;
			case COM_CONFIRM_SMS_VERIFICATION:
				FragmentVerificationCode_ verification_code_dialog = (FragmentVerificationCode_) fragmentManager.findFragmentByTag(FragmentVerificationCode_.class.getSimpleName());
				if(verification_code_dialog != null) {
					if(resObj instanceof Response) {
						verification_code_dialog.onTaskError(error, (Response) resObj );
					} else {
						verification_code_dialog.onTaskError(error, null);
					}
				}
				break;
			case COM_ENTER_PROMO_CODE:
				// Promo code errors are shown only for ERROR_CHECK_CODE with a server response. Every other
				// failure is silent.
				if ((error == ERROR_CHECK_CODE) && (resObj instanceof Response)) {
					showErrorDialog(error, (Response) resObj);
				}
				break;
			case COM_ADD_OFFER:
				// Any failure to add an offer ends the same way: overlay hidden and the generic
				// offer-add error shown, whatever the error code.
				showProgressDialog(false, null);
				showDialogPromo(getResources().getString(R.string.label_error), getResources().getString(R.string.offer_add_error));
				break;
			case COM_GET_NETWORK_PROFILE:
			case COM_GET_ANDROID_PROFILE:
				// Integer.valueOf makes remove take the id as an element rather than as a list
				// index, in case tasks is a List.
				taskManager.tasks.remove(Integer.valueOf(task));
				FragmentProgress_ progress = (FragmentProgress_) getSupportFragmentManager().findFragmentByTag(FragmentProgress_.class.getSimpleName());
				if (resObj != null && resObj instanceof Response && progress != null) {
					progress.onTaskError(error, (Response) resObj);
				} else {
					if (progress != null) {
						progress.onTaskError(error, null);
					}
				}
				// Whether or not a progress screen took the error, the temporary token is dropped
				// and a fresh login with the stored email and password starts under the login
				// overlay.
				showProgressDialog(true, getResources().getString(R.string.progress_login));
				taskManager.removeTemp_Token();
				taskManager.loginUser(new RequestAuth(email, passwd, Locale.getDefault().getLanguage()));
				break;
			default:
				// ERROR_NEED_VERIFICATION reopens phone verification without an auth response. Otherwise only errors
				// carrying a Response are surfaced: 400 returns to login and anything else gets
				// the error dialog. Errors without a Response are silent.
				if (error == ERROR_NEED_VERIFICATION){
					startVerification(null);
					return;
				}
				if (resObj instanceof Response) {
				// A 400 from any task not listed above returns the user to the login screen
				// instead of showing the message.
				if (error == 400) {
					openLogin();
				} else {
					showErrorDialog(error, (Response) resObj);
				}
				}
				break;
		}

	}

	@Override
	public void taskCompleted(final int task, Object obj, int resultCode) {
		Crashlytics.log(Log.INFO, "TaskCompleted", TaskManager.getTaskName(task) + ": " + TaskManager.getErrorName(resultCode));
		if (ApplicationMiia.isActivityVisible()) {
			// The progress overlay is hidden here only while category_for_offer is set, and never
			// for the place detail, place offers and categories results.
			if(!(task == COM_GET_DETAIL_POINT || task == COM_GET_PLACE_OFFER || task == COM_GET_CATEGORIES) && category_for_offer){
				showProgressDialog(false, null);
			}

			if (resultCode != ERROR_OK) {
				onTaskError(task, obj, resultCode);
			} else {
				switch (task) {
					case COM_LOGIN:
						ResponseAuth resp = (ResponseAuth) obj;
						// The auth response and token are stored before the token is checked, so a
						// response without a token is stored too, and startlogin then picks
						// tutorial or nothing.
						authPreferences.setAuthRes(resp);

						String tok = resp.getToken();
						authPreferences.setToken(resp.getToken());
						if (tok != null) {
							// processResponse pops the top screen and removes the tutorial, then
							// one screen follows: the promo code screen first if the voucher
							// screen is asked for, else the additional-info screen with code and
							// number when the marketing screen is asked for, else My Miia.
							processResponse(resp);
							if (resp.isVoucherScreen()) {
								FragmentPromoCode_ promo_code = new FragmentPromoCode_();
								getSupportFragmentManager().beginTransaction()
										.add(R.id.container, promo_code, FragmentPromoCode_.class.getSimpleName())
										.addToBackStack(FragmentPromoCode_.class.getSimpleName())
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
										.commit();
							} else {
								if (resp.isMarketingScreen()) {
									showAditional(code, number);
									return;
								}
								openMyMiia();
							}
						} else {
							startlogin();
						}
						break;
					case COM_CHECK_UPDATE:
						ResponseCheck rc = (ResponseCheck) obj;
						if (rc.isUpdate()) {
							showDialogUpdate();
						}
						break;
					case COM_VERIFY_MOBILE:
						Response response = (Response) obj;
						// The code is kept in the field; the code screen puts the typed code there for COM_CONFIRM_SMS_VERIFICATION.
						code = response.getCode();

						FragmentVerification_ verification = (FragmentVerification_) fragmentManager.findFragmentByTag(FragmentVerification_.class.getSimpleName());
						// When the server allows continuing, login runs at once with prefix, parsed
						// phone number and code. Otherwise the verification screen handles the
						// response.
						if (response.isCanContinue()) {
							taskManager.loginUser(new RequestAuth(prefix, phoneNumber, Locale.getDefault().getLanguage(), String.valueOf(code)));
						} else {
							if (verification != null) {
								verification.onTaskOk((Response) obj);
							}
						}
						break;
					case COM_REGISTER:
						showProgressDialog(false, null);
						// The registration token is kept as the temporary token and an account is
						// created under the formatted phone number, e.g. raw "+111-222 333/444"
						// becomes account "+111 222 333 444"; the verification screen, if
						// attached, then runs verify.
						String token = ((ResponseAuth) obj).getToken();
						accountHelper.setTemp_token(token);
						accountHelper.addAccount(getPhoneNumber(), token);
						FragmentVerification_ fver = (FragmentVerification_) fragmentManager.findFragmentByTag(FragmentVerification_.class.getSimpleName());
						if(fver != null){
							fver.verify();
						}
						break;
					case COM_CONFIRM_SMS_VERIFICATION:
						// Once the SMS code is confirmed, login runs with prefix, raw phone number
						// and the code field, exactly as in the can-continue path of
						// COM_VERIFY_MOBILE.
						taskManager.loginUser(new RequestAuth(prefix, phoneNumber, Locale.getDefault().getLanguage(), String.valueOf(code)));
						break;
					case COM_GET_NETWORK_PROFILE:
						// The id leaves taskManager.tasks before the result is checked, so a null
						// result still clears it.
						taskManager.tasks.remove(Integer.valueOf(task));
						if (obj != null) {
						FragmentProgress_ progress_fragment = (FragmentProgress_) getSupportFragmentManager().findFragmentByTag(FragmentProgress_.class.getSimpleName());
						responseGetNetworkProfile = (ResponseGetNetworkProfile) obj;
						if (progress_fragment != null) {
							progress_fragment.receiveNetworkProfile(responseGetNetworkProfile);
						}
						}
						break;
					case COM_ENTER_PROMO_CODE:
						// The success dialog and action bar come first; the auth response is read
						// back from preferences, where the COM_LOGIN result stored it.
						showDialogPromo(getResources().getString(R.string.dialog_tittle), getResources().getString(R.string.dialog_msg));
						getSupportActionBar().show();
						// As in the COM_LOGIN result, the marketing screen replaces openMyMiia.
						if (authPreferences.getAuthRes().isMarketingScreen()) {
							showAditional(code, number);
							break;
						}
						openMyMiia();
						break;
					case COM_ADD_WIFI_AP:
						// Only while the add-Wi-Fi screen is still attached: the stack is popped
						// down to its first entry, e.g. 4 entries give 3 queued pops, and the
						// toolbar and drawer are reset to My Miia.
						if (fragmentManager.findFragmentByTag(FragmentAddWifi_.class.getSimpleName()) != null) {
							Toast.makeText(this, getResources().getString(R.string.SUCCESS_AP_ADDED), Toast.LENGTH_LONG).show();
							Log.i(TAG, "BACK " + fragmentManager.getBackStackEntryCount());
							for (int backStackCount = fragmentManager.getBackStackEntryCount(); backStackCount > 1; backStackCount--) {
								fragmentManager.popBackStack();
							}
							toolbar.setSubtitle(connection_label);
							toolbar.setTitle(getResources().getString(R.string.label_my_miia));
							getSupportActionBar().show();

							// Item 0 of the drawer list goes with the My Miia title both here and
							// in onBackPressed.
							mNavigationDrawerFragment.mDrawerListView.setItemChecked(0, true);
							mNavigationDrawerFragment.drawer_adapter.setSelectedIndex(0);
						}
						break;
					case COM_OFFERS_COLLECTION:
						// The My Miia screen is refreshed on every offers result, while the
						// discount list only when taskNewOffer is set.
						FragmentMyMiia_ myMiia = (FragmentMyMiia_) fragmentManager.findFragmentByTag(FragmentMyMiia_.class.getSimpleName());
						if (myMiia != null) {
							myMiia.update();
						}

						// taskNewOffer makes the discount list refresh once on the next COM_OFFERS_COLLECTION result,
						// then it clears itself.
						if (taskNewOffer) {
							FragmentDiscount discount = (FragmentDiscount) fragmentManager.findFragmentByTag(FragmentDiscount.class.getSimpleName());
							if (discount != null) {
								discount.update();
							}
							taskNewOffer = false;
						}
						break;
					case COM_OFFER_DETAIL:
						ResponseOfferDetail detail = (ResponseOfferDetail) obj;
						showOfferDetail(detail);
						break;
					// Only the flag is cleared here; the stored auth response and account are left
					// as they are.
					case COM_LOGOUT:
						loggedIn = false;
						break;
					case COM_GET_HTML_CONTENT_FAQ:
						FragmentFaq_ faq = (FragmentFaq_) fragmentManager.findFragmentByTag(FragmentFaq_.class.getSimpleName());
						if (faq != null) {
							faq.update();
						}
						break;
					case COM_GET_HTML_CONTENT_GUIDE:
						FragmentGuide_ guide = (FragmentGuide_) fragmentManager.findFragmentByTag(FragmentGuide_.class.getSimpleName());
						if (guide != null) {
							guide.update();
						}
						break;
					case COM_GET_HTML_CONTENT_CONTACTS:
						FragmentContactSupport_ contSup = (FragmentContactSupport_) fragmentManager.findFragmentByTag(FragmentContactSupport_.class.getSimpleName());
						if (contSup != null) {
							contSup.update();
						}
						break;
					// The EULA result refreshes the guide screen as well as the EULA screen.
					case COM_GET_HTML_CONTENT_EULA:
						FragmentEula_ eula = (FragmentEula_) fragmentManager.findFragmentByTag(FragmentEula_.class.getSimpleName());
						if(eula !=null) {
							eula.update();
						}
						FragmentGuide_ guide_ = (FragmentGuide_) fragmentManager.findFragmentByTag(FragmentGuide_.class.getSimpleName());
						if (guide_ != null) {
							guide_.update();
						}
						break;
					// The map screen is only told to reload; obj is not passed on.
					case COM_GET_WIFI_MAP_POINTS:
						FragmentMapCoverageWrapper_ mapCov = (FragmentMapCoverageWrapper_) fragmentManager.findFragmentByTag(FragmentMapCoverageWrapper_.class.getSimpleName());
						if (mapCov != null) {
							mapCov.loadWifiPoints();
						}
						break;
					// Unlike the map result, the points from the response are handed straight to
					// the offer detail screen.
					case COM_GET_WIFI_LIST_POINTS:
						FragmentOfferDetail detailF = (FragmentOfferDetail) fragmentManager.findFragmentByTag(FragmentOfferDetail.class.getSimpleName());
						ResponseGetWifiMapCollection col_detail = (ResponseGetWifiMapCollection) obj;
						if (detailF != null) {
							detailF.loadWifiPoints(col_detail.getPoints());
						}
						break;
					// The place detail opens at once and that place's offers are requested;
					// COM_GET_PLACE_OFFER then fills the open detail screen.
					case COM_GET_DETAIL_POINT:
						ResponseDetail responseDetail = (ResponseDetail) obj;
						Log.i(TAG, "SUBSCRIBED DETAIL " + responseDetail.getSubscribed());
						showDetailWifi(responseDetail);

						// Page 1 of type place, limited to the place whose detail just opened.
						RequestOffersCollection reqOff = new RequestOffersCollection(1);
						reqOff.setType("place");
						reqOff.setPlace_id(Integer.valueOf(responseDetail.getId()));

						taskManager.getOfferPlace(reqOff);
						break;
					// The collection is kept in collectionPlace even if the detail screen has
					// closed.
					case COM_GET_PLACE_OFFER:
						collectionPlace = (ResponseOffersCollection) obj;
						taskManager.tasks.remove(Integer.valueOf(COM_DOWLOAD_IMAGES_PLACE));
						FragmentDetailWifi frDetail = (FragmentDetailWifi) fragmentManager
								.findFragmentByTag(FragmentDetailWifi.class.getSimpleName());
						if (frDetail != null) {
							frDetail.loadData(collectionPlace.getOffers());
						}
						break;
					case COM_GET_CATEGORIES:
						final ResponseCategories responseCategories = (ResponseCategories) obj;
						// category_for_offer picks the caller: false means the discount list
						// asked, true means the offer form did. For the form, app offers are
						// requested next and the flag is cleared, so COM_GET_AP_OFFER fills the
						// rest of the form and the next categories result goes to the discount
						// list again.
						if (!category_for_offer) {
							openDiscount(responseCategories);
						} else {
							taskManager.getAppOffer();
							category_for_offer = false;
							FragmentEnterOffer enterOffer = (FragmentEnterOffer) fragmentManager.findFragmentByTag(FragmentEnterOffer.class.getSimpleName());
							if (enterOffer != null) {
								enterOffer.loadDataCategory(responseCategories);
							}
						}
						break;
					case COM_ADITIONAL_INFORMATION:
						startRegFinished();
						break;
					case COM_GET_SPECIAL_OFFER:
						ResponseOffersCollection col = (ResponseOffersCollection) obj;


						// The choice uses the count from the response status, not the list size:
						// above 1 the user picks from a list, exactly 1 opens that offer's detail,
						// and 0 or below opens the error screen with type 0.
						int offerCount = col.getStatus().getCount();

						Log.i(TAG, "" + offerCount);

						if (offerCount > 1) {
							showAskDiscount(col);
						} else if (offerCount == 1) {
							ResponseOffer offer = col.getOffers().get(0);
							if (offer != null) {
								getSupportActionBar().hide();
								FragmentManager fm = getSupportFragmentManager();

								FragmentOfferDetail frOfferDetail = (FragmentOfferDetail) fm.findFragmentByTag(FragmentOfferDetail.class.getSimpleName());
								// An existing detail fragment is reused and given new arguments
								// instead of a second one being created, unless it is still shown
								// under the screen that asked (a place opened from that detail).
								if (frOfferDetail == null || frOfferDetail.isAdded()) {
									frOfferDetail = new FragmentOfferDetail();
								}

								Bundle bundle = new Bundle();
								bundle.putString(FragmentOfferDetail.class.getSimpleName(), offer.getId());
								bundle.putString("ShareLink", offer.getShareLink() != null ? offer.getShareLink() : "");
								bundle.putString("LinkURL", offer.getLinkURL() != null ? offer.getLinkURL() : "");
								frOfferDetail.setArguments(bundle);

								FragmentTransaction ft = fm.beginTransaction();

								ft.add(R.id.container, frOfferDetail, FragmentOfferDetail.class.getSimpleName());
								ft.addToBackStack(FragmentOfferDetail.class.getSimpleName());
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
								// A commit failure is logged and ignored;
								// executePendingTransactions then runs queued transactions at
								// once, so the detail is in place before this handler returns.
								try {
									ft.commit();
								}catch (Exception e){
									Log.e(TAG, "already committed");
								}
								fm.executePendingTransactions();
							}
						} else {
							startErrorFragment(0);
						}

						break;
					case COM_GET_IMG_SPECIAL:
						Log.i(TAG, "COM IMG SPECIAL" + obj.getClass().getSimpleName());
						// The result here is a list of offers rather than a response object; the
						// ask screen gets the whole list, and an open detail only its first entry,
						// skipped when the list is empty.
						ArrayList<ResponseOffer> listO = (ArrayList<ResponseOffer>) obj;
						FragmentAskDiscount askDisc = (FragmentAskDiscount) fragmentManager.findFragmentByTag(FragmentAskDiscount.class.getSimpleName());
						if (askDisc != null) {
							askDisc.update(listO);
						}
						FragmentOfferDetail askdet = (FragmentOfferDetail) fragmentManager.findFragmentByTag(FragmentOfferDetail.class.getSimpleName());
						if (askdet != null && listO.size() > 0) {
							askdet.updateOffer(listO.get(0));
						}
						break;
					case COM_ADD_OFFER:
						ResponseAddOffer resAdd = (ResponseAddOffer) obj;
						// The saved add-offer request tells the two phases apart: type prepare
						// only hands the server answer to the third form step, and any other type
						// is the final submit. This relies on a saved request existing when the
						// result arrives.
						if (getRequestAddOffer().getType().equals("prepare")) {
							FragmentEnterOffer3 enterOffer_3 = (FragmentEnterOffer3) fragmentManager.findFragmentByTag(FragmentEnterOffer3.class.getSimpleName());
							if (enterOffer_3 != null) {
								enterOffer_3.setResponseAddOffer(resAdd);
							}
						} else {
							showProgressDialog(false, null);
							if (resAdd.getStatus().equals("ok")) {
								showDialogPromo(getResources().getString(R.string.app_name).toUpperCase(), getResources().getString(R.string.offer_add_success));

								// On success the stack is popped down to one entry (5 entries give
								// 4 pops) and the saved request is deleted, so the next
								// COM_GET_CURRENT_CREDIT result goes straight to the photo step.
								int count = fragmentManager.getBackStackEntryCount();

								while (count != 1) {
									fragmentManager.popBackStack();
									count--;
								}
								deleteRequestAddOffer();
								getSupportActionBar().show();

							} else {
								showDialogPromo(getResources().getString(R.string.label_error), getResources().getString(R.string.offer_add_error));
							}
						}
						break;
					case COM_GET_ANDROID_PROFILE:
						// Same as the network profile result, but the profile is passed on without
						// being kept in responseGetNetworkProfile.
						taskManager.tasks.remove(Integer.valueOf(task));
						FragmentProgress_ fragmentProgress1 = (FragmentProgress_) getSupportFragmentManager().findFragmentByTag(FragmentProgress_.class.getSimpleName());
						if (obj != null && fragmentProgress1 != null) {
							fragmentProgress1.receiveNetworkProfile((ResponseGetNetworkProfile) obj);
						}
						break;
					case COM_GET_FILTERED_OFFERS:
						ResponseOffersCollection rs = (ResponseOffersCollection) obj;


						FragmentDiscount disc = (FragmentDiscount) fragmentManager.findFragmentByTag(FragmentDiscount.class.getSimpleName());
						if (disc != null) {
							// A new filter makes the screen reset and restart at page 1 before the
							// rows are added; without newfilter the screen keeps its current page.
							if (newfilter) {
								disc.setNewFiltered();
								disc.current_page = 1;
								newfilter = false;
							}
							disc.filtered = true;
							disc.setIs_next(rs.getStatus().isNext_page());
							disc.update(rs.getOffers());
						}
						break;
					case COM_GET_FILTERED_IMAGE:
						ArrayList<ResponseOffer> list = (ArrayList<ResponseOffer>) obj;

						FragmentDiscount discount = (FragmentDiscount) fragmentManager.findFragmentByTag(FragmentDiscount.class.getSimpleName());
						if (discount != null) {
							discount.filtered = true;
							discount.update(list);
						}

						break;
					case COM_GET_OFFER_SUBSTRICPTION:
						FragmentOfferDetail frSubOfDet = (FragmentOfferDetail) fragmentManager.findFragmentByTag(FragmentOfferDetail.class.getSimpleName());
						if (frSubOfDet != null) {
							frSubOfDet.updateOfferSubscription();
						}
						break;
					case COM_GET_PLACE_SUBSTRICPTION:
						FragmentDetailWifi frSub = (FragmentDetailWifi) fragmentManager
								.findFragmentByTag(FragmentDetailWifi.class.getSimpleName());
						if (frSub != null) {
							frSub.updateSub();
						}
						break;
					case COM_GET_AP_OFFER:
						final ResponseAppOfferCollection resAppColl = (ResponseAppOfferCollection) obj;
						FragmentEnterOffer enterOffer1 = (FragmentEnterOffer) fragmentManager.findFragmentByTag(FragmentEnterOffer.class.getSimpleName());
						if (enterOffer1 != null) {
							enterOffer1.loadDataAppOffers(resAppColl);
						}
						break;
					case COM_GET_CURRENT_CREDIT:
						// The credit is kept in currentCredit. With credit left, a saved
						// unfinished offer is offered for resuming first, else the photo step of a
						// new offer opens; with zero or negative credit only the no-credit dialog
						// appears. The break inside the if leaves the switch.
						currentCredit = (ResponseCurrentCredit) obj;
						if (currentCredit.getCredit() > 0) {
							if (getRequestAddOffer() != null) {
								savedOfferDialog();
								break;
							}

							startFotoNewOffer();
						} else {
							noCreditDialog();
						}

						break;
					case COM_GET_TARIFF:
						ResponseTariffs responseTariffs = (ResponseTariffs) obj;
						FragmentMyAccount_ myAccount = (FragmentMyAccount_) fragmentManager.findFragmentByTag(FragmentMyAccount_.class.getSimpleName());
						if (myAccount != null) {
							myAccount.onTaskOk(responseTariffs);
						}
						break;
					case COM_CHECK_TARIFF:
						final CheckTariffResponse checkTariffResponse = (CheckTariffResponse) obj;
						// The provider code screen opens only when the response asks for it,
						// carrying the whole response under the key response; the action bar is
						// shown either way.
						if (checkTariffResponse.isShow()) {
							FragmentProviderCode_ providerCode_ = new FragmentProviderCode_();
							Bundle b = new Bundle();
							b.putSerializable("response", checkTariffResponse);
							providerCode_.setArguments(b);
							getSupportFragmentManager().beginTransaction()
									.add(R.id.container, providerCode_, FragmentProviderCode_.class.getSimpleName())
									.addToBackStack(FragmentProviderCode_.class.getSimpleName())
									.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
									.commit();
						}
						getSupportActionBar().show();
						break;
					case COM_TARIFF_ENTER_INPUT:
						final ResponseEnterTariffInput responseEnterTariffInput = (ResponseEnterTariffInput) obj;

						android.support.v7.app.AlertDialog.Builder validatorDialog = new android.support.v7.app.AlertDialog.Builder(ActivityMain.this)
								.setTitle(responseEnterTariffInput.getMessageTitle())
								.setMessage(responseEnterTariffInput.getMessage())
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										// An AlertDialog button dismisses the dialog after its
										// listener anyway. canContinue decides whether the prompt
										// closes and the action bar comes back.
										if (responseEnterTariffInput.isCanContinue()) {
											dialog.dismiss();
											// Popping by name inclusively removes the provider
											// code screen and any screen above it.
											getSupportFragmentManager().popBackStack(FragmentProviderCode_.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
											getSupportActionBar().show();
										}


									}
								}).setIcon(android.R.drawable.ic_dialog_alert);
								validatorDialog.create().show();

						break;
					case COM_PLACES_AUTO:
						// Today's date as yyyy-MM-dd is stored as placesAutoTime, which
						// loadOfflineData sends next time, so only a successful download moves
						// that date forward.
						SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
						edit.putString("placesAutoTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
						edit.commit();
						FragmentMapCoverageWrapper_ mapCoverage = (FragmentMapCoverageWrapper_) fragmentManager.findFragmentByTag(FragmentMapCoverageWrapper_.class.getSimpleName());
						if (mapCoverage != null) {
							mapCoverage.updateMapList();
						}
						break;
					case COM_INSTALL_PROFILE_LOG:
						// The whole list is cleared, including any log added to it after the send
						// started.
						getRequestInstallProfileLogs().clear();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Name of the saved account, or null when none is saved; the crop handler builds its file name
	 * from it.
	 */
	public String getAccountName() {
		Account account = accountHelper.getSaved();
		if (account != null) {
			return account.name;
		}
		return null;
	}

	/**
	 * Plain message dialog whose one OK button only dismisses it; used for both success and error
	 * notices.
	 */
	public void showDialogPromo(String tittle, String body) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
				.setTitle(tittle)
				.setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		builder.setMessage(body);
		builder.create();
		builder.show();
	}

	/**
	 * Unlike most show helpers here, this adds a new list screen without checking for an existing
	 * one.
	 */
	public void showAskDiscount(ResponseOffersCollection col) {
		FragmentAskDiscount askDiscount = new FragmentAskDiscount();
		askDiscount.setCollection(col);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, askDiscount, FragmentAskDiscount.class.getSimpleName())
				.addToBackStack(FragmentAskDiscount.class.getSimpleName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
	}

	/**
	 * Opens the additional-info screen once: if one is already attached nothing happens. It gets
	 * the verification code, the phone number and the current prefix as arguments.
	 */
	public void showAditional(int codeToSend, long phone) {
		FragmentManager fm = fragmentManager;

		FragmentAditionalInfo_ dialog = (FragmentAditionalInfo_)
				fm.findFragmentByTag(
						FragmentAditionalInfo_.class.getSimpleName());

		if (dialog == null) {
			FragmentAditionalInfo_ aditionalDialog = new FragmentAditionalInfo_();
			Bundle bundle = new Bundle();
			bundle.putInt("code", codeToSend);
			bundle.putLong("phone", phone);
			bundle.putString("prefix", prefix);
			aditionalDialog.setArguments(bundle);


			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, aditionalDialog, FragmentAditionalInfo_.class.getSimpleName())
					.addToBackStack(FragmentAditionalInfo_.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Adds the offer preview only if none is attached; the Wi-Fi points are set only when given.
	 */
	public void showPreviewOffer(ResponseOffer offer, Uri imageUri, ArrayList<ResponseWifiPoint> points) {
		Crashlytics.log(Log.INFO, TAG, "IMAGE URI " + imageUri);

		FragmentManager fm = fragmentManager;

		FragmentPreviewOffer dialog = (FragmentPreviewOffer) fm.findFragmentByTag(FragmentPreviewOffer.class.getSimpleName());

		if (dialog == null) {
			FragmentPreviewOffer previewDialog = new FragmentPreviewOffer();
			previewDialog.setResponseOffer(offer);
			previewDialog.setImage(imageUri);

			if (points != null) {
				previewDialog.setWifi_points(points);
			}


			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, previewDialog, FragmentPreviewOffer.class.getSimpleName())
					.addToBackStack(FragmentPreviewOffer.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Only one error screen at a time: with one already attached the new errorType is ignored.
	 */
	public void startErrorFragment(int errorType) {
		FragmentManager fm = fragmentManager;

		FragmentError_ dialog = (FragmentError_)
				fm.findFragmentByTag(FragmentError_.class.getSimpleName());

		if (dialog == null) {
			FragmentError_ error = new FragmentError_();
			error.setErrorType(errorType);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, error, FragmentError_.class.getSimpleName())
					.addToBackStack(FragmentError_.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showErrorDialog(int errorCode, Response response) {
		// vždy než přehodím nový fragment tak zkontroluju zda již nejaký
		// nemám, a pokud ano tak hdize smazu
		FragmentTransaction ft = fragmentManager.beginTransaction();
		FragmentDialogError prev = (FragmentDialogError) fragmentManager
				.findFragmentByTag(FragmentDialogError.class.getSimpleName());
		if (prev != null) {
			ft.remove(prev);
		}

		Bundle bundle = new Bundle();
		bundle.putInt(FragmentDialogError.class.getSimpleName(), errorCode);
		// The server text is passed only when non-blank, so an error of spaces only leaves the
		// dialog with just the code.
		if (response != null && response.getError() != null && response.getError().trim().length() > 0) {
			bundle.putString(String.class.getSimpleName(), response.getError());
		}

		// vytvorim si dialog
		FragmentDialogError errorDialog = new FragmentDialogError();
		errorDialog.setArguments(bundle);

		// show commits the transaction, so removing the old dialog and adding the new one happen
		// together.
		errorDialog.show(ft, FragmentDialogError.class.getSimpleName());
	}

	/**
	 * Adds the code screen with code and phone as arguments; there is no check for one already
	 * attached.
	 */
	public void startVerificationCode(int code, long number) {
		FragmentVerificationCode_ verification_code = new FragmentVerificationCode_();
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putLong("phone", number);
		verification_code.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, verification_code, FragmentVerificationCode_.class.getSimpleName())
				.addToBackStack(FragmentVerificationCode_.class.getSimpleName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
	}
	/**
	 * The answer arrives as COM_CHECK_TARIFF and may open the provider code screen.
	 */
	public void checkTariff(){
		taskManager.checkTariff();
	}

	/**
	 * resp may be null: the default error branch opens verification without auth data.
	 */
	public void startVerification(ResponseAuth resp){
		FragmentVerification_ verification = new FragmentVerification_();
		verification.setResponseAuth(resp);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, verification, FragmentVerification_.class.getSimpleName())
				.addToBackStack(FragmentVerification_.class.getSimpleName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
	}

	public void startRegFinished() {
		// The pops queued here run before the add below, since fragment transactions run in the
		// order they are queued, so the finished screen ends up as the only back-stack entry.
		cleanFragmentManager();
		FragmentRegistrationFinished_ regFinished = new FragmentRegistrationFinished_();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, regFinished, FragmentRegistrationFinished_.class.getSimpleName())
				.addToBackStack(FragmentRegistrationFinished_.class.getSimpleName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
	}

	/**
	 * Reached from onCreate, onResume and the login and promo code results. Each call fetches and
	 * sends the push token again through getRegId, sends queued logs, and unlocks the drawer that
	 * onCreate locked.
	 */
	@Override
	public void openMyMiia() {

		// A pending offer id opens its detail once. Any queued COM_OFFER_DETAIL is removed before the new
		// request, and the id is reset to -1 and removed from the intent.
		if (newOfferID != -1) {
			showProgressDialog(true, getResources().getString(R.string.progress_new_offer));
			taskManager.tasks.remove(Integer.valueOf(COM_OFFER_DETAIL));
			taskManager.getOfferDetail(newOfferID);
			newOfferID = -1;
			getIntent().removeExtra("ID_PLACE");
		}

		// If the account has gone, startlogin starts the tutorial; the rest of this method still
		// runs after it.
		if(accountHelper.getSaved() == null){
			startlogin();
		}
		getRegId();

		super.openMyMiia();
		mNavigationDrawerFragment.updateDrawerState();
		mNavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		sendInstallProfileLog();
	}

	public void updateMyMiia(){
		FragmentMyMiia_ myMiia = (FragmentMyMiia_)	fragmentManager.findFragmentByTag(FragmentMyMiia_.class.getSimpleName());
		if(myMiia != null){
			myMiia.checkButton();
		}
	}

	public void cleanFragmentManager(){
		// popBackStack only queues a pop, so the count does not change during the loop and one pop
		// is queued per entry present at the start, e.g. 3 entries give 3 pops.
		for(int i = 0 ; i< fragmentManager.getBackStackEntryCount() ; i++){
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Back is handled in stages: an open drawer is just closed; an open offer-form sub-screen may
	 * copy its choices or keep the user on it; then the toolbar is prepared and the normal pop
	 * runs, after which toolbar and drawer are set for the screen now on top.
	 */
	@Override
	public void onBackPressed() {

		// An open drawer takes the whole press; nothing else runs.
		if(mNavigationDrawerFragment.mDrawerLayout.isDrawerOpen(Gravity.START)){
			mNavigationDrawerFragment.mDrawerLayout.closeDrawers();
			return;
		}

		FragmentEnterOffer enterOffer1 = (FragmentEnterOffer)
				fragmentManager.findFragmentByTag(
						FragmentEnterOffer.class.getSimpleName());

		if (enterOffer1 != null) {
			// getBackToEnterOffer copies the open sub-screen's choices into the offer form. 0
			// means the current choice is incomplete, or the sub-screen closed itself.
			if (getBackToEnterOffer(enterOffer1) == 0) {
				return;
			}
		}

		FragmentEnterOffer3 enterOffer3 = (FragmentEnterOffer3)
				fragmentManager.findFragmentByTag(
						FragmentEnterOffer3.class.getSimpleName());

		// Same for the third form step: its open sub-screen decides through getBackToEnterOffer3
		// whether back is consumed.
		if (enterOffer3 != null) {
			if (getBackToEnterOffer3() == 0) {
				return;
			}
		}

		FragmentAskDiscount fr = (FragmentAskDiscount) fragmentManager.findFragmentByTag(FragmentAskDiscount.class.getSimpleName());
		// Leaving the discount-choice list puts the toolbar back to the map coverage title and its
		// saved background before the pop.
		if (fr != null) {
			toolbar.setTitle(getResources().getString(R.string.label_map_coverage));
			toolbar.setSubtitle("");
			toolbar.setBackgroundDrawable(toolbarback);
		}

		FragmentMapCoverageWrapper_ frMapCoverage = (FragmentMapCoverageWrapper_)
				fragmentManager.findFragmentByTag(
						FragmentMapCoverageWrapper_.class.getSimpleName());
		// The map coverage screen may have left the progress overlay up; it is hidden before going
		// back.
		if (frMapCoverage != null) {
			ActivityMain.getActivity().showProgressDialog(false, null);
		}
		super.onBackPressed();

		FragmentDiscountFiltr fr1 = (FragmentDiscountFiltr) fragmentManager.findFragmentByTag(FragmentDiscountFiltr.class.getSimpleName());
		// If the filter screen is still attached after the pop, the discount screen rebuilds its
		// options menu and the toolbar gets its saved background back.
		if (fr1 != null) {
			FragmentDiscount discount = (FragmentDiscount) fragmentManager.findFragmentByTag(FragmentDiscount.class.getSimpleName());
			toolbar.setBackgroundDrawable(toolbarback);
			if (discount != null) {
				discount.onCreateOptionsMenu(menu, getMenuInflater());
			}
		}


		FragmentMyMiia_ mymiia = (FragmentMyMiia_)
				fragmentManager.findFragmentByTag(
						FragmentMyMiia_.class.getSimpleName());

		// Only when My Miia is present and the back stack is empty does the toolbar go back to the
		// My Miia title and connection subtitle, with drawer item 0 marked.
		if (mymiia != null && fragmentManager.getBackStackEntryCount() == 0) {
			toolbar.setSubtitle(connection_label);
			toolbar.setTitle(getResources().getString(R.string.label_my_miia));
			getSupportActionBar().show();

			mNavigationDrawerFragment.mDrawerListView.setItemChecked(0, true);
			mNavigationDrawerFragment.drawer_adapter.setSelectedIndex(0);

		}
	}

	/**
	 * Checks the third-step sub-screens in a fixed order and lets the first one found answer; its
	 * backPressed result is returned as is, 0 meaning back is consumed.
	 */
	public int getBackToEnterOffer3() {
		FragmentSelectTime selectTime = (FragmentSelectTime)
				fragmentManager.findFragmentByTag(
						FragmentSelectTime.class.getSimpleName());

		if (selectTime != null) {
			return selectTime.backPressed();
		}

		FragmentSelectCategory selectCategory = (FragmentSelectCategory)
				fragmentManager.findFragmentByTag(
						FragmentSelectCategory.class.getSimpleName());

		if (selectCategory != null) {
			return selectCategory.backPressed();
		}

		FragmentSelectTypeGet selectTypeGet = (FragmentSelectTypeGet)
				fragmentManager.findFragmentByTag(
						FragmentSelectTypeGet.class.getSimpleName());

		if (selectTypeGet != null) {
			return selectTypeGet.backPressed();
		}


		FragmentSpecifyGet fragSpecGet = (FragmentSpecifyGet)
				fragmentManager.findFragmentByTag(
						FragmentSpecifyGet.class.getSimpleName());

		if (fragSpecGet != null) {
			return fragSpecGet.backPressed();
		}

		FragmentSelectApp selectApp = (FragmentSelectApp)
				fragmentManager.findFragmentByTag(
						FragmentSelectApp.class.getSimpleName());

		if (selectApp != null) {
			return selectApp.backPressed();
		}

		FragmentSelectCntVisit selectCntVisit = (FragmentSelectCntVisit)
				fragmentManager.findFragmentByTag(
						FragmentSelectCntVisit.class.getSimpleName());

		if (selectCntVisit != null) {
			return selectCntVisit.backPressed();
		}

		FragmentSelectWhereVisit selectWhereVisit = (FragmentSelectWhereVisit)
				fragmentManager.findFragmentByTag(
						FragmentSelectWhereVisit.class.getSimpleName());

		if (selectWhereVisit != null) {
			return selectWhereVisit.backPressed();
		}

		return 1; // zustan v nabidce pokud jsou vsechny
	}

	/**
	 * Copies the choices of each open first-step sub-screen into the form, then returns 1 so the
	 * normal pop closes it. Unlike getBackToEnterOffer3, every match is handled, not just the
	 * first. Returns 0 when the type screen has nothing ticked or the year picker is open.
	 */
	public int getBackToEnterOffer(FragmentEnterOffer enterOffer1) {
		FragmentLimitClient limitClient = (FragmentLimitClient)
				fragmentManager.findFragmentByTag(
						FragmentLimitClient.class.getSimpleName());

		if (limitClient != null) {
			// The limit is written as the yes or no label text plus the matching boolean.
			if (limitClient.check_yes.isChecked()) {
				enterOffer1.setLimit(getResources().getString(R.string.label_yes), true);
			} else {
				enterOffer1.setLimit(getResources().getString(R.string.label_no), false);
			}
		}

		FragmentTypeOffer typeOffer = (FragmentTypeOffer)
				fragmentManager.findFragmentByTag(
						FragmentTypeOffer.class.getSimpleName());

		if (typeOffer != null) {
			if (!typeOffer.check_around.isChecked() &&
					!typeOffer.check_allVisit.isChecked() &&
					!typeOffer.check_onlyMe.isChecked()) {
				Toast.makeText(this, getResources().getString(R.string.only_one_choice_message), Toast.LENGTH_LONG).show();
				return 0; // pokud zadnej není zaskrtnutej neskončíme
			}

			// Labels of ticked options are joined in the order only-me, all-visits, around, each
			// followed by " \n"; e.g. only-me and around ticked give "<only-me text> \n<around
			// text> \n" and flags {true, false, true}.
			String typeText = "";
			if (typeOffer.check_onlyMe.isChecked()) {
				typeText += typeOffer.text_onlyMeClient.getText().toString() + " \n";
			}

			if (typeOffer.check_allVisit.isChecked()) {
				typeText += typeOffer.text_allVisit.getText().toString() + " \n";
			}

			if (typeOffer.check_around.isChecked()) {
				typeText += typeOffer.text_around.getText().toString() + " \n";
			}
			enterOffer1.setType(typeText, new boolean[]{typeOffer.check_onlyMe.isChecked(), typeOffer.check_allVisit.isChecked(), typeOffer.check_around.isChecked()});
		}

		FragmentSelectSex fragSex = (FragmentSelectSex)
				fragmentManager.findFragmentByTag(
						FragmentSelectSex.class.getSimpleName());

		if (fragSex != null) {
			// If more than one button reads as checked, the last one tested wins (women over men
			// over both); none checked sends an empty string.
			String select = "";
			if (fragSex.menAndWomen.isChecked()) {
				select = fragSex.menAndWomen.getText().toString();
			}

			if (fragSex.men.isChecked()) {
				select = fragSex.men.getText().toString();
			}

			if (fragSex.women.isChecked()) {
				select = fragSex.women.getText().toString();
			}

			enterOffer1.setSex(select);
		}

		FragmentSelectYear selectYear = (FragmentSelectYear)
				fragmentManager.findFragmentByTag(
						FragmentSelectYear.class.getSimpleName());

		if (selectYear != null) {
			// backpressed sets the age range and pops the picker itself, or keeps it open.
			selectYear.backpressed();
			// Back is consumed here whatever the picker decided.
			return 0;
		}


		return 1;
	}


	/**
	 * PUSH NOTIFICATIONS
	 */

	public void getRegId() {
		// getInstanceId is itself asynchronous, so the background task only starts the request;
		// the listener, added without an executor, runs on the main thread, where the token is
		// logged and sent with getPushNotification. A failed lookup is only logged and no token is
		// sent.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					FirebaseInstanceId.getInstance().getInstanceId()
							.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(@NonNull Task<InstanceIdResult> task) {
									if (!task.isSuccessful()) {
										Log.w(TAG, "getInstanceId failed", task.getException());
										return;
									}

									// Get new Instance ID token
									regid = task.getResult().getToken();
									Log.i("Firebase", "Device registered, registration ID=" + regid);
									Crashlytics.log(Log.INFO, "Firebase", regid);
									RequestPushToken rpt = new RequestPushToken(regid);
									taskManager.getPushNotification(rpt);
								}
							});

				} catch (Exception ex) {
					Log.e("Firebase", "Error :" + ex.getMessage());
				}
				return null;
			}
		}.execute(null, null, null);
	}

	/**
	 * Adds a detail screen only if none is attached; an existing one keeps its old arguments.
	 * Pending transactions run either way, so the screen is in place on return.
	 */
	public void showOfferDetail(ResponseOfferDetail detail) {
		FragmentOfferDetail offDetail = (FragmentOfferDetail) fragmentManager
				.findFragmentByTag(FragmentOfferDetail.class.getSimpleName());
		if (offDetail == null) {
			FragmentOfferDetail frOfferDetail = new FragmentOfferDetail();
			Bundle bundle = new Bundle();
			bundle.putString(FragmentOfferDetail.class.getSimpleName(), detail.getId());

			bundle.putString("ShareLink", detail.getShareLink() != null ? detail.getShareLink() : "");
			bundle.putString("LinkURL", detail.getLinkURL() != null ? detail.getLinkURL() : "");

			frOfferDetail.setArguments(bundle);
			// The offer just returned, as its stored row may already be gone with a page save.
			frOfferDetail.from_DB = false;
			frOfferDetail.setResponseOffer(detail);


			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.container, frOfferDetail,
					FragmentOfferDetail.class.getSimpleName());
			ft.addToBackStack(FragmentOfferDetail.class.getSimpleName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}

		fragmentManager.executePendingTransactions();
	}

	/**
	 * Like the other picker helpers below, it adds its screen only if none with the same tag is
	 * attached, so a second tap while it is open does nothing, and it gives the screen the form
	 * fragment to write its choice back to.
	 */
	public void showLimitClient(FragmentEnterOffer fEnterOffer, boolean limited, boolean disable) {
		FragmentLimitClient dialogLimitClient = (FragmentLimitClient) fragmentManager
				.findFragmentByTag(
						FragmentLimitClient.class.getSimpleName());

		if (dialogLimitClient == null) {
			FragmentLimitClient limitClientDialog = new FragmentLimitClient();
			limitClientDialog.setEnterOffer(fEnterOffer);
			limitClientDialog.setLimited(limited);
			limitClientDialog.disableLimit(disable);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, limitClientDialog, FragmentLimitClient.class.getSimpleName())
					.addToBackStack(FragmentLimitClient.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Opens the text editor bound to the given TextView, only if no editor is open.
	 */
	public void showEditText(TextView text, String textHeader, String hint, String header) {
		FragmentTextEdit dialogTextEdit = (FragmentTextEdit) fragmentManager
				.findFragmentByTag(
						FragmentTextEdit.class.getSimpleName());

		if (dialogTextEdit == null) {
			FragmentTextEdit textEdit = new FragmentTextEdit();
			textEdit.setBarTitle(textHeader);
			textEdit.setEditText(text);
			textEdit.setEditTextHint(header);
			textEdit.setStringHeader(hint);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, textEdit, FragmentTextEdit.class.getSimpleName())
					.addToBackStack(FragmentTextEdit.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Starts the age picker at the form's current range, ageFrom to ageTo.
	 */
	public void showSelectYear(FragmentEnterOffer fEnterOffer, int ageFrom, int ageTo) {
		FragmentSelectYear dialogSelectYear = (FragmentSelectYear) fragmentManager
				.findFragmentByTag(
						FragmentSelectYear.class.getSimpleName());

		if (dialogSelectYear == null) {
			FragmentSelectYear fragSelectYear = new FragmentSelectYear();
			fragSelectYear.setEnterOffer(fEnterOffer);
			fragSelectYear.setYear(ageFrom, ageTo);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectYear, FragmentSelectYear.class.getSimpleName())
					.addToBackStack(FragmentSelectYear.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * how, the app offers list and openFirst are handed to the screen unchanged.
	 */
	public void showSelectApp(FragmentEnterOffer3 fEnterOffer, int how, ArrayList<ResponseAppOffer> appOffers, boolean openFirst) {
		FragmentSelectApp dialogSelectApp = (FragmentSelectApp) fragmentManager
				.findFragmentByTag(
						FragmentSelectApp.class.getSimpleName());

		if (dialogSelectApp == null) {
			FragmentSelectApp fragSelectApp = new FragmentSelectApp();
			fragSelectApp.setEnterOffer(fEnterOffer);
			fragSelectApp.setHow(how);
			fragSelectApp.setAppOffers_temp(appOffers);
			fragSelectApp.setFirst_open(openFirst);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectApp, FragmentSelectApp.class.getSimpleName())
					.addToBackStack(FragmentSelectApp.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showSelectTimeVisit(FragmentEnterOffer3 fEnterOffer, int clientPresent) {
		FragmentSelectTimeVisit dialogSelectTimeVisit = (FragmentSelectTimeVisit) fragmentManager
				.findFragmentByTag(
						FragmentSelectTimeVisit.class.getSimpleName());

		if (dialogSelectTimeVisit == null) {
			FragmentSelectTimeVisit fragSelectTimeVisit = new FragmentSelectTimeVisit();
			fragSelectTimeVisit.setEnterOffer(fEnterOffer);
			fragSelectTimeVisit.setKlient_pritomen(clientPresent);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectTimeVisit, FragmentSelectTimeVisit.class.getSimpleName())
					.addToBackStack(FragmentSelectTimeVisit.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showSelectWhereVisit(FragmentEnterOffer3 fEnterOffer, int indexSelect) {
		FragmentSelectWhereVisit dialogSelectWhereVisit = (FragmentSelectWhereVisit) fragmentManager
				.findFragmentByTag(
						FragmentSelectWhereVisit.class.getSimpleName());

		if (dialogSelectWhereVisit == null) {
			FragmentSelectWhereVisit fragSelectWhereVisit = new FragmentSelectWhereVisit();
			fragSelectWhereVisit.setEnterOffer(fEnterOffer);
			fragSelectWhereVisit.setIndex_select(indexSelect);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectWhereVisit, FragmentSelectWhereVisit.class.getSimpleName())
					.addToBackStack(FragmentSelectWhereVisit.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showSelectCntVisit(FragmentEnterOffer3 fEnterOffer, int indexSelect) {
		FragmentSelectCntVisit dialogSelectCntVisit = (FragmentSelectCntVisit) fragmentManager
				.findFragmentByTag(
						FragmentSelectCntVisit.class.getSimpleName());

		if (dialogSelectCntVisit == null) {
			FragmentSelectCntVisit fragSelectCntVisit = new FragmentSelectCntVisit();
			fragSelectCntVisit.setEnterOffer(fEnterOffer);
			fragSelectCntVisit.setIndex_select(indexSelect);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectCntVisit, FragmentSelectCntVisit.class.getSimpleName())
					.addToBackStack(FragmentSelectCntVisit.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showTypeSelect(FragmentEnterOffer fEnterOffer, boolean[] typesCheck, boolean disableTypeOf) {
		FragmentTypeOffer typeOffer = (FragmentTypeOffer) fragmentManager
				.findFragmentByTag(
						FragmentTypeOffer.class.getSimpleName());

		if (typeOffer == null) {
			FragmentTypeOffer offer = new FragmentTypeOffer();
			offer.setEnterOffer(fEnterOffer);
			offer.setTypes_check(typesCheck);
			offer.setDisable(disableTypeOf);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, offer, FragmentTypeOffer.class.getSimpleName())
					.addToBackStack(FragmentTypeOffer.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Parameters come year, month, day but the setters take day, month, year, so they are
	 * reordered here; a swap in either call would mix up the dates.
	 */
	public void showTimeSelect(FragmentEnterOffer3 fEnterOffer, int yearFrom, int monthFrom, int dayFrom, int yearTo, int monthTo, int dayTo, int hourOd, int minuteOd, int hourDo, int minuteDo, boolean[] checkedDays) {
		FragmentSelectTime dialogSelectTime = (FragmentSelectTime) fragmentManager
				.findFragmentByTag(
						FragmentSelectTime.class.getSimpleName());

		if (dialogSelectTime == null) {
			FragmentSelectTime fragSelectTime = new FragmentSelectTime();
			fragSelectTime.setEnterOffer(fEnterOffer);
			fragSelectTime.setDateFrom(dayFrom, monthFrom, yearFrom);
			fragSelectTime.setDateTo(dayTo, monthTo, yearTo);
			fragSelectTime.setTimeToOd(hourOd, minuteOd);
			fragSelectTime.setTimeToDo(hourDo, minuteDo);
			fragSelectTime.setChecked_days(checkedDays);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSelectTime, FragmentSelectTime.class.getSimpleName())
					.addToBackStack(FragmentSelectTime.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showGetTypeSelect(FragmentEnterOffer3 fEnterOffer, boolean[] typesChecked) {
		FragmentSelectTypeGet dialogSelectTypeGet = (FragmentSelectTypeGet) fragmentManager
				.findFragmentByTag(
						FragmentSelectTypeGet.class.getSimpleName());

		if (dialogSelectTypeGet == null) {
			FragmentSelectTypeGet offerGet = new FragmentSelectTypeGet();
			offerGet.setEnterOffer(fEnterOffer);
			offerGet.setTypes_checked(typesChecked);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, offerGet, FragmentSelectTypeGet.class.getSimpleName())
					.addToBackStack(FragmentSelectTypeGet.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showCategory(FragmentEnterOffer3 fEnterOffer, ArrayList<CategoryItem> categoryItems, boolean openFirst) {
		FragmentSelectCategory dialogSelectCategory = (FragmentSelectCategory) fragmentManager
				.findFragmentByTag(
						FragmentSelectCategory.class.getSimpleName());

		if (dialogSelectCategory == null) {
			FragmentSelectCategory selectCategory = new FragmentSelectCategory();
			selectCategory.setEnterOffer(fEnterOffer);
			selectCategory.setCategoryItems_temp(categoryItems);
			selectCategory.setFirst_open(openFirst);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, selectCategory, FragmentSelectCategory.class.getSimpleName())
					.addToBackStack(FragmentSelectCategory.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showSexSelect(FragmentEnterOffer fEnterOffer, String sex) {
		FragmentSelectSex dialogSexSelect = (FragmentSelectSex) fragmentManager
				.findFragmentByTag(
						FragmentSelectSex.class.getSimpleName());

		if (dialogSexSelect == null) {
			FragmentSelectSex sexSelect = new FragmentSelectSex();
			sexSelect.setEnterOffer(fEnterOffer, sex);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, sexSelect, FragmentSelectSex.class.getSimpleName())
					.addToBackStack(FragmentSelectSex.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	public void showSpecifyGet(FragmentEnterOffer3 fEnterOffer, boolean[] why_check1) {
		FragmentSpecifyGet dialogSpecifyGet = (FragmentSpecifyGet) fragmentManager
				.findFragmentByTag(
						FragmentSpecifyGet.class.getSimpleName());

		if (dialogSpecifyGet == null) {
			FragmentSpecifyGet fragSpecGet = new FragmentSpecifyGet();
			fragSpecGet.setEnterOffer(fEnterOffer);
			fragSpecGet.setSpecifiy_checked(why_check1);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragSpecGet, FragmentSpecifyGet.class.getSimpleName())
					.addToBackStack(FragmentSpecifyGet.class.getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();

		}
	}
	/**
	 * Posted to the UI thread, so callers on other threads can use it. The prompt cannot be
	 * cancelled with back; its only button opens the store page and closes the dialog.
	 */
	public void showDialogUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						activityMain);
				builder.setMessage(getResources().getString(R.string.dialog_update_body))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
												final int id) {
								showWebStorage();
								dialog.cancel();
							}
						});
				android.app.AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Tries the store app through the market scheme first and falls back to the store web page
	 * when no app can open that link.
	 */
	public void showWebStorage() {
		final String appPackageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}

	public boolean waitingToConnect = false;

	/**
	 * Posted to the UI thread; the dialog appears only while the activity is resumed and body is
	 * non-null, otherwise the offer id is dropped. Show fetches the offer detail under the
	 * progress overlay, which the COM_OFFER_DETAIL result then opens through showOfferDetail.
	 */
	public void alert(final int idoffer, final String body, final String tittle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (apkrunning && body != null) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							activityMain);
					builder.setTitle(tittle);
					builder.setMessage(body)
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.dialog_show),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											ActivityMain.this
													.showProgressDialog(
															true,
															getResources()
																	.getString(
																			R.string.progress_new_offer));
											taskManager
													.getOfferDetail(idoffer);
											dialog.cancel();
										}
									})
							.setNegativeButton(getResources().getString(R.string.dialog_next),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog,
															final int id) {
											dialog.cancel();
										}
									});
					android.app.AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	// start dialog after click on add offer when no credits avaible
	public void noCreditDialog() {
		// OK just closes the dialog; the other button opens a chooser for an e-mail to the sales
		// address and then closes.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
				.setTitle(R.string.credits_label)
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.send_email_label, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@shop.example"});
						// The chooser lets the user pick any app that handles ACTION_SEND; the
						// recipient is prefilled through EXTRA_EMAIL.
						activityMain.startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email_label) + "..."));
						dialog.dismiss();
					}
				});

		builder.setMessage(R.string.no_credit_message);
		builder.create();
		builder.show();
	}

	/**
	 * Both buttons lead to the photo step of a new offer; only No deletes the saved request first.
	 */
	public void savedOfferDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
				.setTitle(R.string.unfinished_offer_text)
				.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();


						startFotoNewOffer();

					}
				})
				.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						deleteRequestAddOffer();

						dialog.dismiss();

						startFotoNewOffer();
					}
				});

		builder.setMessage(R.string.unfinished_offer_question);
		builder.create();
		builder.show();
	}

	/**
	 * setIntent replaces what getIntent returns, so onResume reads ID_PLACE from the newest
	 * intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * The request behind the token is read from resp.getPassed: either a RequestAuth object or,
	 * when it was parsed from JSON without a type, Gson's LinkedTreeMap read by key. Any failure
	 * in reading it opens the login screen and leaves loggedIn untouched.
	 */
	private void processResponse(ResponseAuth resp) {
		try {
			if (resp.getPassed() instanceof RequestAuth) {
				RequestAuth reqAuth = (RequestAuth) resp.getPassed();
				accountHelper.addAccount(reqAuth.getNumber(), resp.getToken());
				number = new Long(reqAuth.getNumber());
				prefix = reqAuth.getPrefix();
			} else {
				LinkedTreeMap requestAuth = (LinkedTreeMap) resp.getPassed();
				accountHelper.addAccount((String) requestAuth.get("number"), resp.getToken());
				// The number text is parsed to a long, e.g. "111222333" gives 111222333; text that
				// is not a number throws and ends in openLogin.
				number = new Long((String) requestAuth.get("number"));
				prefix = (String) requestAuth.get("prefix");
			}
		} catch (Throwable e){
			openLogin();
			return;
		}

		loggedIn = true;

		// The top screen is popped and the tutorial wrapper removed, so the screen the caller
		// opens next is not stacked over them.
		fragmentManager.popBackStack();
		FragmentTutorialWrapper wrapper = (FragmentTutorialWrapper) fragmentManager.findFragmentByTag(FragmentTutorialWrapper.class.getSimpleName());
		if (wrapper != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(wrapper);
			transaction.commit();
		}

		// Rights and screen flags are copied only after a successful parse, then the place
		// download starts.
		is_partner = resp.getIsPartner();
		add_offer = resp.getAuthRights().getAdd_offer();
		frame_text = resp.getAuthRights().getFrame_text();
		public_id = resp.getPublicId();
		voucherScreen = resp.isVoucherScreen();
		voucher_screenCanSkip = resp.isVoucher_screenCanSkip();
		marketingScreen = resp.isMarketingScreen();
		loadOfflineData();
	}

	/**
	 * Only while connected: asks for places changed since placesAutoTime, with a Location built
	 * from getMyLat and getMyLon as position. The stored time moves forward only on a successful
	 * COM_PLACES_AUTO result.
	 */
	public void loadOfflineData(){
		if(isConnected()){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// Falls back to defaultDBDateUpdate when no download has succeeded since install or
			// the last version change.
			String time = prefs.getString("placesAutoTime", defaultDBDateUpdate);
			LatLng last_screen_pos = new LatLng(getMyLat(), getMyLon());
			Location position = new Location("");
			position.setLatitude(last_screen_pos.latitude);
			position.setLongitude(last_screen_pos.longitude);

			taskManager.getPlacesAuto(time, position);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case LOCATION_PERMISION: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int secondperm = grantResults[1];

				}
				return;
			}
			case WRITE_EXTERNAL_STORAGE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int secondperm = grantResults[1];

				}
				return;
			}
		}
	}

	/**
	 * versionCode of the installed package, compared in onCreate with the one stored in
	 * preferences.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void sendInstallProfileLog(){
		// Sends only when logs are queued. The list is cleared when the COM_INSTALL_PROFILE_LOG result arrives.
		if(!getRequestInstallProfileLogs().isEmpty()){
			taskManager.sendInstallProfileLog(getRequestInstallProfileLogs());
		}
	}
}
