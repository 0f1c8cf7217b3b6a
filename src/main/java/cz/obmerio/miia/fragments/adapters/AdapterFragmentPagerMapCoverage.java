/*
 * Supplies the two pages of the map coverage pager: page 0 is a FragmentMapPointsList and page 1 a
 * FragmentMapPoints_. Each page is created the first time getItem asks for it and is then kept in
 * fragmentAbstracts. Page titles come from the labels_map_coverage string array by position. Later
 * getItem calls for a kept page, and this adapter's onResume, call that fragment's onResume
 * directly.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.map_coverage.FragmentMapPointsList;
import cz.obmerio.miia.fragments.map_coverage.FragmentMapPoints_;

public class AdapterFragmentPagerMapCoverage extends FragmentPagerAdapter {

    String[] titles;
    FragmentAbstract[] fragmentAbstracts = { null, null };
    private Context context;
    /**
     * Holds the page created most recently, not the page on screen; reusing a kept page leaves it
     * unchanged.
     */
    int pos = 0;

    public AdapterFragmentPagerMapCoverage(FragmentManager fm, Context cxt) {
        super(fm);
        this.context = cxt;
        this.titles =  cxt.getResources().getStringArray(R.array.labels_map_coverage);
    }

    public int getPosition() {
        return pos;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0..1 throws here, because the array has only two slots.
        FragmentAbstract fragment = fragmentAbstracts[position];
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new FragmentMapPointsList();
                    pos = 0;
                    break;
                case 1:
                    fragment = new FragmentMapPoints_();
                    pos = 1;
                    break;
            }
        }
        else {
            fragment.onResume();
        }
        // uložím si fragment na jeho pozice
        fragmentAbstracts[position] = fragment;
        return fragment;
    }

    public void onResume() {
        for (int i = 0; i < fragmentAbstracts.length; i++) {
            if (fragmentAbstracts[i] != null)
                fragmentAbstracts[i].onResume();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the cache array length, which is two.
        return fragmentAbstracts.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
