package cz.obmerio.miia.fragments.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.tutorial.FragmentTRegistrationLast;
import cz.obmerio.miia.fragments.tutorial.FragmentTRegistrationOne;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialWrapper;

/**
 * Two-page registration tutorial. Page 1 is the last page, which holds the animated button.
 */
public class AdapterTutRegistration extends FragmentPagerAdapter {
    // store the fragments of course
    private FragmentAbstract[] pages = null;
    private FragmentTutorialWrapper fragmentTutorialWrapper = null;
    private ActivityMain activityMain;

    public AdapterTutRegistration(FragmentManager fm, FragmentTutorialWrapper fragmentTutorialWrapper, ActivityMain activity) {
        super(fm);
        // helper reference
        this.fragmentTutorialWrapper = fragmentTutorialWrapper;
        // init the pages array
        pages = new FragmentAbstract[]{null, null};
        activityMain = activity;
    }

    // defines how much pages a viewpager
    // will add on the screen
    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * Becomes true the first time the last page is shown, and is never reset here.
     */
    boolean instaletProfile = false;

    // create the fragments that will be used
    // to fill the viewpager
    @Override
    public Fragment getItem(int position) {
        // position must be 0 or 1. Any other index falls outside the array.
        FragmentAbstract page = pages[position];

        if (page == null) {
            // create the fragment based on position
            switch (position) {
                case 0:
                    page = new FragmentTRegistrationOne();
                    break;
                case 1:
                    page = new FragmentTRegistrationLast();
                    break;
            }

            // store the fragment in the adapter
            // to prevent recreating of the fragment
            pages[position] = page;

            // encapsule index and send it
            // to the current fragment
            Bundle tutorialBundle = new Bundle();
            // The key is AdapterTutorial's name, not this class's name. Fragments of both
            // tutorials therefore read their index under one key.
            tutorialBundle.putInt(AdapterTutorial.class.getSimpleName(), position);
            // Arguments are set only when the fragment is first created, before it is attached.
            page.setArguments(tutorialBundle);
        }

        return page;
    }

    /**
     * Call on every page change. It starts the button animation on the last page and stops it on
     * other pages. It does nothing until that page has been created.
     */
    public void prepareLastPage(int position) {
        if (pages[1] != null) {
            if (position == 1) {
                FragmentTRegistrationLast fragmentTutorialLast = (FragmentTRegistrationLast) pages[1];
                fragmentTutorialLast.animateButton(true);
                if(!instaletProfile) {
                    instaletProfile = true;
                }
            } else if (position != 1) {
                FragmentTRegistrationLast fragmentTutorialLast = (FragmentTRegistrationLast) pages[1];
                fragmentTutorialLast.animateButton(false);
            }
        }
    }

    // title of pages are displayed in tab related to a certain page
    // so if method returns always empty string tabs
    // are not used
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
