/*
 * Binds FragmentProviderCode's nine views and three click handlers once its view exists, then runs
 * afterViews. It keeps the layout from the base onCreateView, clears every bound view in
 * onDestroyView, and moves the no-argument enterTariffInput onto the background executor.
 * FragmentBuilder_ creates it with the builder's arguments, which must contain the "response"
 * entry that afterViews reads.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditTextPromoCode;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProviderCode_
        extends FragmentProviderCode
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init_ and super.onCreate, so this fragment registers on
        // its own notifier; then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, and onViewChanged then assigns null to every
        // field.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView inflates fragment_provider itself, so its result is kept without a
        // fallback inflation.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference along with the view hierarchy; the next onViewChanged assigns
        // the fields again.
        contentView_ = null;
        label_description = null;
        skip = null;
        textViewBarLabel = null;
        textViewPromoCode = null;
        textViewProvider = null;
        editTextPromoCode = null;
        editTextProvider = null;
        butSendPromo = null;
        linBack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which calls afterViews and so fills the screen from the arguments.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label_description = ((TextView) hasViews.internalFindViewById(R.id.label_description));
        skip = ((TextView) hasViews.internalFindViewById(R.id.skip));
        textViewBarLabel = ((TextView) hasViews.internalFindViewById(R.id.textViewBarLabel));
        textViewPromoCode = ((TextView) hasViews.internalFindViewById(R.id.label_promo));
        textViewProvider = ((TextView) hasViews.internalFindViewById(R.id.label_provider));
        editTextPromoCode = ((EditTextPromoCode) hasViews.internalFindViewById(R.id.editTextPromo));
        editTextProvider = ((EditText) hasViews.internalFindViewById(R.id.editTextProvider));
        butSendPromo = ((Button) hasViews.internalFindViewById(R.id.butSendPromo));
        linBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_back));
        // Each listener is attached only when its view was found in the layout.
        if (linBack!= null) {
            linBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentProviderCode_.this.onClickLayoutBack();
                }
            });
        }
        if (skip!= null) {
            skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Skip pops the back stack and sends the skipped request on this click thread.
                    FragmentProviderCode_.this.onClickSkip();
                }
            });
        }
        if (butSendPromo!= null) {
            butSendPromo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentProviderCode_.this.onClickSendPromo();
                }
            });
        }
        // Runs after all views and listeners are set, because onTaskOk writes to the text views at
        // once.
        afterViews();
    }

    @Override
    protected void enterTariffInput() {
        // Only this no-argument overload goes through the executor; the private skip overload is
        // not overridden and stays on the caller's thread. Any Throwable reaches the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentProviderCode_.super.enterTariffInput();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentProviderCode_.FragmentBuilder_, FragmentProviderCode> {


        @Override
        public FragmentProviderCode build() {
            FragmentProviderCode_ fragment_ = new FragmentProviderCode_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
