/*
 * Registration screen: it collects an email and password and, on the register click, passes them
 * to the hosting activity and starts the COM_REGISTER task through the shared task manager, along
 * with the device language. The action bar is hidden in both onCreate and onResume, so it stays
 * hidden when the screen is shown again. The subclass FragmentRegister_ fills the view-bound
 * fields and then calls afterViews, which focuses the email field and raises the keyboard. A
 * failed task comes back through onTaskError, which closes the progress dialog.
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
import android.widget.LinearLayout;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.gui.customization.edittext.EditTextEmail;
import cz.obmerio.miia.gui.customization.edittext.EditTextPassword;
import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.response.Response;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentRegister extends FragmentAbstract {

    @ViewById(R.id.buttonRegister)
    protected Button buttonRegister;

    @ViewById(R.id.editTextEmail)
    protected EditTextEmail editEmail;

    @ViewById(R.id.editTextPassword)
    protected EditTextPassword editPasswd;

    @ViewById(R.id.layout_top_back)
    protected LinearLayout linearLayoutBack;

    /**
     * Last submitted values, read from the fields only when neither field shows an error; the same
     * values are copied to the activity.
     */
    private String email;
    private String passwd;



    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        activity.getSupportActionBar().hide();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        setupUI(rootView);


        return rootView;
    }

    @AfterViews
    protected void afterViews() {
        linearLayoutBack.setOnClickListener(this);

        editEmail.requestFocus();

        // The 300 ms delay lets the field be attached and focused in its window first, since a
        // showSoftInput request made too early can be ignored.
        editEmail.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager keyboard = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                keyboard.showSoftInput(editEmail, 0);
            }
        }, 300);
    }

    @Click(R.id.buttonRegister)
    protected void onClickRegisterButton() {

        // When offline, or when either field shows an error, the click does nothing and shows no
        // message.
        if (activity.isConnected()) {

            if(editEmail.getError() == null && editPasswd.getError() == null) {

                email = editEmail.getText().toString();
                passwd = editPasswd.getText().toString();

                // call register user with email and password
                activity.setEmail(email);
                activity.setPasswd(passwd);

                if (activity.isConnected()) {

                    // set locale from  System property
                    String locale = Locale.getDefault().getLanguage();
                    RequestAuth requestAuth = new RequestAuth(email, passwd, locale);
                    activity.showProgressDialog(true, activity.getResources().getString(R.string.progress_registration), false);

                    // Boxing the id makes remove match the value COM_REGISTER; on a List the int
                    // overload would remove by position instead.
                    taskManager.tasks.remove(Integer.valueOf(COM_REGISTER));
                    taskManager.registerUser(requestAuth);
                }

            }
        }
    }

    public void onTaskError(int errorCode, Response response) {
        activity.showProgressDialog(false, null);

        // A null response only closes the progress dialog and shows no error dialog.
        if(response != null) {
            activity.showErrorDialog(errorCode, response);
        }
    }



}
