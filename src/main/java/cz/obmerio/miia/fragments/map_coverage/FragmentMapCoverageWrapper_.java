/*
 * Subclass of FragmentMapCoverageWrapper that binds slidingTabLayout and viewPager when the view
 * is created and runs loadWifiPoints on a background thread. The notifier swap in onCreate
 * registers this fragment as the view listener. onCreateView keeps the superclass view, or
 * inflates fragment_your_ap_wrapper if the superclass returned none. onViewCreated fires
 * onViewChanged, which binds both views and then calls afterViews followed by afterViewsChild.
 * onDestroyView clears the root and both view fields.
 */
package cz.obmerio.miia.fragments.map_coverage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.slidingtab.SlidingTabLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMapCoverageWrapper_ extends FragmentMapCoverageWrapper
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration in init_
        // reaches only this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_ = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = view_;
        // A null view from the superclass means nothing was inflated, so the layout is inflated
        // here without attaching it to the container; the fragment manager attaches it.
        if (contentView_ == null) {
            view_ = inflater.inflate(R.layout.fragment_your_ap_wrapper, container, false);
            contentView_ = view_;
        }
        return view_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    public static FragmentMapCoverageWrapper_.FragmentBuilder_ builder() {
        return new FragmentMapCoverageWrapper_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before afterViews and afterViewsChild run, and afterViewsChild sets
        // the page listener on slidingTabLayout.
        slidingTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        afterViews();
        // afterViewsChild comes second, so the sliding listener is set after the inherited setup.
        afterViewsChild();
    }

    @Override
    public void loadWifiPoints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs the superclass body on the executor thread, so its database read stays
                    // off the UI thread.
                    FragmentMapCoverageWrapper_.super.loadWifiPoints();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught handler, as an uncaught exception
                    // on the calling thread would, instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMapCoverageWrapper_.FragmentBuilder_, FragmentMapCoverageWrapper>
    {


        @Override
        public FragmentMapCoverageWrapper build() {
            FragmentMapCoverageWrapper_ fragment_ = new FragmentMapCoverageWrapper_();
            // Arguments set on the builder are handed to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
