package cz.obmerio.miia.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment for Settings menu.
 */
@EFragment(R.layout.fragment_settings)
public class FragmentSettings extends FragmentAbstract {

    /**
     * Adapter for Listview of settings menu.
     */
    private AdapterSettings adapterSettings;

    @ViewById(R.id.list)
    protected ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists. afterViews attaches it later and
        // relies on onCreate having run first.
        adapterSettings = new AdapterSettings(activity);
        // Enable options menu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // We clear menu items.
        menu.clear();
        // Inflated after the clear, so only the settings items stay in the menu.
        inflater.inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show action bar when we load this fragment.
        activity.getSupportActionBar().show();
    }

    @AfterViews
    protected void afterViews() {
        // Runs after the list lookup. It runs again each time the view is recreated, so the same
        // adapter is attached to the new ListView.
        listView.setAdapter(adapterSettings);
    }

    /**
     * Click on listview item.
     * We check which and open specific fragment and prevent opening multiple one fragment.
     * We always hide action bar.
     * @param position - position of clicked item.
     */
    @ItemClick(R.id.list)
    protected void onListItemClick(int position) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Positions follow the list order: 0 FAQ, 1 guide, 2 contact support, 3 EULA. Any other
        // position opens nothing.
        switch (position) {
            case 0:
                // The tag is the simple name of the underscore class. If a fragment with that tag
                // is already in the manager, a second tap does nothing, so copies never stack.
                if (manager.findFragmentByTag(FragmentFaq_.class.getSimpleName()) == null) {
                    FragmentFaq fragment = new FragmentFaq_();
                    openFragment(FragmentFaq_.class.getSimpleName(), fragment, manager);
                }
                break;
            case 1:
                if (manager.findFragmentByTag(FragmentGuide_.class.getSimpleName()) == null) {
                    FragmentGuide guide = new FragmentGuide_();
                    openFragment(FragmentGuide_.class.getSimpleName(), guide, manager);
                }
                break;
            case 2:
                if (manager.findFragmentByTag(FragmentContactSupport_.class.getSimpleName()) == null) {
                    FragmentContactSupport contactSupport = new FragmentContactSupport_();
                    openFragment(FragmentContactSupport_.class.getSimpleName(), contactSupport, manager);
                }
                break;
            case 3:
                if (manager.findFragmentByTag(FragmentEula_.class.getSimpleName()) == null) {
                    FragmentEula eula = new FragmentEula_();
                    openFragment(FragmentEula_.class.getSimpleName(), eula, manager);
                }
                break;
        }
        // Runs the commit at once. A quick second tap then finds the tag through findFragmentByTag
        // instead of opening a duplicate.
        manager.executePendingTransactions();
    }

    /**
     * Open fragment.
     * @param name - name of fragment (tag).
     * @param fragment - instance of fragment.
     * @param manager - fragment manager.
     */
    private void openFragment(String name, FragmentSettingsList fragment, FragmentManager manager) {
        // Hidden before the page opens. onResume here shows the bar again when the user comes back
        // to settings.
        activity.getSupportActionBar().hide();
        FragmentTransaction transaction = manager.beginTransaction();
        // Added, not replaced, so the settings list stays underneath. The tag and the back-stack
        // name are the same string, and Back removes the page.
        // The animations are set first: they apply to the operations added after them.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right);
        transaction.add(R.id.container, fragment, name);
        transaction.addToBackStack(name);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
}
