/*
 * Subclass of FragmentMyMiia that binds its annotated views, click handlers and item clicks
 * through the AndroidAnnotations notifier API. onCreate registers this fragment with its own
 * notifier and turns on its options menu. onViewCreated fires the notifier, and onViewChanged then
 * finds the six views, attaches the listeners and calls afterViews. onDestroyView nulls those
 * references; FragmentMyMiia.onRefresh then falls back to lookups in the activity.
 * onCreateOptionsMenu inflates menu_my_miia.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cz.obmerio.miia.R;
import cz.obmerio.miia.objects.response.ResponseOffer;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMyMiia_
    extends FragmentMyMiia
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes init_ register with it; the previous notifier
        // is restored after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a root exists or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FragmentMyMiia inflates fragment_my_miia itself, so its root is used as is.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        butDisc = null;
        listView = null;
        backLayout = null;
        noAccessView = null;
        noAccessBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Turns the options menu on before the superclass onCreate runs, which also calls
        // setHasOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentMyMiia_ .FragmentBuilder_ builder() {
        return new FragmentMyMiia_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout) );
        butDisc = ((Button) hasViews.internalFindViewById(R.id.butVyzadatSlevu));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        backLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_top_back));
        noAccessView = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_access_layout));
        noAccessBtn = ((Button) hasViews.internalFindViewById(R.id.no_access_btn));
        // Each listener is attached only if its view exists in the layout.
        if (butDisc!= null ) {
            butDisc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButtonDiscount();
                }
            });
        }
        if (noAccessBtn!= null ) {
            noAccessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickMapBtn();
                }
            });
        }
        if (listView!= null ) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked row's adapter item is cast to ResponseOffer; onItemClickListView
                    // then handles null, "dummy", "offer" and "miia_info" items.
                    onItemClickListView(((ResponseOffer) adapterView.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after every field is assigned, because afterViews uses backLayout,
        // swipeRefreshLayout, listView and noAccessView.
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated into whatever the menu already holds; onPrepareOptionsMenu later finds
        // menu_my_miia in it.
        inflater.inflate(R.menu.menu_my_miia, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMyMiia_ .FragmentBuilder_, FragmentMyMiia>
    {


        @Override
        public FragmentMyMiia build() {
            FragmentMyMiia_ fragment_ = new FragmentMyMiia_();
            // args is filled through the FragmentBuilder setters and becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
