/*
 * onCreate creates an AdapterMyMiia, and onCreateView attaches it to the list inside the
 * swipe-refresh layout, then loads the collection's offers through update. Tapping an item of type
 * offer requests its detail from the TaskManager and stacks a FragmentOfferDetail carrying the id
 * and links. A miia_info item opens its link in another app. Pulling to refresh only stops the
 * spinner.
 */
package cz.obmerio.miia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsMiiaConnection;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;

import java.util.List;

/**
 * Lists the offers of a preset collection. setCollection must be called before the view is
 * created, because onCreateView reads it; a screen the system creates again has none and lists
 * nothing.
 */
public class FragmentAskDiscount extends
        FragmentWithListView implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        ConstantsMiiaConnection {

    private ResponseOffersCollection collection;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button butDisc;

    public void setCollection(ResponseOffersCollection collection) {
        this.collection = collection;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle(getResources().getString(R.string.label_discount));
        activity.toolbar.setSubtitle("");
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AdapterMyMiia(activity);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_miia, container, false);
        setupUI(v);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) swipeRefreshLayout.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The shared fragment_my_miia layout is reused here, with its butVyzadatSlevu button
        // hidden and the back bar shown; back-bar clicks reach FragmentAbstract.onClick as a back
        // press.
        butDisc = (Button) v.findViewById(R.id.butVyzadatSlevu);
        butDisc.setVisibility(View.GONE);
        LinearLayout layout_top_back = (LinearLayout) v.findViewById(R.id.layout_top_back);
        layout_top_back.setVisibility(View.VISIBLE);
        layout_top_back.setOnClickListener(this);

        if (collection != null)
            update(collection.getOffers());
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_my_miia, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ResponseOffer item = (ResponseOffer) adapterView.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        Log.e(TAG, item.getId());
        if (item.getType().equals("offer")) {
            // Integer.valueOf needs a numeric id; a non-numeric id throws NumberFormatException
            // before any fragment is added.
            taskManager.getOfferDetail(Integer.valueOf(item.getId()));
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentOfferDetail offerDetail = new FragmentOfferDetail();
            offerDetail.from_DB = false;
            offerDetail.setResponseOffer(item);
            Bundle args = new Bundle();
            args.putString(FragmentOfferDetail.class.getSimpleName(), item.getId());
            // A null link becomes an empty string, so the detail fragment always finds both keys.
            args.putString("ShareLink", (item.getShareLink() != null) ? item.getShareLink() : "");
            args.putString("LinkURL", (item.getLinkURL() != null) ? item.getLinkURL() : "");
            offerDetail.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            // add keeps this list underneath, and the back stack entry lets a back press remove
            // the detail and reveal the list again.
            ft.add(R.id.container, offerDetail, FragmentOfferDetail.class.getSimpleName());
            ft.addToBackStack(FragmentOfferDetail.class.getSimpleName());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } else if (item.getType().equals("miia_info")) {
            String url = item.getLinkURL();
            // A blank URL or no connection makes the tap do nothing.
            if (url != null && url.trim().length() > 0 && activity.isConnected()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
            }
        }


    }

    @Override
    public void onRefresh() {
        // No reload happens; the indicator is just stopped.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void update(List<ResponseOffer> data) {
        if (adapter != null) {
            ((AdapterMyMiia) adapter).loadDataFromArray(data, false);
        }
        // swipeRefreshLayout is only set in onCreateView, so calling update before the view exists
        // throws a NullPointerException.
        swipeRefreshLayout.setRefreshing(false);
    }

}
