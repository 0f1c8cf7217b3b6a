/*
 * Base activity that swaps the screens shown in R.id.container and keeps the toolbar and
 * navigation drawer in step with whichever screen is on top. Each screen is a fragment whose tag
 * and back-stack name are both its class's simple name. That shared name lets findFragmentByTag,
 * dismissFragmentsUntilRightOne and updateDrawer recognize screens. Drawer taps enter through
 * onNavigationDrawerItemSelected, which maps row positions, shifted by add_offer, to the open and
 * start methods. Back presses go through onBackPressed and tryToDismissFragment, which read the
 * top entry's name and let updateDrawer restore the title, action bar and checked row. The class
 * also holds public state: per-account offer drafts, credit, coordinates, filter values and one
 * progress dialog with an optional auto-dismiss timer.
 */
package cz.obmerio.miia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.constants.ConstantsNetwork;
import cz.obmerio.miia.fragments.FragmentAddWifi_;
import cz.obmerio.miia.fragments.FragmentDetailWifi;
import cz.obmerio.miia.fragments.FragmentDiscount;
import cz.obmerio.miia.fragments.FragmentDiscountFiltr;
import cz.obmerio.miia.fragments.FragmentMyAccount_;
import cz.obmerio.miia.fragments.FragmentMyMiia_;
import cz.obmerio.miia.fragments.FragmentNavigationDrawer;
import cz.obmerio.miia.fragments.FragmentProgress_;
import cz.obmerio.miia.fragments.adapters.AdapterTutRegistration;
import cz.obmerio.miia.fragments.adapters.CategoryItem;
import cz.obmerio.miia.fragments.add_offer.FragmentEnterOffer;
import cz.obmerio.miia.fragments.add_offer.FragmentEnterOffer3;
import cz.obmerio.miia.fragments.add_offer.FragmentFinishEnterOffer;
import cz.obmerio.miia.fragments.add_offer.FragmentPhotoNewOffer_;
import cz.obmerio.miia.fragments.auth.FragmentVerification_;
import cz.obmerio.miia.fragments.map_coverage.FragmentMapCoverageWrapper_;
import cz.obmerio.miia.fragments.settings.FragmentSettings_;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialWrapper;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.network.wifi.ProfileManager;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.response.ResponseAddOffer;
import cz.obmerio.miia.objects.response.ResponseAppOffer;
import cz.obmerio.miia.objects.response.ResponseCategories;
import cz.obmerio.miia.objects.response.ResponseCategory;
import cz.obmerio.miia.objects.response.ResponseCurrentCredit;
import cz.obmerio.miia.objects.response.ResponseDetail;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityDrawerAware extends ActivityNetworkAware implements FragmentNavigationDrawer.NavigationDrawerCallbacks, ConstantsNetwork {

    /**
     * Static reference read for connection checks and authPreferences. openMapCoverage, openLogin,
     * updateDrawer and the drawer actions dereference it without a null check, so it must be set
     * before any of them run.
     */
    public static ActivityMain activityMain;

    /**
     * Milliseconds, as handed to Handler.postDelayed, so 10000 is ten seconds.
     */
    public static final long DIALOG_TIMEOUT = 10000;
    /**
     * The one progress dialog reused by showProgressDialog; null means none is showing, and the
     * next show call creates a new one.
     */
    ProgressDialog progressDialog;

    /**
     * Assigned in onCreate, so every navigation method here must run after onCreate.
     */
    protected FragmentManager fragmentManager;
    private FragmentTutorialWrapper fragmentTutorialWrapper;

    /**
     * Not assigned in this class. onPostCreate, startLogin, openLogin, selectItemDrawer and logout
     * dereference it, so it must be set before they run.
     */
    public FragmentNavigationDrawer mNavigationDrawerFragment;
    public TaskManager taskManager;
    public Toolbar toolbar;

    public Drawable toolbarback;
    public AccountHelper accountHelper;
    public ProfileManager profileManager;

    // pending offer drafts keyed by account name
    private Map<String, RequestAddOffer> requestAddOffer = new HashMap<>();

    public ResponseCurrentCredit currentCredit = null;
    public int mapCurrentPage = 1;
    /**
     * Default coordinates kept until setMyLat and setMyLon replace them.
     */
    public double myLat = 50.0755;
    public double myLon = 14.4378;

    public boolean category_for_offer = false;
    public ArrayList<Integer> filter_scope = new ArrayList<>();
    public long filter_distance = 0;
    public int is_partner = 0;
    /**
     * When 1, an extra drawer row sits at position 4, and onNavigationDrawerItemSelected and
     * updateDrawer shift every later row by one.
     */
    public int add_offer = 0;
    public int frame_text = 0;
    public boolean login = false;

    /**
     * Returns the draft stored under the current account name from getMain(), or null when that
     * account has none.
     */
    public RequestAddOffer getRequestAddOffer() {
        if (requestAddOffer.containsKey(getMain().getAccountName()))
            return requestAddOffer.get(getMain().getAccountName());
        else
            return null;
    }

    /**
     * Removes only the current account's draft; drafts of other account names stay in the map.
     */
    public void deleteRequestAddOffer() {
        if (requestAddOffer.containsKey(getMain().getAccountName())) {
            requestAddOffer.remove(getMain().getAccountName());
        }
    }

    /**
     * Replaces whatever draft the current account had. A null argument is stored as well, and
     * getRequestAddOffer then returns null for that account.
     */
    public void setRequestAddOffer(RequestAddOffer requestAddOffer) {
        deleteRequestAddOffer();
        this.requestAddOffer.put(getMain().getAccountName(), requestAddOffer);
    }

    public double getMyLat() {
        return myLat;
    }

    public void setMyLat(double myLat) {
        this.myLat = myLat;
    }

    public double getMyLon() {
        return myLon;
    }

    public void setMyLon(double myLon) {
        this.myLon = myLon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, once the drawer state may have been restored, so the toggle
        // indicator matches whether the drawer is open. mNavigationDrawerFragment must already be
        // set here.
        mNavigationDrawerFragment.getDrawerToggle().syncState();
    }

    public void openMapCoverage() {
        // The title depends on connectivity: the coverage label when activityMain reports a
        // connection, the list label otherwise.
        if (activityMain.isConnected())
            toolbar.setTitle(this.getResources().getString(R.string.label_map_coverage));
        else
            toolbar.setTitle(this.getResources().getString(R.string.label_list));
        toolbar.setSubtitle("");
        toolbar.setBackgroundDrawable(this.toolbarback);
        FragmentMapCoverageWrapper_ fragmentMapCoverage = (FragmentMapCoverageWrapper_) fragmentManager.findFragmentByTag(FragmentMapCoverageWrapper_.class.getSimpleName());

        if (fragmentMapCoverage == null) {
            fragmentMapCoverage = new FragmentMapCoverageWrapper_();
            fragmentManager.beginTransaction().add(R.id.container, fragmentMapCoverage, FragmentMapCoverageWrapper_.class.getSimpleName())
                    .addToBackStack(FragmentMapCoverageWrapper_.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            // Runs the add at once, so a second call right after finds the fragment by tag instead
            // of adding a duplicate.
            fragmentManager.executePendingTransactions();
        } else {
            // An existing instance is reused: the entries above it are popped and no second copy
            // is added.
            dismissFragmentsUntilRightOne(FragmentMapCoverageWrapper_.class.getSimpleName());
        }
    }

    protected void openMyAccount() {
        toolbar.setTitle(this.getResources().getString(R.string.label_my_account));
        toolbar.setSubtitle("");
        toolbar.setBackgroundDrawable(this.toolbarback);
        FragmentMyAccount_ fragmentMyAccount = (FragmentMyAccount_) fragmentManager.findFragmentByTag(FragmentMyAccount_.class.getSimpleName());

        // Unlike openMapCoverage, the add is left pending here, so a second call before it
        // executes can still find no fragment and add another.
        if (fragmentMyAccount == null) {
            fragmentMyAccount = new FragmentMyAccount_();
            fragmentManager.beginTransaction().add(R.id.container, fragmentMyAccount, FragmentMyAccount_.class.getSimpleName())
                    .addToBackStack(FragmentMyAccount_.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else {
            dismissFragmentsUntilRightOne(FragmentMyAccount_.class.getSimpleName());
        }
    }

    public void openSettings() {
        toolbar.setTitle(this.getResources().getString(R.string.label_settings));
        toolbar.setSubtitle("");
        toolbar.setBackgroundDrawable(this.toolbarback);
        FragmentSettings_ fragmentSettings = (FragmentSettings_) fragmentManager.findFragmentByTag(FragmentSettings_.class.getSimpleName());

        if (fragmentSettings == null) {
            fragmentSettings = new FragmentSettings_();
            fragmentManager.beginTransaction().add(R.id.container, fragmentSettings, FragmentSettings_.class.getSimpleName())
                    .addToBackStack(FragmentSettings_.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else {
            dismissFragmentsUntilRightOne(FragmentSettings_.class.getSimpleName());
        }
    }

    public void openDiscount(ResponseCategories categories) {
        toolbar.setTitle(this.getResources().getString(R.string.label_discount));
        toolbar.setSubtitle("");
        FragmentDiscount fragmentDiscount = (FragmentDiscount) fragmentManager.findFragmentByTag(FragmentDiscount.class.getSimpleName());

        // An existing discount screen is popped with every screen above it, then a fresh instance
        // is always built with the new categories.
        if (fragmentDiscount != null) {
            fragmentManager.popBackStack(FragmentDiscount.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentDiscount = null;
        }

        if (fragmentDiscount == null) {
            fragmentDiscount = new FragmentDiscount();
            // categories must not be null; only its list is handed to the new fragment.
            fragmentDiscount.setCategories(categories.getCategories());
            fragmentManager.beginTransaction().add(R.id.container, fragmentDiscount, FragmentDiscount.class.getSimpleName())
                    .addToBackStack(FragmentDiscount.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    public void showEnterOffer3(ArrayList<ResponseAppOffer> appOffers_provozny, ArrayList<ResponseAppOffer> appOffers_klient, ArrayList<CategoryItem> categoryItems) {

        // When an instance already exists nothing happens, and the lists passed in this call are
        // not given to it.
        FragmentEnterOffer3 _fragmentNewOffer = (FragmentEnterOffer3) fragmentManager.findFragmentByTag(FragmentEnterOffer3.class.getSimpleName());

        if (_fragmentNewOffer == null) {
            _fragmentNewOffer = new FragmentEnterOffer3();
            _fragmentNewOffer.setAppOffers_klient(appOffers_klient);
            _fragmentNewOffer.setAppOffers_provozny(appOffers_provozny);
            _fragmentNewOffer.setCategoryItems(categoryItems);
            getSupportFragmentManager().beginTransaction().add(R.id.container, _fragmentNewOffer, FragmentEnterOffer3.class.getSimpleName())
                    .addToBackStack(FragmentEnterOffer3.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    public void openDiscountFiltr(ArrayList<ResponseCategory> categories, int current_page) {
        toolbar.setTitle(this.getResources().getString(R.string.label_discount));
        toolbar.setSubtitle("");
        // This screen uses an orange toolbar, while the other screens restore toolbarback.
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.orange));

        FragmentDiscountFiltr fragmentDiscountFiltr = (FragmentDiscountFiltr) fragmentManager.findFragmentByTag(FragmentDiscountFiltr.class.getSimpleName());

        // Like showEnterOffer3, an existing instance is left as it is, with its old categories and
        // page.
        if (fragmentDiscountFiltr == null) {
            fragmentDiscountFiltr = new FragmentDiscountFiltr();
            fragmentDiscountFiltr.setCategories(categories);
            fragmentDiscountFiltr.current_page = current_page;
            fragmentManager.beginTransaction().add(R.id.container, fragmentDiscountFiltr, FragmentDiscountFiltr.class.getSimpleName())
                    .addToBackStack(FragmentDiscountFiltr.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    public void startLogin() {
        FragmentVerification_ _fragmentLogin = (FragmentVerification_) fragmentManager.findFragmentByTag(FragmentVerification_.class.getSimpleName());

        if (_fragmentLogin == null) {
            _fragmentLogin = new FragmentVerification_();
            fragmentManager.beginTransaction().add(R.id.container, _fragmentLogin, FragmentVerification_.class.getSimpleName())
                    .addToBackStack(FragmentVerification_.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }

        // Locks the drawer closed so it cannot be opened by gesture while verification is shown;
        // nothing in this class unlocks it again.
        mNavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void startTutorial() {

        fragmentTutorialWrapper = (FragmentTutorialWrapper) fragmentManager.findFragmentByTag(FragmentTutorialWrapper.class.getSimpleName());
        if (fragmentTutorialWrapper == null) {
            fragmentTutorialWrapper = new FragmentTutorialWrapper();
            Bundle bundle = new Bundle();
            // Adapter 1 here against 0 in startRegistrationTutorial; the wrapper reads this
            // argument to pick its pages.
            bundle.putInt("adapter", 1);
            fragmentTutorialWrapper.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Unlike the other screens, this add is not put on the back stack, so back does not
            // pop it as an entry.
            fragmentTransaction.add(R.id.container, fragmentTutorialWrapper, FragmentTutorialWrapper.class.getSimpleName());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * E-mail login, registration and the registration tutorial open over the phone screen.
     */
    public void openAuthScreen(Fragment fragment, String tag) {
        // There is no lookup by tag first, so calling this twice with the same tag stacks two
        // instances under one name.
        fragmentManager.beginTransaction().add(R.id.container, fragment, tag).addToBackStack(tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    /**
     * The registration tutorial (adapter 0), for an e-mail account whose phone is not checked yet.
     * Its last page logs in again; that answer goes on to the phone check.
     */
    public void startRegistrationTutorial() {
        FragmentTutorialWrapper wrapper = new FragmentTutorialWrapper();
        Bundle bundle = new Bundle();
        bundle.putInt("adapter", 0);
        wrapper.setArguments(bundle);
        openAuthScreen(wrapper, AdapterTutRegistration.class.getSimpleName());
    }

    public void openLogin() {
        FragmentVerification_ fragment = (FragmentVerification_) fragmentManager.findFragmentByTag(FragmentVerification_.class.getSimpleName());
        // Stored auth preferences are cleared on every call, whether a verification screen is
        // created or reused.
        activityMain.authPreferences.clear();
        if (fragment == null) {
            fragment = new FragmentVerification_();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, FragmentVerification_.class.getSimpleName());
            fragmentTransaction.addToBackStack(FragmentVerification_.class.getSimpleName());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        } else {
            dismissFragmentsUntilRightOne(FragmentVerification_.class.getSimpleName());
        }

        mNavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void progressInstallProfile() {
        // A new progress screen is added on each call without checking for an existing one, so
        // repeated calls stack several entries with the same name.
        FragmentProgress_ _fragmentProgress = new FragmentProgress_();
        getSupportFragmentManager().beginTransaction().add(R.id.container, _fragmentProgress, FragmentProgress_.class.getSimpleName())
                .addToBackStack(FragmentProgress_.class.getSimpleName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void progressInstallProfile(String id) {
        FragmentProgress_ _fragmentProgress = new FragmentProgress_();
        // Same as the no-argument version, except the fragment is given this profile id before it
        // is added.
        _fragmentProgress.setAndroidProfileId(id);
        getSupportFragmentManager().beginTransaction().add(R.id.container, _fragmentProgress, FragmentProgress_.class.getSimpleName())
                .addToBackStack(FragmentProgress_.class.getSimpleName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void startFotoNewOffer() {
        FragmentPhotoNewOffer_ _fragmentPhotoNewOffer = new FragmentPhotoNewOffer_();
        getSupportFragmentManager().beginTransaction().add(R.id.container, _fragmentPhotoNewOffer, FragmentPhotoNewOffer_.class.getSimpleName())
                .addToBackStack(FragmentPhotoNewOffer_.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void startEnterOffer() {
        FragmentEnterOffer _fragmentNewOffer = new FragmentEnterOffer();
        getSupportFragmentManager().beginTransaction().add(R.id.container, _fragmentNewOffer, FragmentEnterOffer.class.getSimpleName())
                .addToBackStack(FragmentEnterOffer.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void startFinishEnterOffer(ArrayList<ResponseWifiPoint> points, ResponseAddOffer addOffer) {
        // The points and offer response are handed to the fragment before the commit, so they are
        // in place when it is created.
        FragmentFinishEnterOffer _startFinishEnterOffer = new FragmentFinishEnterOffer();

        _startFinishEnterOffer.setWifiPoints(points);
        _startFinishEnterOffer.setResponseOffer(addOffer);

        getSupportFragmentManager().beginTransaction().add(R.id.container, _startFinishEnterOffer, FragmentFinishEnterOffer.class.getSimpleName())
                .addToBackStack(FragmentFinishEnterOffer.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void openAddPlace() {
        // The action bar is hidden for this screen; updateDrawer shows it again when a screen such
        // as My Miia or Settings returns to the top.
        getSupportActionBar().hide();
        FragmentAddWifi_ fragmentAddWifi = (FragmentAddWifi_) fragmentManager.findFragmentByTag(FragmentAddWifi_.class.getSimpleName());

        if (fragmentAddWifi == null) {
            fragmentAddWifi = new FragmentAddWifi_();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragmentAddWifi, FragmentAddWifi_.class.getSimpleName());
            fragmentTransaction.addToBackStack(FragmentAddWifi_.class.getSimpleName());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        } else {
            dismissFragmentsUntilRightOne(FragmentAddWifi_.class.getSimpleName());
        }
    }

    public void showDetailWifi(ResponseDetail point) {
        getSupportActionBar().hide();
        FragmentDetailWifi fragment = new FragmentDetailWifi();

        // point must not be null. Its fields are copied into the fragment's arguments, which the
        // system keeps if the fragment is recreated.
        Bundle data = new Bundle();
        data.putString("name", point.getName());
        data.putString("address", point.getAddress());
        data.putString("des", point.getDesc());
        data.putDouble("lat", point.getLat());
        data.putDouble("lon", point.getLon());
        data.putInt("is_miia", point.getIs_miia());
        data.putInt("can_connect", point.getCan_connect());
        data.putString("ssid", point.getSsid());
        data.putString("id", point.getId());
        data.putInt("subscribed", point.getSubscribed());

        fragment.setArguments(data);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.container, fragment, FragmentDetailWifi.class.getSimpleName());
        fragmentTransaction.addToBackStack(FragmentDetailWifi.class.getSimpleName());

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    protected void openMyMiia() {
        // The work is posted to the UI thread, so callers on other threads can use it; the toolbar
        // and fragment transactions are touched only from that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setSubtitle(connection_label);
                toolbar.setTitle(getResources().getString(R.string.label_my_miia));
                toolbar.setBackgroundDrawable(toolbarback);
                getSupportActionBar().show();
                selectItemDrawer(0);
                FragmentMyMiia_ fragment = (FragmentMyMiia_) fragmentManager.findFragmentByTag(FragmentMyMiia_.class.getSimpleName());
                if (fragment == null) {
                    fragment = new FragmentMyMiia_();
                    // Home is the bottom entry that adding a place or an offer pops back to, so
                    // the screens of a sign-in or registration go first.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container, fragment, FragmentMyMiia_.class.getSimpleName());
                    transaction.addToBackStack(FragmentMyMiia_.class.getSimpleName());
                    transaction.setTransition((FragmentTransaction.TRANSIT_FRAGMENT_OPEN));
                    // commit throws IllegalStateException once the activity has saved its state;
                    // the exception is logged and the transaction is dropped rather than crashing.
                    try {
                        transaction.commit();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "already committed.");
                    }
                    fragmentManager.executePendingTransactions();
                } else {
                    // When My Miia already exists, its button is refreshed and the screens above
                    // it are popped.
                    fragment.checkButton();
                    dismissFragmentsUntilRightOne(FragmentMyMiia_.class.getSimpleName());
                }
            }
        });
    }

    // pops the back stack until the entry named by tag is on top; closes the activity when the stack is empty
    private void dismissFragmentsUntilRightOne(String tag) {
        // popBackStack only queues a pop, so the count and indices read here stay those of the
        // stack before any pop.
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Walks from the top entry down and queues one pop per entry until it meets the tag.
            // For the stack [MyMiia, Settings, Detail] and tag MyMiia: index 2 Detail pops, index
            // 1 Settings pops, index 0 matches and stops, so two pops are queued. When the tag is
            // absent, every entry is popped.
            for (int i = count; i > 0; i--) {
                if (fragmentManager.getBackStackEntryAt(i - 1).getName().equals(tag))
                    break;
                else
                    try {
                        fragmentManager.popBackStack();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
            }
        } else {
            // With an empty back stack there is nothing to return to, so the activity closes.
            finish();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 4 and 5 depend on add_offer. With add_offer == 1, 4 loads the current credit,
        // 5 installs a profile and 6 logs out. Otherwise 4 installs a profile and 5 logs out.
        // Actions that need the network show an error dialog when disconnected.
        // Row 5 (6 with add_offer) adds a place, as updateDrawer marks it; the rows after it move up one.
        if (position == 5 + add_offer) {
            openAddPlace();
            return;
        } else if (position > 5 + add_offer)
            position--;
        switch (position) {
            case 0:
                openMyMiia();
                break;
            case 1:
                openMapCoverage();
                break;
            case 2:
                openMyAccount();
                break;
            case 3:
                openSettings();
                break;
            case 4:
                if (activityMain.isConnected()) {
                    if (add_offer == 1)
                        taskManager.getCurrentCredit();
                    else
                        this.progressInstallProfile();
                } else {
                    notAllowedMenuOption();
                }
                break;
            case 5:
                if (add_offer == 1) {
                    if (activityMain.isConnected())
                        this.progressInstallProfile();
                    else {
                        notAllowedMenuOption();
                    }
                } else {
                    taskManager.logoutUser();
                    // The saved account is removed, and login cleared, only when accountHelper
                    // still holds one; the server logout above is requested either way.
                    if (accountHelper.getSaved() != null) {
                        accountHelper.removeAccount();
                        login = false;
                    }
                    mNavigationDrawerFragment.updateDrawerState();
                    activityMain.authPreferences.clear();
                    // Pops are queued and not run here, so the count stays the same during the
                    // loop and one pop is queued for each entry.
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
                        fragmentManager.popBackStack();
                    // openLogin finds no verification screen in the emptied stack, adds a fresh
                    // one and locks the drawer.
                    this.openLogin();
                }
                break;

            case 6:
                taskManager.logoutUser();
                if (accountHelper.getSaved() != null) {
                    accountHelper.removeAccount();
                    login = false;
                }
                mNavigationDrawerFragment.updateDrawerState();
                activityMain.authPreferences.clear();
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
                    fragmentManager.popBackStack();
                this.openLogin();
        }
    }

    @Override
    protected String setupConnectionLabels(int miia_connection_state, String ssid_name) {
        String labelConnectionStatus = super.setupConnectionLabels(miia_connection_state, ssid_name);
        Log.i(TAG, "BACK " + getSupportFragmentManager().getBackStackEntryCount());
        // The subtitle is rewritten only when a single entry is on the stack, which is the bottom
        // screen; deeper screens keep the subtitle they set.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            toolbar.setSubtitle(labelConnectionStatus);
        }

        // The drawer fragment may not exist yet when the connection state first changes, hence the
        // null check here, unlike elsewhere.
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.setupConnectionLabelAndImage(miia_connection_state, labelConnectionStatus);
        }

        FragmentMyMiia_ fragment = (FragmentMyMiia_) getSupportFragmentManager().findFragmentByTag(FragmentMyMiia_.class.getSimpleName());
        if (fragment != null) {
            fragment.setupMenuIcon(miia_connection_state);
        }
        return labelConnectionStatus;
    }


    @Override
    public void onBackPressed() {

        fragmentManager.findFragmentByTag(FragmentProgress_.class.getSimpleName());
        // The superclass pops the top fragment entry at once, or finishes the activity when the
        // stack is empty, so the count read next is the new one.
        super.onBackPressed();
        // If the pop left the stack empty, tryToDismissFragment opens the login screen.
        tryToDismissFragment();
    }

    public void selectItemDrawer(int position) {
        // The list's checked row and the adapter's selected index are both set, so the highlight
        // and the adapter agree.
        mNavigationDrawerFragment.mDrawerListView.setItemChecked(position, true);
        mNavigationDrawerFragment.drawer_adapter.setSelectedIndex(position);
    }

    /**
     * Restores the toolbar, action bar and checked drawer row for the screen now on top, given its
     * back-stack name. Names not listed here leave everything as it is.
     */
    public void updateDrawer(String tag) {
        if (tag.equals(FragmentMyMiia_.class.getSimpleName())) {
            // The fragment must still be attached under this tag, or this dereferences null. The
            // pop is applied to its inner screen stack.
            fragmentManager.findFragmentByTag(tag).getChildFragmentManager().popBackStack();
            toolbar.setSubtitle(connection_label);
            toolbar.setTitle(this.getResources().getString(R.string.label_my_miia));
            getSupportActionBar().show();
            selectItemDrawer(0);
        } else if (tag.equals(FragmentDiscount.class.getSimpleName())) {
            getSupportActionBar().show();
            toolbar.setTitle(R.string.label_discount);
            toolbar.setSubtitle("");
            // A null drawable removes the background that openDiscountFiltr may have set to
            // orange.
            toolbar.setBackgroundDrawable(null);
            selectItemDrawer(1);
        } else if (tag.equals(FragmentMapCoverageWrapper_.class.getSimpleName())) {
            // The coverage screen shares drawer row 1 with the discount screen.
            activityMain.getSupportActionBar().show();
            selectItemDrawer(1);
        } else if (tag.equals(FragmentMyAccount_.class.getSimpleName())) {
            fragmentManager.findFragmentByTag(tag).getChildFragmentManager().popBackStack();
            toolbar.setTitle(this.getResources().getString(R.string.label_my_account));
            toolbar.setSubtitle("");
            toolbar.setBackgroundDrawable(this.toolbarback);
            getSupportActionBar().show();
            selectItemDrawer(2);
        } else if (tag.equals(FragmentSettings_.class.getSimpleName())) {
            fragmentManager.findFragmentByTag(tag).getChildFragmentManager().popBackStack();
            toolbar.setTitle(this.getResources().getString(R.string.label_settings));
            toolbar.setSubtitle("");
            toolbar.setBackgroundDrawable(this.toolbarback);
            getSupportActionBar().show();
            selectItemDrawer(3);
        } else if (tag.equals(FragmentPhotoNewOffer_.class.getSimpleName())) {
            getSupportActionBar().hide();
            // Row 4 is highlighted only when add_offer gives the offer row; otherwise the previous
            // selection stays.
            if (add_offer == 1)
                selectItemDrawer(4);
        } else if (tag.equals(FragmentAddWifi_.class.getSimpleName())) {
            getSupportActionBar().hide();
            // Matches the shifted place row in onNavigationDrawerItemSelected: row 5 normally, row
            // 6 when add_offer is 1.
            if (add_offer == 0)
                selectItemDrawer(5);
            else
                selectItemDrawer(6);
        } else if (tag.equals(FragmentDetailWifi.class.getSimpleName())) {
            getSupportActionBar().hide();
        }
    }

    public void tryToDismissFragment() {
        int count = fragmentManager.getBackStackEntryCount();
        Log.i(TAG, "" + count);
        // An empty stack means no screen is left to show, so the verification screen is opened.
        if (count == 0)
            this.openLogin();
        else if (count > 0) {
            // The top entry is at index count minus one; its name is the tag given when it was
            // added.
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(count - 1);
            if (backEntry != null) {
                String tag = backEntry.getName();
                updateDrawer(tag);
                Crashlytics.log(Log.INFO, TAG, "BACK TO " + tag);
            }
        }
    }

    public void showProgressDialog(boolean showDialog, String messageToShow) {
        showProgressDialog(showDialog, messageToShow, false);
    }

    /**
     * Three cases: an existing dialog only gets the new message; a missing one is created;
     * showDialog false dismisses and forgets any current dialog. Each show call without noTimer
     * starts its own timer. Example: showing "A" and then "B" five seconds later leaves two
     * timers, and the first closes the dialog ten seconds after "A".
     */
    public void showProgressDialog(boolean showDialog, String messageToShow, boolean noTimer) {
        if (showDialog && progressDialog != null) {
            progressDialog.setMessage(messageToShow);
            if (!noTimer)
                timerDelayRemoveDialog(DIALOG_TIMEOUT, progressDialog);
        } else if (showDialog && progressDialog == null) {
            // The last argument makes the spinner indeterminate, since no progress value is
            // tracked.
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.label_working), messageToShow, true);
            if (!noTimer)
                timerDelayRemoveDialog(DIALOG_TIMEOUT, progressDialog);
        } else if (progressDialog != null) {
            // Nothing is done when showDialog is false and no dialog exists.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread. Only the captured dialog is dismissed, and progressDialog
     * is cleared when it still holds that dialog, so the next call shows a new one.
     */
    public void timerDelayRemoveDialog(long time, final Dialog dialog) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
                // A later dialog created after this one was dismissed is not cleared by this older
                // timer.
                if (progressDialog == dialog)
                    progressDialog = null;
            }
        }, time);
    }

    private void notAllowedMenuOption() {
        // The OK listener is empty, and tapping the button still closes the dialog, as AlertDialog
        // buttons do.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.label_error))
                .setMessage(R.string.ERROR_NO_CONNECTION)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
