/*
 * Wires FragmentLogin's annotated fields and click methods to real views. onCreate registers this
 * instance with a temporary notifier, and onCreateView keeps the root view. onViewCreated then
 * triggers onViewChanged, which looks up four views by id, attaches the login and
 * forgotten-password listeners, and calls afterViews last. onDestroyView sets the root and every
 * injected field to null, so none of them outlives the destroyed view hierarchy.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditTextEmail;
import cz.obmerio.miia.gui.customization.edittext.EditTextPassword;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLogin_
        extends FragmentLogin
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_ so that registration lands on this fragment's own
        // notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when contentView_ is null, before the view is created or after it is
        // destroyed.
        return ((T) contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the view returned by the base class so that internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields stay null until the next onViewChanged binds them again.
        contentView_ = null;
        butLog = null;
        view_forgotten_password = null;
        editTextPassword = null;
        editTextEmail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentLogin_.FragmentBuilder_ builder() {
        return new FragmentLogin_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the id is missing. The casts assume the layout uses these
        // widget types.
        butLog = ((Button) hasViews.internalFindViewById(R.id.butLog));
        view_forgotten_password = hasViews.internalFindViewById(R.id.butZapHeslo);
        editTextPassword = ((EditTextPassword) hasViews.internalFindViewById(R.id.editTextPassword));
        editTextEmail = ((EditTextEmail) hasViews.internalFindViewById(R.id.editTextEmail));
        // Listeners are attached only to views that were found. A missing view leaves its handler
        // unbound without throwing.
        if (butLog != null) {
            butLog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_.this.onClickButtonLogin();
                }
            });
        }
        if (view_forgotten_password != null) {
            view_forgotten_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLogin_.this.onClickButtonForgottenPassword();
                }
            });
        }
        // afterViews runs only after every field is assigned, so it can use them. It runs again
        // each time the view is recreated.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentLogin_.FragmentBuilder_, FragmentLogin> {


        @Override
        public FragmentLogin build() {
            // build returns this subclass so that the bindings above apply. It passes on any
            // arguments set on the builder.
            FragmentLogin_ fragment_ = new FragmentLogin_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
