/*
 * Screen for entering a promo or voucher code. The typed text has all whitespace removed, its
 * length is checked, and it is sent through taskManager.promoCode behind a progress dialog. A skip
 * button, shown only when the activity allows skipping, goes to the additional-info step or to
 * openMyMiia depending on an activity flag. Two image views show and hide a help overlay.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.gui.customization.edittext.EditTextPromoCode;
import cz.obmerio.miia.objects.request.RequestPromoCode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentPromoCode extends FragmentAbstract implements View.OnClickListener {


    @ViewById(R.id.editTextPromo)
    protected EditTextPromoCode editTextPromoCode;
    @ViewById(R.id.butSendPromo)
    protected Button butSendPromo;
    @ViewById(R.id.skipBtn)
    protected TextView skipBtn;
    @ViewById(R.id.layout_back)
    protected RelativeLayout linBack;
    @ViewById(R.id.voucher_info)
    protected ImageView voucherInfo;
    @ViewById(R.id.voucher_help)
    protected ImageView voucherHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar is hidden again when the user returns to this
        // screen.
        activity.getSupportActionBar().hide();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_code, container,
                false);
        setupUI(view);


        return view;
    }

    @AfterViews
    protected void afterViews() {

        // When skipping is not allowed, skipBtn keeps whatever visibility the layout gives it.
        if (activity.isVoucher_screenCanSkip()) {
            skipBtn.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.imageView_back)
    protected void onClickLayoutBack() {
        activity.onBackPressed();
    }

    @Click(R.id.skipBtn)
    protected void onClickSkipBtn() {

        // With the marketing flag set, skipping leads to the additional-info screen using the
        // activity's stored code and number.
        if (activity.isMarketingScreen()) {
            activity.showAditional(activity.code, activity.number);


        } else {

            activity.openMyMiia();
        }

    }

    @Click(R.id.voucher_info)
    protected void onClickVoucherInfo() {
        // voucher_info shows the help image, and tapping the help image itself sets it to GONE, so
        // it takes no layout space.
        voucherHelp.setVisibility(View.VISIBLE);
    }

    @Click(R.id.voucher_help)
    protected void onClickVoucherHelp() {
        voucherHelp.setVisibility(View.GONE);
    }

    @Click(R.id.butSendPromo)
    protected void onClickSendPromo() {
        // Guards against a null Editable before the text is converted to a String.
        if (editTextPromoCode.getText() != null) {
            String code = editTextPromoCode.getText().toString();
            // Removes every whitespace character, not only those at the ends. For example, "AB 12
            // 34" becomes "AB1234", which has 6 characters and is accepted.
            code = code.replaceAll("[\\s]", "");

            // Only 6 or 11 characters are accepted. Any other length shows ERROR_BAD_PROMO_CODE and
            // sends nothing.
            if (code.length() != 6 && code.length() != 11) {
                activity.showErrorDialog(ConstantsNetworkErrors.ERROR_BAD_PROMO_CODE, null);
            } else {
                RequestPromoCode requestPromoCode = new RequestPromoCode(code);

                // The progress dialog is shown before the task is started.
                activity.showProgressDialog(true, activity
                        .getResources().getString(R.string.progress_checkcode));
                taskManager.promoCode(requestPromoCode);
            }
        }
    }



}
