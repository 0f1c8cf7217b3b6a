/*
 * Wires FragmentProgress to its layout and to its threads. After the view is created it finds the
 * three views, binds the back button and calls afterViews, and in onDestroyView it clears those
 * views so the base class's null checks stop late UI updates. changeText and onTaskError are
 * posted to the UI thread. receiveNetworkProfile, getNetworkProfile and getAndroidProfile are
 * handed to the background executor, and any Throwable they raise goes to the default uncaught
 * exception handler. FragmentBuilder_ creates this subclass with the builder's arguments.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetNetworkProfile;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProgress_
        extends FragmentProgress
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    /**
     * Per-fragment notifier that collects this fragment as a view listener during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only around init_ and super.onCreate, so the
        // registration lands on this fragment's notifier; then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then find no
        // views.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_progress when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_progress, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes changeText and onTaskError return early if they arrive after
        // the view is gone.
        contentView_ = null;
        progressText = null;
        progress = null;
        buttonBack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs afterViews, so the profile
        // flow starts here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        buttonBack = ((Button) hasViews.internalFindViewById(R.id.buttonBack));
        if (buttonBack!= null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentProgress_.this.buttonBack();
                }
            });
        }
        // Called only after every view is assigned, since afterViews uses buttonBack and the
        // action bar straight away.
        afterViews();
    }

    @Override
    public void changeText(final int text) {
        // Posted with no delay; the base method still checks that the view exists when it runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentProgress_.super.changeText(text);
            }
        }, 0L);
    }

    @Override
    public void changeText(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentProgress_.super.changeText(text);
            }
        }, 0L);
    }

    @Override
    public void onTaskError(final int response, final Response responseObj) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentProgress_.super.onTaskError(response, responseObj);
            }
        }, 0L);
    }

    @Override
    public void receiveNetworkProfile(final ResponseGetNetworkProfile response) {
        // The install runs off the UI thread, and an exception is routed to the default handler
        // rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentProgress_.super.receiveNetworkProfile(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getNetworkProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentProgress_.super.getNetworkProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getAndroidProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentProgress_.super.getAndroidProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentProgress_.FragmentBuilder_, FragmentProgress> {


        @Override
        public FragmentProgress build() {
            FragmentProgress_ fragment_ = new FragmentProgress_();
            // Hands the builder's argument bundle to the new fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
