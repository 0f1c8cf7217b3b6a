/*
 * Hosts a view pager with a sliding tab strip and attaches whatever adapter is in the adapter
 * field once the views are ready. When offline, the toolbar shows the list title and the tab strip
 * is hidden.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.slidingtab.SlidingTabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Wrapper fragment showing a view pager with sliding tabs.
 */
@EFragment(R.layout.fragment_your_ap_wrapper)
public class FragmentSlidingTabs extends FragmentAbstract {

    @ViewById(R.id.sliding_tabs)
    protected SlidingTabLayout slidingTabLayout;

    @ViewById(R.id.pager)
    protected ViewPager viewPager;

    /**
     * Must be assigned before afterViews runs, because it is handed to the pager there.
     */
    protected FragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager = null;
        adapter = null;
        slidingTabLayout = null;
    }

    @AfterViews
    protected void afterViews(){
        viewPager.setAdapter(adapter);
        // The pager always opens on the first page.
        viewPager.setCurrentItem(0);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setSelectedIndicatorColors(activity.getResources().getColor(R.color.orange));
        if(!activity.isConnected()){
            activity.toolbar.setTitle(R.string.label_list);
            slidingTabLayout.setVisibility(View.GONE);
        }
    }

}
