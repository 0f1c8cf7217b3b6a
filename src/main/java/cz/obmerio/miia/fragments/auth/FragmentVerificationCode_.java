/*
 * Subclass that binds FragmentVerificationCode. In onCreate it loads the fill_code_from_sms_text
 * string and registers itself on its own notifier. After onViewCreated it looks up the five views
 * by id, wires the next button and calls afterViews. It keeps the root view from onCreateView for
 * these lookups, and clears it along with every view field in onDestroyView. builder() creates
 * instances with arguments.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditVerificationCode;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentVerificationCode_
    extends FragmentVerificationCode
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run, so the registration
        // targets this instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root view before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the destroyed views be collected while the fragment lives
        // on, for example on the back stack.
        contentView_ = null;
        textView = null;
        textViewChangePhoneNumber = null;
        linearLayoutEditTextsWrapper = null;
        editVerificationCode = null;
        butNext = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity must be non-null here, so the fragment has to be attached when onCreate
        // runs.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before super.onCreate, so the text is ready well before afterViews formats it.
        fillCodeFromSmsText = resources_.getString(R.string.fill_code_from_sms_text);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentVerificationCode_ .FragmentBuilder_ builder() {
        return new FragmentVerificationCode_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.textSecondCheck));
        textViewChangePhoneNumber = ((TextView) hasViews.internalFindViewById(R.id.textViewChangePhoneNumber));
        linearLayoutEditTextsWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutWrapper));
        editVerificationCode = ((EditVerificationCode) hasViews.internalFindViewById(R.id.verificationCode));
        butNext = ((Button) hasViews.internalFindViewById(R.id.butNextSecond));
        // Only the next button is wired here; the change-number text gets its listener in
        // afterViews.
        if (butNext != null) {
            butNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentVerificationCode_ .this.onClickButtonNext();
                }
            });
        }
        // Called after all five assignments so that afterViews finds its fields set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentVerificationCode_ .FragmentBuilder_, FragmentVerificationCode>
    {


        @Override
        public FragmentVerificationCode build() {
            FragmentVerificationCode_ fragment_ = new FragmentVerificationCode_ ();
            // The arguments from the builder reach onCreate, which reads "code" and "phone" from
            // them.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
