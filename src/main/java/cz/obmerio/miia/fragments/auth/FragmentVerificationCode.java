/*
 * Verification-code screen. It shows the prefix and phone number the code was sent to, reads the
 * typed code into activity.code and starts the COM_CONFIRM_SMS_VERIFICATION task. Whoever creates
 * it must pass "code" and "phone" in the arguments, which onCreate reads. The subclass
 * FragmentVerificationCode_ fills fillCodeFromSmsText and the view fields before afterViews runs.
 * On success, onTaskOk closes the progress dialog and hands the code and number to
 * activity.showAditional; on failure, an error dialog is shown.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.gui.customization.edittext.EditVerificationCode;
import cz.obmerio.miia.objects.response.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public class FragmentVerificationCode extends FragmentAbstract implements ConstantsNetworkErrors {

    /**
     * Value of the "code" argument; checkCode and onTaskOk work with activity.code instead.
     */
    int code;
    long phoneNumber;

    @ViewById(R.id.textSecondCheck)
    protected TextView textView;

    @ViewById(R.id.textViewChangePhoneNumber)
    protected TextView textViewChangePhoneNumber;

    @ViewById(R.id.linearLayoutWrapper)
    protected LinearLayout linearLayoutEditTextsWrapper;

    @ViewById(R.id.verificationCode)
    protected EditVerificationCode editVerificationCode;

    @ViewById(R.id.butNextSecond)
    protected Button butNext;


    @StringRes
    protected String fillCodeFromSmsText;


    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        // Arguments are required: with none set, bundle is null and this line throws. A missing
        // key yields 0.
        code = bundle.getInt("code");
        phoneNumber = bundle.getLong("phone");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification_enter_code, container, false);
        setupUI(rootView);

        // The back image has no bound field, so it is looked up directly here; tapping it acts
        // like the system back key.
        rootView.findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        return rootView;
    }

    @AfterViews
    protected void afterViews() {

        textViewChangePhoneNumber.setOnClickListener(this);

        // The string resource is filled with the prefix first and the phone number second, for
        // example "+420" and 601234567.
        textView.setText(String.format(fillCodeFromSmsText, activity.getPrefix(), phoneNumber));
        editVerificationCode.requestFocus();

        editVerificationCode.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                keyboard.showSoftInput(editVerificationCode, 0);
            }
        }, 300);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any items added before this fragment, so no menu entries show on this
        // screen even though options-menu callbacks were turned on in onCreate.
        menu.clear();
    }


    @Click(R.id.butNextSecond)
    protected void onClickButtonNext() {
        // A non-numeric code and a missing connection both lead to the ERROR_CHECK_CODE dialog in
        // the else branch.
        if(checkCode() && activity.isConnected()) {



            // Because checkCode is evaluated first, activity.code is updated even when the device
            // turns out to be offline. getFocusedChild gives the direct child holding focus, cast
            // to EditText. It is null when focus is outside the wrapper, and the keyboard is then
            // left open.
            EditText focusedEditText = (EditText)linearLayoutEditTextsWrapper.getFocusedChild();

            if(focusedEditText != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    // Hiding uses the focused field's window token, so the keyboard closes before
                    // the progress dialog appears.
                    imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
                }
            }


            // call verification mobile number
            if(activity.isConnected()) {
                activity.showProgressDialog(true, activity.getResources().getString(R.string.progress_checkcode));
                // Boxing the id removes the entry equal to COM_CONFIRM_SMS_VERIFICATION rather
                // than the entry at that position, before the confirmation is started again.
                taskManager.tasks.remove(Integer.valueOf(COM_CONFIRM_SMS_VERIFICATION));
                taskManager.verifyConfirmMobile();
            }
        } else {
            activity.showErrorDialog(ERROR_CHECK_CODE, null);

        }
    }

    public boolean checkCode() {
        try {
            // Whitespace is stripped first, so "12 34" becomes 1234. Non-digits, or values past
            // Integer.MAX_VALUE, return false. A signed value such as "-5" still passes. The
            // parsed value is the code the COM_CONFIRM_SMS_VERIFICATION result logs in with.
            activity.code = Integer.valueOf(editVerificationCode.getText().toString().replaceAll("[\\s]", ""));
            return true;
        } catch (NumberFormatException e) {

            // On failure, activity.code keeps whatever value it had before.
            return false;
        }
    }

    public void onTaskError(int errorCode, Response response) {
        activity.showProgressDialog(false, null);

        // Without a server response the dialog shows the message of the error code.
        activity.showErrorDialog(errorCode, response);
    }

    public void onTaskOk() {
        activity.showProgressDialog(false, null);
        // activity.code here is the value that checkCode parsed before the request was started.
        activity.showAditional(activity.code, activity.number);
    }


}
