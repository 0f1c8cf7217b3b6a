package cz.obmerio.miia.fragments;

import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Base for location-aware fragments that show a list through a BaseAdapter.
 */
public class FragmentWithListView extends FragmentLocationAware {
    protected static final String TAG = "FragmentWithListView";

    // adapter pro naplnění listview ve fragmentu
    protected BaseAdapter adapter;
    // ListView pro nabídku možností
    protected ListView listView;
}
