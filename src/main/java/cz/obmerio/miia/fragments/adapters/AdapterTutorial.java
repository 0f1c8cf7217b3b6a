package cz.obmerio.miia.fragments.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialLast;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialOneTwo;
import cz.obmerio.miia.fragments.tutorial.FragmentTutorialWrapper;

/**
 * Three-page tutorial. Pages 0 and 1 share one fragment class and differ only by the index passed
 * in their arguments.
 */
public class AdapterTutorial extends FragmentPagerAdapter {
    // store the fragments of course
    private FragmentAbstract[] pages = null;
    private FragmentTutorialWrapper fragmentTutorialWrapper = null;

    public AdapterTutorial(FragmentManager fm, FragmentTutorialWrapper fragmentTutorialWrapper) {
        super(fm);
        // helper reference
        this.fragmentTutorialWrapper = fragmentTutorialWrapper;
        // init the pages array
        pages = new FragmentAbstract[]{null, null, null};
    }

    // defines how much pages a viewpager
    // will add on the screen
    @Override
    public int getCount() {
        return pages.length;
    }

    // create the fragments that will be used
    // to fill the viewpager
    @Override
    public Fragment getItem(int position) {
        // position must be 0, 1 or 2. Other indexes fall outside the array.
        FragmentAbstract page = pages[position];

        if (page == null) {
            // create the fragment based on position
            switch (position) {
                case 0:
                    page = new FragmentTutorialOneTwo();
                    break;
                case 1:
                    page = new FragmentTutorialOneTwo();
                    break;
                case 2:
                    page = new FragmentTutorialLast();
                    break;
            }

            // store the fragment in the adapter
            // to prevent recreating of the fragment
            pages[position] = page;

            // encapsule index and send it
            // to the current fragment
            Bundle tutorialBundle = new Bundle();
            // The page fragments read this index under AdapterTutorial's simple name.
            tutorialBundle.putInt(AdapterTutorial.class.getSimpleName(), position);
            page.setArguments(tutorialBundle);
        }

        return page;
    }

    /**
     * Call on every page change. It animates the last page's button only while that page is
     * current, and does nothing before that page has been created.
     */
    public void prepareLastPage(int position) {
        if (pages[2] != null) {
            if (position == 2) {
                FragmentTutorialLast fragmentTutorialLast = (FragmentTutorialLast) pages[2];
                fragmentTutorialLast.animateButton(true);
            } else if (position != 2) {
                FragmentTutorialLast fragmentTutorialLast = (FragmentTutorialLast) pages[2];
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
