/*
 * Ties the map fragment's lifecycle to view binding and thread hand-off. During onCreate a
 * per-fragment notifier is swapped in so init_ registers this fragment on it. onViewCreated then
 * fires it, and onViewChanged binds the map view and the locate-me button before calling
 * afterViews. Of the point-loading calls, cluster, addMarker and addItems are passed to the UI
 * thread executor. addWifiPoints, downloadPoints and determineDownload run as background tasks,
 * and any throwable they raise goes to the default uncaught-exception handler.
 */
package cz.obmerio.miia.fragments.map_coverage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.obmerio.miia.R;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of FragmentMapPoints. It inflates fragment_map_coverage, binds the map and the
 * locate-me button, runs afterViews, and moves cluster, addMarker and addItems to the UI thread
 * and the other point loading methods to a background thread.
 */
public final class FragmentMapPoints_
        extends FragmentMapPoints
        implements
            HasViews,
            OnViewChangedListener
{

private View contentView_;

private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // Swapping the static notifier only around init_ makes registerOnViewChangedListener attach
    // this fragment to its own notifier. Restoring the previous notifier afterwards leaves any
    // outer registration untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
}

@Override
public <T extends View> T internalFindViewById(int id) {
    // Yields null before onCreateView and after onDestroyView, so a lookup outside the view's
    // lifetime gets no view instead of an exception.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The superclass returns no view, so the map layout is inflated here.
    if (contentView_ == null) {
        contentView_ = inflater.inflate(R.layout.fragment_map_coverage, container, false);
    }
    return contentView_;
}

@Override
public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the destroyed view hierarchy be freed; onViewChanged binds
    // them again when a new view is created.
    this.contentView_ = null;
    this.viewMap = null;
    this.butShowMyLocation = null;
}

private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged only now that the content view exists, so the lookups there find the map
    // and the button.
    onViewChangedNotifier_.notifyViewChanged(this);
}

public static FragmentMapPoints_.FragmentBuilder_ builder() {
    return new FragmentMapPoints_.FragmentBuilder_();
}

@Override
public void onViewChanged(HasViews hasViews) {
    viewMap = hasViews.internalFindViewById(R.id.map);
    butShowMyLocation = ((Button) hasViews.internalFindViewById(R.id.bLocateMe));
    // A layout without bLocateMe leaves the field null, and no click listener is set.
    if (butShowMyLocation!= null) {
        butShowMyLocation.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                FragmentMapPoints_.this.onClickMyLocation();
            }

        }
        );
    }
    // Called after binding, so afterViews can already use viewMap and butShowMyLocation.
    afterViews();
}

@Override
protected void cluster() {
    // Hands the call to the UI thread executor with no delay, so the background loaders can ask
    // for clustering without touching the map from their own thread.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
            FragmentMapPoints_.super.cluster();
        }

    }
    , 0L);
}

@Override
protected void addMarker(final ResponseWifiPoint point, final MarkerOptions options) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
            FragmentMapPoints_.super.addMarker(point, options);
        }

    }
    , 0L);
}

@Override
public void addWifiPoints(final LatLngBounds bounds) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public void execute() {
            try {
                FragmentMapPoints_.super.addWifiPoints(bounds);
            } catch (Throwable e) {
                // A throwable from the loading work is handed, with the worker thread, to the
                // process's default uncaught-exception handler.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }
    );
}

@Override
protected void downloadPoints(final LatLng position) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public void execute() {
            try {
                FragmentMapPoints_.super.downloadPoints(position);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }
    );
}

@Override
protected void addItems() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
            FragmentMapPoints_.super.addItems();
        }

    }
    , 0L);
}

@Override
protected void determineDownload(final LatLng newzoom) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public void execute() {
            try {
                FragmentMapPoints_.super.determineDownload(newzoom);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }
    );
}

public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMapPoints_.FragmentBuilder_, FragmentMapPoints>
{




    @Override
    public FragmentMapPoints build() {
        FragmentMapPoints_ fragment_ = new FragmentMapPoints_();
        // args holds what was set on the builder; it must be attached before the fragment is
        // returned so the fragment receives it when created.
        fragment_.setArguments(args);
        return fragment_;
    }

}

}
