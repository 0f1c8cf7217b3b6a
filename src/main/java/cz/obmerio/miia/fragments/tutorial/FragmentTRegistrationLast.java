/*
 * Shows the final registration tutorial page, whose button logs the user in with the email and
 * password the activity holds. The button fades in each time the page resumes and is hidden at
 * once when it pauses.
 */
package cz.obmerio.miia.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.objects.request.RequestAuth;

import java.util.Locale;

/**
 * Tutorial pages, registration.
 * <p>
 * This fragment contains container holding last page of tutorial registration.
 */
public class FragmentTRegistrationLast extends FragmentAbstract implements View.OnClickListener {

    private Button button_create;
    private View content;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.fragment_tutorial_registration_2, container, false);
        button_create = (Button) content.findViewById(R.id.butCreateMIIA);

        if (button_create != null) {
            button_create.setOnClickListener(this);
        }

        return content;
    }

    @Override
    public void onClick(View v) {
        String email = activity.getEmail();
        String passwd = activity.getPasswd();
        // The temporary token is removed before the request is built, whether or not a connection
        // is available.
        taskManager.removeTemp_Token();
        RequestAuth request = new RequestAuth(email, passwd, Locale.getDefault().getLanguage());

        // Without a connection, no progress dialog is shown and no login starts, so the click has
        // no visible effect.
        if (activity.isConnected()) {
            activity.showProgressDialog(true, activity.getResources().getString(R.string.progress_login));
            taskManager.loginUser(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        animateButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        animateButton(false);
    }

    public void animateButton(boolean animate) {
        button_create.setVisibility(animate ? View.VISIBLE : View.INVISIBLE);
        // Showing runs alpha from 0 to 1 over 1000 ms. Hiding runs it from 1 to 0 with duration 0,
        // so the button vanishes without a visible fade.
        AlphaAnimation anim = new AlphaAnimation(animate ? 0.0f : 1.0f, animate ? 1.0f : 0.0f);
        anim.setDuration(animate ? 1000 : 0);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.REVERSE);
        button_create.startAnimation(anim);
    }
}
