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

/**
 * Fragment that contains container of last page of tutorial,
 * with button that leads to login.
 *
 * see - FragmentTutorialWrapper.java
 */
public class FragmentTutorialLast extends FragmentAbstract implements View.OnClickListener {

    private Button button_login;
    private View content;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.fragment_tutorial_page_3, container, false);
        // The button may be missing from the layout. The listener is set only if it is found.
        button_login = (Button) content.findViewById(R.id.butPokracovat);

        if (button_login != null) {
            button_login.setOnClickListener(this);
        }

        return content;
    }

    @Override
    public void onClick(View v) {
        //back to login screen
        activity.getSupportFragmentManager().popBackStack();
        // popBackStack only queues the pop, so startLogin runs before the tutorial is actually
        // removed.
        activity.startLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fades the button in each time the page becomes active and hides it on pause.
        animateButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        animateButton(false);
    }

    /**
     * Start animation.
     * Animate start from 0 to one or from one to 0 in dependence from show or hide status.
     * @param animate - start animation to show or hide.
     */
    public void animateButton(boolean animate) {
        button_login.setVisibility(animate ? View.VISIBLE : View.INVISIBLE);
        // With true, alpha goes from 0 to 1 over 1000 ms. With false, it goes from 1 to 0
        // instantly. A repeat count of 0 makes the repeat mode have no effect.
        AlphaAnimation anim = new AlphaAnimation(animate ? 0.0f : 1.0f, animate ? 1.0f : 0.0f);
        anim.setDuration(animate ? 1000 : 0);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.REVERSE);
        button_login.startAnimation(anim);
    }
}
