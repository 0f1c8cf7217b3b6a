/*
 * Wires FragmentEula into its lifecycle. onCreate makes this fragment a listener of its own
 * notifier and injects the settings-list adapter, then lets the superclass set content_type;
 * onCreateView inflates fragment_settings_list. onViewCreated fires the notifier, whose callback
 * onViewChanged binds the four views and calls afterViews; onDestroyView releases them.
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

/**
 * Subclass of FragmentEula that inflates fragment_settings_list, binds its views and injects the adapter.
 * Create it through builder() or with new.
 */
public final class FragmentEula_
    extends FragmentEula
    implements HasViews, OnViewChangedListener
{

    /**
     * Its only listener is this fragment; notifying it in onViewCreated leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Inflated root, kept from onCreateView to onDestroyView and searched by internalFindViewById.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on this fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs with this fragment's notifier still current, after the adapter is injected.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops later registrations from attaching to this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass returns no view, so the list layout is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, lookups return null until a new view is inflated.
        contentView_ = null;
        // The view references die with the hierarchy; the next onViewChanged binds fresh ones.
        progressBar = null;
        textViewBarLabel = null;
        listView = null;
        backButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected once per instance and left in place by onDestroyView, so the adapter outlives
        // view recreation.
        adapter = AdapterSettingsList_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called only after super.onViewCreated, once contentView_ is set, so every lookup in
        // onViewChanged has a view to search.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentEula_.FragmentBuilder_ builder() {
        return new FragmentEula_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        textViewBarLabel = ((TextView) hasViews.internalFindViewById(R.id.textViewBarLabel));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        backButton = hasViews.internalFindViewById(R.id.layout_top_back);
        // Runs after the four lookups; content_type is already set by onCreate.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentEula_.FragmentBuilder_, FragmentEula>
    {


        @Override
        public FragmentEula build() {
            FragmentEula_ fragment_ = new FragmentEula_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
