/*
 * Binds the settings content fragment to its layout views and adapter bean, then starts its setup
 * once the view exists. onCreate installs a per-instance notifier, registers this fragment on it
 * and obtains the adapter. onViewCreated later fires that notifier, so onViewChanged looks up the
 * four views and runs afterViews. The view references are cleared when the view is destroyed, and
 * the nested builder creates instances that carry an arguments bundle.
 */
package cz.obmerio.miia.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.adapters.AdapterSettingsList_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingsList_
    extends FragmentSettingsList
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this
        // instance's notifier is swapped in first and the previous one is restored afterwards,
        // leaving other registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        progressBar = null;
        textViewBarLabel = null;
        listView = null;
        backButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is set here, during onCreate, so it already exists when afterViews passes it
        // the content type and starts loading.
        adapter = AdapterSettingsList_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, after the parent has finished
        // its own view handling.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        textViewBarLabel = ((TextView) hasViews.internalFindViewById(R.id.textViewBarLabel));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        backButton = hasViews.internalFindViewById(R.id.layout_top_back);
        // afterViews runs only after all four fields are assigned, because it uses each of them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentSettingsList>
    {


        @Override
        public FragmentSettingsList build() {
            FragmentSettingsList_ fragment_ = new FragmentSettingsList_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
