package cz.obmerio.miia.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterTutRegistration;
import cz.obmerio.miia.fragments.adapters.AdapterTutorial;

/**
 * This fragment contains container holding tutorial pages.
 *
 * Used for basic tutorial as well as for registration tutorial.
 * Argument "adapter" decides which one: 1 is the basic tutorial, anything else the registration.
 *
 * This Wrapper sets correct ViewPager adapter for selected case of either tutorial or registration
 */
public class FragmentTutorialWrapper extends FragmentAbstract implements ViewPager.OnPageChangeListener {

    /**
     * Only one of the two adapters is ever non-null. The value of tutorialType decides which.
     */
    ViewPager mPager;
    AdapterTutRegistration registrationAdapter;
    AdapterTutorial tutorialAdapter;
    PageIndicator indicator;
    int tutorialType;

    // used for hiding the indicator on the last page
    View viewIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu is called and can clear the menu.
        setHasOptionsMenu(true);

        // hide action bar
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }

        // A missing "adapter" argument reads as 0, which means the registration tutorial.
        // Arguments themselves must be set.
        tutorialType = getArguments().getInt("adapter");

        if (tutorialType == 1) {
            // The child fragment manager makes the pages belong to this fragment rather than to
            // the activity.
            tutorialAdapter = new AdapterTutorial(getChildFragmentManager(), this);
        } else {
            registrationAdapter = new AdapterTutRegistration(getChildFragmentManager(), this, activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_wrapper, container, false);

        mPager = (ViewPager) view.findViewById(R.id.pager);

        if (tutorialType == 1) {
            mPager.setAdapter(tutorialAdapter);
        } else {
            mPager.setAdapter(registrationAdapter);
        }

        viewIndicator = view.findViewById(R.id.indicator);

        // The same view as viewIndicator, looked up again as a page indicator.
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // The listener is set on the indicator after setViewPager. The indicator takes the pager's
        // listener slot and passes page events on to this fragment.
        indicator.setOnPageChangeListener(this);
        indicator.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared after super, so no menu items show while the tutorial is on screen.
        menu.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // let the active adapter prepare its last page
        if (tutorialAdapter != null) {
            // Both are checked because only one adapter is non-null.
            tutorialAdapter.prepareLastPage(position);
        }
        if (registrationAdapter != null) {
            registrationAdapter.prepareLastPage(position);
        }
        // Position 2 is treated as the last page. The indicator is hidden there and visible on
        // every other page.
        viewIndicator.setVisibility(position == 2 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
