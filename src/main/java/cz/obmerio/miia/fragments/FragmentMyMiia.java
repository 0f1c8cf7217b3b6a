/*
 * Shows the offer list with swipe-to-refresh, a "load more" row and a discount button tied to the
 * connection state. Offer downloads always run as TaskOffersCollection under key
 * COM_OFFERS_COLLECTION. The adapter is told the same page through loadData or setCurrentPage.
 * current_page is shared by onCreate, the item clicks and update. Refreshing shows the spinner and
 * requests page 1, and update clears the spinner. When offline, the list is swapped for a
 * no-access panel whose button opens the coverage map. The toolbar icon mirrors the three
 * connection states.
 */
package cz.obmerio.miia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cz.obmerio.miia.ApplicationMiia;
import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsMiiaConnection;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.network.TaskOffersCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment
@OptionsMenu(R.menu.menu_my_miia)
public class FragmentMyMiia extends FragmentAbstract implements SwipeRefreshLayout.OnRefreshListener,
        ConstantsMiiaConnection {
    /**
     * Set in onPrepareOptionsMenu; until then setupMenuIcon does nothing.
     */
    public MenuItem connection_icon;

    @ViewById(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.butVyzadatSlevu)
    protected Button butDisc;
    @ViewById(R.id.list)
    protected ListView listView;
    @ViewById(R.id.layout_top_back)
    protected LinearLayout backLayout;
    @ViewById(R.id.no_access_layout)
    protected RelativeLayout noAccessView;
    @ViewById(R.id.no_access_btn)
    protected Button noAccessBtn;

    protected BaseAdapter adapter;

    /**
     * Root inflated in onCreateView, kept only so it can be invalidated after visibility changes.
     */
    private View view;
    DatabaseConnector db;

    /**
     * One-based page index. It advances only on a "dummy" row click that the database allows, and
     * onRefresh requests page 1 without changing it.
     */
    private int current_page = 1;

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().show();

        // The discount button is visible only when connected to Miia, the same state that selects
        // the full drawer icon in setupMenuIcon.
        if (activity.getMiia_connection_state() != CONNECTED_TO_MIIA) {
            butDisc.setVisibility(View.GONE);
        } else {
            butDisc.setVisibility(View.VISIBLE);
        }
        // Redraws the root so the new button visibility shows at once.
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = DatabaseConnector.getInstance(this.activity);
        // The adapter exists before any view; afterViews attaches it to listView.
        adapter = new AdapterMyMiia(activity);
        // download offers
        if (activity.isConnected()) {
            // Task key COM_OFFERS_COLLECTION is shared with the paging and refresh paths, so every offers download
            // uses the same slot.
            taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(current_page)));
            ((AdapterMyMiia) adapter).loadData(current_page);
        }
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FragmentMyMiia_ takes this same root as the view it searches for bound views.
        view = inflater.inflate(R.layout.fragment_my_miia, container, false);
        return view;
    }

    @AfterViews
    protected void afterViews() {
        backLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        // The list and the no-access panel are shown as a pair chosen by connectivity; onRefresh
        // switches the same pair later.
        if (!activity.isConnected()) {
            listView.setVisibility(View.GONE);
            noAccessView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noAccessView.setVisibility(View.GONE);


        }

    }

    @Click(R.id.butVyzadatSlevu)
    protected void onClickButtonDiscount() {
        // A discount request always asks for page 1 with type "specialOffer", whatever
        // current_page is.
        RequestOffersCollection request = new RequestOffersCollection(1);
        request.setType("specialOffer");
        taskManager.getSpecialOffer(request);
    }

    @ItemClick(R.id.list)
    protected void onItemClickListView(ResponseOffer responseOffer) {
        // A null item is ignored. An id of "dummy", in any case, is the load-more row; other items
        // are handled by their type.
        if (responseOffer != null) {
            if (responseOffer.getId().equalsIgnoreCase("dummy")) {
                // Example: current_page 1, and the database says page 2 can be downloaded. The
                // page becomes 2, a download for page 2 starts if online, and the adapter is set
                // to page 2. update then calls loadData(2). When the database refuses, update
                // still reloads page 1.
                if (db.offersPageIsNextDownloadable(current_page)) {
                    current_page++;
                    if (activity.isConnected()) {
                        taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(current_page)));
                    }
                    ((AdapterMyMiia) adapter).setCurrentPage(current_page);
                }
                update();
            } else if (responseOffer.getType().equals("offer")) {
                // An offer's id is parsed as an integer for the detail request; a non-numeric id
                // throws NumberFormatException here.
                taskManager.getOfferDetail(Integer.valueOf(responseOffer.getId()));
            } else if (responseOffer.getType().equals("miia_info")) {

                // A miia_info item opens its link in a viewer only when the link is non-blank and
                // the device is connected; otherwise the click does nothing more.
                swipeRefreshLayout.setRefreshing(false);
                String linkURLString = responseOffer.getLinkURL();
                if (linkURLString != null && linkURLString.trim().length() > 0) {
                    if (activity.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURLString));
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        connection_icon = menu.findItem(R.id.menu_my_miia);

        super.onPrepareOptionsMenu(menu);

        if (activity != null) {
            // The icon is updated only while the application reports its activity as visible.
            if (ApplicationMiia.isActivityVisible())
                setupMenuIcon(activity.getMiia_connection_state());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar icon opens the discount browser: categories (COM_GET_CATEGORIES) asked for with
        // category_for_offer false open it.
        if (item.getItemId() == R.id.menu_my_miia) {
            // The same icon, whatever drawable setupMenuIcon gave it, always triggers the
            // categories request.
            taskManager.getCategories();
        }
        // The super result is returned, so this handler does not itself mark the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the three known states change the drawable; any other value leaves the current icon.
     */
    public void setupMenuIcon(int connState) {
        if (connection_icon != null) {
            switch (connState) {
                case NOT_CONNECTED:
                    connection_icon.setIcon(activity.getResources().getDrawable(R.drawable.drawer_icon_no_connection));
                    break;
                case CONNECTED_TO_WIFI:
                    connection_icon.setIcon(activity.getResources().getDrawable(R.drawable.drawer_icon_wifi_only));
                    break;
                case CONNECTED_TO_MIIA:
                    connection_icon.setIcon(activity.getResources().getDrawable(R.drawable.drawer_icon));
                    break;
            }
        }
    }

    /**
     * Applies the same button rule as onResume, but tolerates an unbound button, then refreshes
     * the list through onRefresh.
     */
    public void checkButton() {
        if (activity.getMiia_connection_state() != CONNECTED_TO_MIIA) {
            if (butDisc != null)
                butDisc.setVisibility(View.GONE);
        } else {
            if (butDisc != null)
                butDisc.setVisibility(View.VISIBLE);
        }
        onRefresh();
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Reloads the adapter for current_page and stops the refresh spinner that onRefresh started.
     */
    public void update() {
        if (adapter != null) {
            ((AdapterMyMiia) adapter).loadData(current_page);
        }
        swipeRefreshLayout.setRefreshing(false);
        if (view != null) {
            view.invalidate();
        }

    }

    @Override
    public void onRefresh() {
        // Any exception is logged and swallowed, so a failed refresh leaves the views as they
        // were.
        try {
            if (activity.isConnected()) {
                listView.setVisibility(View.VISIBLE);
                noAccessView.setVisibility(View.GONE);
                // Removes any entry under key COM_OFFERS_COLLECTION before a new page-1 download is started.
                taskManager.tasks.remove(Integer.valueOf(COM_OFFERS_COLLECTION));
                taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(1)));

                // The spinner stays on until update sets it off.
                swipeRefreshLayout.setRefreshing(true);
            } else {
                // When the bound fields are null, as after onDestroyView, the views are searched
                // in the activity's whole hierarchy instead.
                if (listView == null)
                    listView = (ListView) activity.findViewById(R.id.list);
                if (noAccessView == null)
                    noAccessView = (RelativeLayout) activity.findViewById(R.id.no_access_layout);
                if (swipeRefreshLayout == null)
                    swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);

                listView.setVisibility(View.GONE);
                noAccessView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            Log.e("FragmentMyMiia", "onRefresh failed", e);
        }
    }

    @Click(R.id.no_access_btn)
    public void clickMapBtn() {
        // Opens the coverage map from the no-access panel.
        activity.openMapCoverage();
    }
}
