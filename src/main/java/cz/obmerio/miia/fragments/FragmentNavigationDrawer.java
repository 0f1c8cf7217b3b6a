/*
 * Builds the drawer list, tracks which row is selected and passes each selection to the host
 * activity through NavigationDrawerCallbacks. It also drives an ActionBarDrawerToggle that hides
 * the toolbar menu while the drawer is open. The entries come from one of three string arrays,
 * chosen by whether an account is saved and by the activity's add_offer flag. The list is reloaded
 * whenever the drawer starts settling. The calls must come in order: onAttach captures the
 * callbacks, onCreateView creates the adapter and views, and the host must then call setUp.
 * onConfigurationChanged and onOptionsItemSelected use mDrawerToggle without a null check, so they
 * need setUp to have run.
 */
package cz.obmerio.miia.fragments;

import android.accounts.Account;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsMiiaConnection;
import cz.obmerio.miia.fragments.adapters.AdapterDrawer;

import java.util.ArrayList;

public class FragmentNavigationDrawer extends FragmentAbstract implements ConstantsMiiaConnection {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    public ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index of the checked row. Starting at 0 means the first entry is checked on first creation,
     * and selectItem keeps it current.
     */
    private int mCurrentSelectedPosition = 0;


    private TextView textView_header;
    private ImageView image_view_connection_icon;

    /**
     * Stays null until onCreateView runs. That is why selectItem and onDrawerStateChanged check
     * it, while updateDrawerState assumes the view already exists.
     */
    public AdapterDrawer drawer_adapter = null;

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts the fragment into onOptionsItemSelected, which hands the home/hamburger item to the
        // toggle.
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        textView_header = (TextView) view.findViewById(R.id.textView_header);
        image_view_connection_icon = (ImageView) view.findViewById(R.id.image_view_connection_icon);

        mDrawerListView = (ListView) view.findViewById(android.R.id.list);
        // Every row click goes through selectItem, which checks the row, closes the drawer and
        // notifies the host.
        mDrawerListView.setOnItemClickListener((parent, view1, position, id) -> {
            selectItem(position);

        });

        // Entries reflect the account state at the moment the view is built. Later changes are
        // picked up by updateDrawerState or when the drawer starts settling.
        drawer_adapter = new AdapterDrawer(getActivity(), getDrawerItems());
        mDrawerListView.setAdapter(drawer_adapter);
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return view;
    }

    /**
     * Sets desired connection icon and label.
     * Connection type: 0 = no connection, 1 = wifi only, 2 = full connection.
     *
     * @param connection_type connection type
     * @param label           label of connection
     */
    public void setupConnectionLabelAndImage(int connection_type, String label) {
        // If connection_type matches no case, the drawable stays null and the icon is cleared.
        // Both views must already exist, so this only works after onCreateView.
        Drawable label_drawable = null;
        switch (connection_type) {
            case NOT_CONNECTED:
                label_drawable = activity.getResources().getDrawable(R.drawable.drawer_icon_no_connection);
                break;
            case CONNECTED_TO_WIFI:
                label_drawable = activity.getResources().getDrawable(R.drawable.drawer_icon_wifi_only);
                break;
            case CONNECTED_TO_MIIA:
                label_drawable = activity.getResources().getDrawable(R.drawable.drawer_icon);
                break;
        }

        textView_header.setText(label);
        image_view_connection_icon.setImageDrawable(label_drawable);
    }

    public void updateDrawerState() {
        ArrayList<String> items = getDrawerItems();

        // Replaces the adapter's data in place. It throws if called before onCreateView has
        // created drawer_adapter.
        drawer_adapter.setData(items);

    }

    /**
     * Picks one of three cases. With a saved account and add_offer equal to 1 it uses the partner
     * array. With a saved account and any other add_offer it uses the standard array. With no
     * saved account it uses the logged-out array. The result is then copied into a new list for
     * the adapter.
     */
    private ArrayList<String> getDrawerItems() {

        // A missing accountHelper is treated the same as no saved account, which means logged out.
        Account account = activity.accountHelper != null ? activity.accountHelper.getSaved() : null;

        ArrayList<String> items = new ArrayList<String>();
        String[] array = null;

        if (account != null) {
            if(activity.add_offer == 1){
                array = getResources().getStringArray(R.array.drawer_array_partner);
            }else {
                array = getResources().getStringArray(R.array.drawer_array);
            }
        } else {
            array = getResources().getStringArray(R.array.drawer_array_logged_out);
        }

        for (String item : array) {
            items.add(item);
        }

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * fragmentId must name the drawer view inside drawerLayout. selectItem later passes that view
     * to closeDrawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                toolbar,                          /* toolbar */
                R.string.open_drawer,             /* "open drawer" description for accessibility */
                R.string.close_drawer             /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer callbacks can arrive after the fragment is detached, when getActivity()
                // would return null.
                if (!isAdded()) {
                    return;
                }

                // Restores the items that onDrawerOpened hid and disabled.
                if (toolbar.getMenu() != null) {
                    for (int i = 0; i < toolbar.getMenu().size(); i++) {
                        toolbar.getMenu().getItem(i).setVisible(true);
                        toolbar.getMenu().getItem(i).setEnabled(true);
                    }
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!isAdded()) {
                    return;
                }

                // Hides and disables every toolbar item while the drawer covers the content, so no
                // item can be tapped.
                if (toolbar.getMenu() != null) {
                    for (int i = 0; i < toolbar.getMenu().size(); i++) {
                        MenuItem item = toolbar.getMenu().getItem(i);
                        item.setVisible(false);
                        item.setEnabled(false);
                    }
                }
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                // Reloads the list each time the drawer begins an open or close animation, so the
                // entries follow login changes made elsewhere.
                if (newState == DrawerLayout.STATE_SETTLING && drawer_adapter != null) {
                    drawer_adapter.setData(getDrawerItems());
                }
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Registering the toggle as the listener is what makes the overrides above fire and the
        // indicator animate.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * The position passed to the host is an index into whichever array is currently shown. The
     * same number means a different entry when logged in and when logged out.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;


        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        }
        if (mDrawerLayout != null) {
            // Skipped when setUp has not run, because mDrawerLayout is still null then.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
        }

        if (drawer_adapter != null) {
            drawer_adapter.setSelectedIndex(mCurrentSelectedPosition);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach, rather than
            // later at the first click.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click arriving after detach does not call into the old activity.
        // selectItem checks for null.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home/hamburger item, which opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The host activity must implement this. onAttach enforces it by casting.
     */
    public interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);
    }

}
