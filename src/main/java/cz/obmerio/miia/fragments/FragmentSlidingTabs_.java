/*
 * Supplies fragment_your_ap_wrapper when the base class creates no view. Once the view exists it
 * looks up the tab strip and the pager and then calls afterViews. It clears both views in
 * onDestroyView, and FragmentBuilder_ creates instances with the builder's arguments.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.slidingtab.SlidingTabLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSlidingTabs_
        extends FragmentSlidingTabs
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while this fragment registers during onCreate, and is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the wrapper layout when the base class returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_your_ap_wrapper, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references when the view is destroyed; the base onDestroy later clears
        // them again along with the adapter.
        contentView_ = null;
        slidingTabLayout = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        slidingTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        // afterViews uses both views immediately, so it runs only after they are assigned.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentSlidingTabs_.FragmentBuilder_, FragmentSlidingTabs> {


        @Override
        public FragmentSlidingTabs build() {
            FragmentSlidingTabs_ fragment_ = new FragmentSlidingTabs_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
