/*
 * Base fragment for the app's screens. onCreate casts the host to ActivityMain, gets a TaskManager
 * for it and enables the options menu. onDestroy clears both references, so subclasses can use
 * them only between those two callbacks. onClick turns three view ids into a back press, and
 * setupUI walks a view tree so that touching anything except a text field hides the soft keyboard.
 */
package cz.obmerio.miia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.constants.ConstantsNetwork;
import cz.obmerio.miia.network.TaskManager;

public class FragmentAbstract extends Fragment implements View.OnClickListener,
        ConstantsApplication, ConstantsNetwork {

    protected static final String TAG = FragmentAbstract.class.getSimpleName();
    protected ActivityMain activity;
    protected TaskManager taskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException for any other host activity; onAttach below skips the
        // assignment for such a context but does not prevent this cast.
        activity = (ActivityMain) getActivity();
        taskManager = TaskManager.getInstance(
                activity.getApplicationContext(), activity, activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate; the instanceof check lets attachment to another context
        // type pass without a cast error, leaving activity for onCreate to set.
        if (!(context instanceof ActivityMain)) {
            return;
        }
        activity = (ActivityMain) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroy both fields are null, so a late callback that reaches activity or
        // taskManager gets a NullPointerException.
        activity = null;
        taskManager = null;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // These ids behave as a back press.
            case R.id.textViewChangePhoneNumber:
            case R.id.imageView_back:
            case R.id.layout_top_back:
                // These controls go through the activity's own back handling, so they behave the
                // same as the system back button.
                activity.onBackPressed();
                break;
        }
    }

    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false leaves the touch unconsumed, so the view's own click and scroll
            // handling still runs after the keyboard is hidden.
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(activity);
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // The recursion reaches every descendant; EditText views get no listener, so touching
            // a text field keeps the keyboard open.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide input from, so nothing happens.
        if (focus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focus.getWindowToken(), 0);
    }
}
