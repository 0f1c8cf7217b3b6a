/*
 * Subclass of FragmentLocationAware that binds R.id.map to viewMap and sends the annotated methods
 * to their threads. cluster and addItems are queued on the main thread, while downloadPoints and
 * determineDownload run as background tasks. Binding follows a fixed order: registration in
 * onCreate, notification in onViewCreated, lookups through contentView_. Nothing is inflated here,
 * so contentView_ is whatever the superclass's onCreateView returns.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import cz.obmerio.miia.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLocationAware_
    extends FragmentLocationAware
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers with it, and the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // There is no inflating fallback, so a null from the superclass leaves viewMap bound to
        // null.
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared together with the view. setUpMap checks for a null viewMap and stops there.
        viewMap = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentLocationAware_.FragmentBuilder_ builder() {
        return new FragmentLocationAware_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cast through internalFindViewById's type parameter. Gives null when contentView_ is null
        // or has no R.id.map.
        viewMap = hasViews.internalFindViewById(R.id.map);
    }

    @Override
    protected void cluster() {
        // Queued for the main thread with no delay, where the cluster manager's cluster() runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentLocationAware_.super.cluster();
            }

        }
        , 0);
    }

    @Override
    protected void downloadPoints(final LatLng latLng) {
        // Runs the download request off the main thread. Any exception is handed to the default
        // uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FragmentLocationAware_.super.downloadPoints(latLng);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    protected void addItems() {
        // Posts to the main thread with no delay, where the map's calls must run.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentLocationAware_.super.addItems();
            }

        }
        , 0);
    }

    @Override
    protected void determineDownload(final LatLng latLng) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The superclass method is synchronized, so concurrent tasks run it one after
                    // another.
                    FragmentLocationAware_.super.determineDownload(latLng);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentLocationAware_.FragmentBuilder_ , FragmentLocationAware >
{


        public FragmentLocationAware build() {
            // The builder's arguments are set on the new FragmentLocationAware_ before it is
            // returned.
            FragmentLocationAware_ fragment_ = new FragmentLocationAware_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
