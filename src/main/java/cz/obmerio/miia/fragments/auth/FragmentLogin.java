/*
 * Login screen. It reads email and password from custom fields, stores them on the activity, and
 * starts a login task that includes the device language. The subclass injects the annotated fields
 * and binds the click methods after the view exists, and then runs afterViews. A second button
 * opens a lost-password page, chosen by locale, in an external viewer.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.gui.customization.edittext.EditTextEmail;
import cz.obmerio.miia.gui.customization.edittext.EditTextPassword;
import cz.obmerio.miia.objects.request.RequestAuth;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentLogin extends FragmentAbstract {

    @ViewById(R.id.editTextPassword)
    protected EditTextPassword editTextPassword;
    @ViewById(R.id.editTextEmail)
    protected EditTextEmail editTextEmail;

    @ViewById(R.id.butLog)
    protected Button butLog;

    @ViewById(R.id.butZapHeslo)
    protected View view_forgotten_password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        setupUI(view);

        return view;
    }

    @AfterViews
    protected void afterViews() {

        // Guards against an activity that has no support action bar.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    @Click(R.id.butLog)
    protected void onClickButtonLogin() {
        // Login proceeds only when both fields report no validation error. Otherwise the tap does
        // nothing.
        if (editTextEmail.getError() == null && editTextPassword.getError() == null) {
            // The credentials are saved on the activity before the request is built, even if the
            // request is never sent.
            activity.setEmail(editTextEmail.getText().toString());
            activity.setPasswd(editTextPassword.getText().toString());
            RequestAuth requestAuth = new RequestAuth(editTextEmail
                    .getText().toString(), editTextPassword
                    .getText().toString(), Locale
                    .getDefault().getLanguage());

            // Short-circuit: loginUser is not called while disconnected. Both a disconnected
            // device and a false result from loginUser show the not-connected toast.
            if (activity
                    .isConnected() && taskManager.loginUser(requestAuth)) {
                activity.showProgressDialog(true, activity
                        .getResources().getString(
                                R.string.label_loging_in));
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        getResources().getString(R.string.not_connected_to_wifi),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Click(R.id.butZapHeslo)
    protected void onClickButtonForgottenPassword(){

         String link;

        link = activity.getResources().getString(R.string.COM_LOST_PASSWORD);
        // Only the language code "cs" picks the Czech page. Every other language keeps
        // COM_LOST_PASSWORD.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("cs")) {
            link = activity.getResources().getString(R.string.COM_LOST_PASSWORD_CS);
        }

        if(!link.startsWith("http://") && !link.startsWith("https://"))
            link = "http://" + link;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        activity.startActivity(i);
    }

}
