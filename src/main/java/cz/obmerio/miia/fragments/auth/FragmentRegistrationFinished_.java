/*
 * Subclass that wires FragmentRegistrationFinished. It keeps or inflates the root view, binds the
 * activate button once onViewCreated fires, then calls afterViews, and runs both profile requests
 * on BackgroundExecutor. Because afterViews calls getNetworkProfile or getAndroidProfile, those
 * calls return at once on the UI thread while the task-manager work happens on a worker thread.
 * onDestroyView drops the view references, and builder() creates instances with arguments.
 */
package cz.obmerio.miia.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.obmerio.miia.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRegistrationFinished_
    extends FragmentRegistrationFinished
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only this instance's notifier is current while init_ registers the listener; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No root view exists before onCreateView or after onDestroyView, so lookups return null
        // then.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent's onCreateView returns null, the layout named in the parent's annotation
        // is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_registration_finished, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Releasing the button lets the destroyed views be collected while the fragment itself is
        // kept.
        but_aktiv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRegistrationFinished_ .FragmentBuilder_ builder() {
        return new FragmentRegistrationFinished_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The button is null when the layout lacks this id, and then no click handler is attached.
        but_aktiv = ((Button) hasViews.internalFindViewById(R.id.buttonActivateWifi));
        if (but_aktiv != null) {
            but_aktiv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentRegistrationFinished_ .this.onClickButActive();
                }
            });
        }
        // afterViews, and with it the profile request, runs again each time a new view is created,
        // for example after returning from the back stack.
        afterViews();
    }

    @Override
    public void getNetworkProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    // .super runs the parent's body and not this override, which would only
                    // schedule itself again.
                    FragmentRegistrationFinished_ .super.getNetworkProfile();
                } catch (final Throwable e) {
                    // A failure on the worker thread goes to the default uncaught-exception
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getAndroidProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FragmentRegistrationFinished_ .super.getAndroidProfile();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentRegistrationFinished_ .FragmentBuilder_, FragmentRegistrationFinished>
    {


        @Override
        public FragmentRegistrationFinished build() {
            FragmentRegistrationFinished_ fragment_ = new FragmentRegistrationFinished_ ();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
