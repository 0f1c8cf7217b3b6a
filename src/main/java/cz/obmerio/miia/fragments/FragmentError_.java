/*
 * Subclass of FragmentError that inflates fragment_error, binds its three views and the back
 * button's click, and then calls afterViews. onCreate registers this object with its own notifier.
 * onViewCreated fires that notifier, which calls onViewChanged, and every view lookup goes through
 * contentView_. onDestroyView drops the view references, and builder() creates instances that
 * carry the builder's arguments.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.obmerio.miia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentError_
    extends FragmentError
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ runs, so the registration lands on
        // it. The previous notifier is then restored so later registrations elsewhere are not
        // routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so any binding attempted then
        // yields null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_error only when the superclass supplies no view. attachToRoot is false
        // because the fragment manager adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_error, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound views are released together with the view, and the next onViewChanged assigns
        // them again.
        button_back = null;
        textSmallLine = null;
        textYourMiia = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here, once the view exists; it ends in afterViews, so errorType must already be
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentError_.FragmentBuilder_ builder() {
        return new FragmentError_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        button_back = ((Button) hasViews.internalFindViewById(R.id.butBackError));
        textSmallLine = ((TextView) hasViews.internalFindViewById(R.id.textViewSecondLine));
        textYourMiia = ((TextView) hasViews.internalFindViewById(R.id.textErrorMiia));
        // The click handler is attached only when the layout actually contains the button.
        if (button_back!= null) {
            button_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentError_.this.onClickButtonBack();
                }

            }
            );
        }
        // Runs last, after all three fields are bound, so the texts that afterViews changes are
        // already set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentError_.FragmentBuilder_ , FragmentError >
{


        public FragmentError build() {
            // The arguments collected by the builder are copied into the new FragmentError_ before
            // it is returned as a FragmentError.
            FragmentError_ fragment_ = new FragmentError_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
