/*
 * Adds view binding to FragmentAditionalInfo and is the class its builder creates. During onCreate
 * it swaps in its own OnViewChangedNotifier so that init_ registers this instance, then restores
 * the previous notifier. onCreateView stores the inflated root in contentView_, which
 * internalFindViewById searches. onViewCreated then calls onViewChanged, which attaches the
 * back-image click handler.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAditionalInfo_
  extends FragmentAditionalInfo
  implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so the swap must wrap
        // init_. Restoring the previous notifier afterwards leaves the outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and also when the id is not in
        // the layout.
        return ((T) contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the view is recreated, lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentAditionalInfo_.FragmentBuilder_ builder() {
        return new FragmentAditionalInfo_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        View view_back = hasViews.internalFindViewById(R.id.imageView_back);
        // If the layout has no imageView_back, the click binding is skipped.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentAditionalInfo_.this.onClickLayoutBack();
                }
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentAditionalInfo_.FragmentBuilder_, FragmentAditionalInfo>
    {


        @Override
        public FragmentAditionalInfo build() {
            // Returns this subclass so the bindings take effect. args carries the bundle that the
            // base onCreate reads code, phone and prefix from.
            FragmentAditionalInfo_ fragment_ = new FragmentAditionalInfo_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
