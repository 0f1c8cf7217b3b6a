/*
 * Shows an error screen whose back button fades in, pops the back stack and sets the toolbar to
 * suit the screen underneath. setErrorType has to run before the view is built, because afterViews
 * reads it once to choose the texts. onResume hides the action bar and fades the button in, and
 * onPause hides the button at once.
 */
package cz.obmerio.miia.fragments;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import cz.obmerio.miia.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_error)
public class FragmentError extends FragmentAbstract{

    @ViewById(R.id.butBackError)
    protected Button button_back;
    @ViewById(R.id.textViewSecondLine)
    protected TextView textSmallLine;
    @ViewById(R.id.textErrorMiia)
    protected TextView textYourMiia;
    /**
     * Defaults to 0, so a fragment that is never given a type keeps the texts from the inflated
     * layout.
     */
    private int errorType;

    /**
     * Call before the fragment's view is created, because afterViews reads errorType only once. A value
     * of 1 swaps the second line's text and hides textYourMiia; any other value keeps the layout
     * as inflated.
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @AfterViews
    protected void afterViews(){
        if(errorType == 1){
            textSmallLine.setText(activity.getResources().getString(R.string.ERROR_ASK_DISC));
            textYourMiia.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.butBackError)
    protected void onClickButtonBack(){
        activity.getSupportFragmentManager().popBackStack();
        // The back-stack pop is followed by a lookup of a fragment tagged with
        // FragmentDetailWifi's simple name. If the manager still holds one, the action bar stays
        // hidden. Otherwise the toolbar gets the connection subtitle and the label_my_miia title
        // and is shown again.
        FragmentDetailWifi f = (FragmentDetailWifi) activity.getSupportFragmentManager().findFragmentByTag(FragmentDetailWifi.class.getSimpleName());
        if(f != null){
            activity.getSupportActionBar().hide();
        }
        else {
            activity.toolbar.setSubtitle(activity.connection_label);
            activity.toolbar.setTitle(getResources().getString(R.string.label_my_miia));
            activity.getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden on every resume, so the back handler is the place that brings it back.
        activity.getSupportActionBar().hide();
        animateButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        animateButton(false);
    }

    public void animateButton(boolean show){

        button_back.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // With show true, alpha goes from 0 to 1 over 1000 ms. With show false, it goes from 1 to
        // 0 in 0 ms, so the button vanishes at once. The repeat count is 0, so the animation runs
        // a single time and REVERSE mode never comes into play.
        Animation anim = new AlphaAnimation(show?0.0f:1.0f, show?1.0f:0.0f);
        anim.setDuration(show ? 1000 : 0);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.REVERSE);
        button_back.startAnimation(anim);
    }
}
