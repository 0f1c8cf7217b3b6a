/*
 * Wires FragmentPromoCode's six annotated fields and five click methods to the inflated layout.
 * onCreate registers this instance with a notifier it swaps in only for the duration of init_.
 * onCreateView keeps the root view for internalFindViewById. onViewCreated calls onViewChanged,
 * which assigns the fields, attaches listeners to each clickable view that exists, and finally
 * runs afterViews. onDestroyView clears the root and all six fields, so handlers must not run
 * between view destruction and the next onViewChanged.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditTextPromoCode;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPromoCode_
        extends FragmentPromoCode
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier means init_ registers here rather than with an
        // outer notifier. The previous notifier is restored after the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when contentView_ is unset, which is before onCreateView and after
        // onDestroyView.
        return ((T) contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all six fields drops every reference into the destroyed view hierarchy until
        // the next onViewChanged rebinds them.
        contentView_ = null;
        editTextPromoCode = null;
        butSendPromo = null;
        skipBtn = null;
        linBack = null;
        voucherInfo = null;
        voucherHelp = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPromoCode_.FragmentBuilder_ builder() {
        return new FragmentPromoCode_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids map to these widget types in fragment_promo_code. An absent
        // id gives null.
        editTextPromoCode = ((EditTextPromoCode) hasViews.internalFindViewById(R.id.editTextPromo));
        butSendPromo = ((Button) hasViews.internalFindViewById(R.id.butSendPromo));
        skipBtn = ((TextView) hasViews.internalFindViewById(R.id.skipBtn));
        // linBack is assigned but no listener is attached to it. The back action is bound through
        // imageView_back instead.
        linBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_back));
        voucherInfo = ((ImageView) hasViews.internalFindViewById(R.id.voucher_info));
        voucherHelp = ((ImageView) hasViews.internalFindViewById(R.id.voucher_help));
        // imageView_back is looked up only to attach the back click. It is not stored in a field.
        View view_back = hasViews.internalFindViewById(R.id.imageView_back);
        // Each binding below is skipped when its view is null, so a layout without that id causes
        // no exception.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPromoCode_.this.onClickLayoutBack();
                }
            });
        }
        // The skip listener is attached even while skipBtn is hidden. The user can only tap it
        // once afterViews makes it visible.
        if (skipBtn != null) {
            skipBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPromoCode_.this.onClickSkipBtn();
                }
            });
        }
        if (voucherInfo != null) {
            voucherInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPromoCode_.this.onClickVoucherInfo();
                }
            });
        }
        if (voucherHelp != null) {
            voucherHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPromoCode_.this.onClickVoucherHelp();
                }
            });
        }
        // The send button routes to onClickSendPromo, which does the whitespace stripping and the
        // 6-or-11 length check.
        if (butSendPromo != null) {
            butSendPromo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPromoCode_.this.onClickSendPromo();
                }
            });
        }
        // afterViews is called last, after skipBtn has been assigned, because it reads skipBtn and
        // may change its visibility.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentPromoCode_.FragmentBuilder_, FragmentPromoCode> {


        @Override
        public FragmentPromoCode build() {
            // build returns this subclass so the field injection and click bindings apply. It
            // attaches any arguments collected by the builder.
            FragmentPromoCode_ fragment_ = new FragmentPromoCode_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
