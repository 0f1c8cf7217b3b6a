/*
 * Subclass of FragmentMyAccount that wires its annotated views and click handler through the
 * AndroidAnnotations notifier API. onCreate registers this object with its own notifier, and
 * onCreateView keeps the root view. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up the four views, attach the promo click listener and finally call
 * afterViews. onDestroyView drops the root and view references. The builder creates instances with
 * arguments.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.obmerio.miia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMyAccount_
    extends FragmentMyAccount
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ the current notifier lets init_'s registration land on
        // this fragment's own notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView have no root, so they return null
        // rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the layout fragment_my_account is inflated with
        // attach set to false, leaving the container to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed hierarchy's views are no longer held. The next onViewChanged finds them
        // again in the new root.
        contentView_ = null;
        butPromo = null;
        accountName = null;
        accountEmail = null;
        tariffList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentMyAccount_ .FragmentBuilder_ builder() {
        return new FragmentMyAccount_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        butPromo = ((Button) hasViews.internalFindViewById(R.id.but_Promo));
        accountName = ((TextView) hasViews.internalFindViewById(R.id.accountName));
        accountEmail = ((TextView) hasViews.internalFindViewById(R.id.accountEmail));
        tariffList = ((ListView) hasViews.internalFindViewById(R.id.tariffList));
        // If the layout lacks but_Promo, no listener is set and onClickButtonPromo is never
        // reached from a click.
        if (butPromo!= null ) {
            butPromo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickButtonPromo();
                }

            });
        }
        // Called last, so afterViews sees accountName and accountEmail already assigned.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMyAccount_ .FragmentBuilder_, FragmentMyAccount>
    {


        @Override
        public FragmentMyAccount build() {
            FragmentMyAccount_ fragment_ = new FragmentMyAccount_();
            // args is filled through the FragmentBuilder setters and becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
