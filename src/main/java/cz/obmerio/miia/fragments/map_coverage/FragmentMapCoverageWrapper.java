/*
 * Tab container for the coverage screen: a sliding-tab pager whose pages come from
 * AdapterFragmentPagerMapCoverage, with FragmentMapPointsList at position 0 and FragmentMapPoints_
 * at position 1. The adapter is created in onCreate, before any views exist. Selecting page 0 asks
 * the activity to load offline data. onResume sets the toolbar title according to connectivity and
 * forwards the resume to the adapter.
 */
package cz.obmerio.miia.fragments.map_coverage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentSlidingTabs;
import cz.obmerio.miia.fragments.adapters.AdapterFragmentPagerMapCoverage;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_your_ap_wrapper)
public class FragmentMapCoverageWrapper extends FragmentSlidingTabs {


	/**
	 * Casts the adapter field inherited from FragmentSlidingTabs; the cast holds once onCreate has
	 * run.
	 */
	public AdapterFragmentPagerMapCoverage getAdapter() {
		return (AdapterFragmentPagerMapCoverage) adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new AdapterFragmentPagerMapCoverage(getChildFragmentManager(), activity);
	}


	@AfterViews
	protected void afterViewsChild() {
		// Called after the inherited afterViews in the subclass, so slidingTabLayout is already
		// bound here.
		setSlidingListener();
	}

	private void setSlidingListener() {
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only the list page at position 0 triggers loading; selecting any other page does
				// nothing here.
				if (position == 0) {
					activity.loadOfflineData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Online the title names the map coverage; offline it shows the list label.
		if (activity.isConnected()) {
			activity.toolbar.setTitle(getResources().getString(R.string.label_map_coverage));
		} else {
			activity.toolbar.setTitle(getResources().getString(R.string.label_list));
		}
		activity.toolbar.setSubtitle("");
		activity.toolbar.setBackgroundDrawable(activity.toolbarback);
		if (adapter != null) {
			((AdapterFragmentPagerMapCoverage) adapter).onResume();
		}
	}


	@Background
	public void loadWifiPoints() {
		if (adapter != null) {
			DatabaseConnector conn = DatabaseConnector.getInstance(activity.getApplicationContext());
			ArrayList<ResponseWifiPoint> wifilist = conn.getWifiPointsCollection();
			FragmentMapPoints_ map = (FragmentMapPoints_) adapter.getItem(1);
			Crashlytics.log(Log.INFO, "WIFI-MAP", "SIZE = " + wifilist.size());

		}
	}


	/**
	 * Asks the list page, item 0, to reload its rows from the database.
	 */
	public void updateMapList() {
		((FragmentMapPointsList) adapter.getItem(0)).updateOnEmptyList();
	}


}
