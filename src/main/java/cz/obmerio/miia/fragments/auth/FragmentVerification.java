/*
 * Phone-number entry screen of the sign-in flow. It reads the country prefix from the picker and
 * the typed number, stores both on the hosting activity and starts the COM_VERIFY_MOBILE task.
 * When that task succeeds, onTaskOk copies the code from the response to the activity and asks it
 * to open the code screen. A failure closes the progress dialog and shows an error dialog. Links
 * on the screen open the login or registration screen instead.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.objects.request.RequestVerifyMobile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAuth;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentVerification extends FragmentAbstract {

    @ViewById(R.id.editPred)
    protected CountryCodePicker editPred;
    @ViewById(R.id.editNumber)
    protected EditText editNumber;
    @ViewById(R.id.butFirstCheck)
    protected Button butNext;

    String prefix;
    ResponseAuth responseAuth;

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        setupUI(rootView);

        return rootView;
    }

    @AfterViews
    protected void afterViews() {
        editNumber.requestFocus();

        editNumber.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager keyboard = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // Shown for the number field, also when the keyboard is already up.
                keyboard.showSoftInput(editNumber, 0);
            }
        }, 300);
    }

    @Click(R.id.butFirstCheck)
    protected void onClickNextButton() {

        // When offline, only a toast is shown and no request starts.
        if(activity.isConnected()) {
            verify();
        } else {
            Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_LONG).show();
        }

    }

    @Click(R.id.textLoginEmail)
    protected void onClickLoginEmail() {
        // A new fragment is created on each click and passed on with its simple class name as the
        // tag.
        activity.openAuthScreen(new FragmentLogin_(), FragmentLogin_.class.getSimpleName());
    }

    /**
     * The COM_REGISTER result of the registration goes on to check the number typed on this screen (verify()).
     */
    @Click(R.id.textRegister)
    protected void onClickRegister() {
        activity.openAuthScreen(new FragmentRegister_(), FragmentRegister_.class.getSimpleName());
    }

    public void onTaskError(int errorCode, Response response) {
        activity.showProgressDialog(false, null);

        // Without a server response the dialog shows the message of the error code.
        activity.showErrorDialog(errorCode, response);
    }

    /**
     * Expects a non-null response, because getCode is called on it without a check.
     */
    public void onTaskOk(Response response) {


        activity.showProgressDialog(false, null);

        activity.code = response.getCode();

        activity.startVerificationCode(activity.code, activity.number);
    }

    public void verify() {
        // Only an empty field is rejected here. Text made only of spaces passes this check,
        // becomes empty after replace, fails in parseLong and reaches the same toast.
        if(!editNumber.getText().toString().equals("")) {
            long phoneNumber = 0;
            try {
                // Spaces are removed before parsing, so "601 234 567" becomes 601234567. Letters,
                // or values beyond Long.MAX_VALUE, throw here. Leading zeros are lost: "0601" is
                // sent as 601, and the login gets the same digits.
                phoneNumber = Long.parseLong(editNumber.getText().toString().replace(" ", ""));
                // The picker gives the country code with a leading plus, for example "+420" for
                // the Czech Republic.
                prefix = editPred.getSelectedCountryCodeWithPlus();

                activity.setNumber(phoneNumber);

                // The request and the activity both get String.valueOf of the parsed long, so "601
                // 234 567" is sent as "601234567".
                RequestVerifyMobile requestVerifyMobile = new RequestVerifyMobile(prefix, String.valueOf(phoneNumber));

                activity.setPrefix(prefix);
                activity.setPhoneNumber(String.valueOf(phoneNumber));
                activity.showProgressDialog(true,
                        activity.getResources().getString(R.string.progress_verification), false);

                // Boxing the id removes the entry equal to COM_VERIFY_MOBILE; with a List the int
                // overload would remove by position.
                taskManager.tasks.remove(Integer.valueOf(COM_VERIFY_MOBILE));
                taskManager.verifyMobile(requestVerifyMobile);


            } catch (Exception e) {
                // The catch takes any exception from the try, not only parse errors, so a failure
                // while building or starting the request also ends in this toast.
                Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.validation_phone_text), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.validation_phone_text), Toast.LENGTH_LONG).show();
        }
    }

    public void setResponseAuth(ResponseAuth responseAuth) {
        this.responseAuth = responseAuth;
    }
}
