/*
 * Subclass that does the view binding for FragmentRegister. It keeps the root view from
 * onCreateView and looks the annotated views up by id once onViewCreated fires. It then attaches
 * the register click handler and calls afterViews. onCreate registers this instance as the
 * listener on its own notifier, and onDestroyView drops every view reference. Instances are made
 * directly or through builder(), which sets the fragment arguments.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditTextEmail;
import cz.obmerio.miia.gui.customization.edittext.EditTextPassword;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRegister_
    extends FragmentRegister
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so the listener
        // registration lands on this instance's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups return
        // null.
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
        // Clearing the references stops the destroyed view hierarchy from staying reachable
        // through this fragment until the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        linearLayoutBack = null;
        buttonRegister = null;
        editEmail = null;
        editPasswd = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound views are available only from this point on, which is why afterViews is not called
        // earlier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRegister_ .FragmentBuilder_ builder() {
        return new FragmentRegister_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        linearLayoutBack = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_top_back));
        buttonRegister = ((Button) hasViews.internalFindViewById(R.id.buttonRegister));
        editEmail = ((EditTextEmail) hasViews.internalFindViewById(R.id.editTextEmail));
        editPasswd = ((EditTextPassword) hasViews.internalFindViewById(R.id.editTextPassword));
        // The button is null when the layout lacks the id, and the click is then not wired.
        if (buttonRegister!= null) {
            buttonRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentRegister_ .this.onClickRegisterButton();
                }
            });
        }
        // Runs last so that afterViews sees every field assigned above.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentRegister_ .FragmentBuilder_, FragmentRegister>
    {


        @Override
        public FragmentRegister build() {
            FragmentRegister_ fragment_ = new FragmentRegister_ ();
            // args holds whatever was set on the builder before build was called.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
