/*
 * Subclass of FragmentVerification that binds its views and click handlers once the fragment's
 * view exists. During onCreate it makes its own OnViewChangedNotifier the current one, so that
 * init_ registers this fragment as a listener, and then restores the previous notifier.
 * onCreateView records the root view, and onViewCreated fires the notifier. onViewChanged then
 * looks up editPred, editNumber and butNext through internalFindViewById, attaches the click
 * listeners and finally calls afterViews. onDestroyView clears the root and the field references,
 * so lookups return null until a new view is created.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import cz.obmerio.miia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentVerification_ extends FragmentVerification
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds the listener registered in init_ and is fired once per view
     * creation, from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, which makes
     * internalFindViewById return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before, so the swap can be undone
        // at the end; init_ must run while this fragment's notifier is current, or the
        // registration would go to another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a view every lookup yields null, and the null checks in onViewChanged then skip
        // the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_ = super.onCreateView(inflater, container, savedInstanceState);
        // Stored before returning so that onViewChanged, which runs later through onViewCreated,
        // can search this root.
        contentView_ = view_;
        return view_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released; onViewChanged sets
        // them again for the next view.
        contentView_ = null;
        editPred = null;
        editNumber = null;
        butNext = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentVerification_.FragmentBuilder_ builder() {
        return new FragmentVerification_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editPred = ((CountryCodePicker) hasViews.internalFindViewById(R.id.editPred));
        editNumber = ((EditText) hasViews.internalFindViewById(R.id.editNumber));
        // The butNext field is bound to the view id butFirstCheck.
        butNext = ((Button) hasViews.internalFindViewById(R.id.butFirstCheck));
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // that action unbound.
        if (butNext!= null) {
            butNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentVerification_.this.onClickNextButton();
                }

            });
        }
        View view_textLoginEmail = hasViews.internalFindViewById(R.id.textLoginEmail);
        if (view_textLoginEmail!= null) {
            view_textLoginEmail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentVerification_.this.onClickLoginEmail();
                }

            });
        }
        View view_textRegister = hasViews.internalFindViewById(R.id.textRegister);
        if (view_textRegister!= null) {
            view_textRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentVerification_.this.onClickRegister();
                }

            });
        }
        // afterViews runs last, so it sees every field bound and every listener set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentVerification_.FragmentBuilder_, FragmentVerification>
    {


        @Override
        public FragmentVerification build() {
            FragmentVerification_ fragment_ = new FragmentVerification_();
            // The builder's args Bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
