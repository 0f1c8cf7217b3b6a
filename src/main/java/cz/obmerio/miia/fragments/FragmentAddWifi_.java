/*
 * onCreate installs this fragment's own OnViewChangedNotifier while init_ registers the listener
 * and looks up the LocationManager, then puts back the previous notifier. After the base class
 * inflates the layout, onViewCreated fires the notifier, and onViewChanged resolves each view
 * through internalFindViewById against the stored content view. onDestroyView nulls the content
 * view and every bound field, so they are usable only between onViewChanged and onDestroyView.
 * builder() returns a FragmentBuilder_ whose build creates this subclass with the collected
 * arguments.
 */
package cz.obmerio.miia.fragments;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;

import cz.obmerio.miia.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of FragmentAddWifi. It binds the views and listeners, runs afterViews, and
 * moves cluster and addItems to the UI thread and the download methods to a background thread.
 */
public final class FragmentAddWifi_
        extends FragmentAddWifi
        implements
            HasViews,
            OnViewChangedListener
{

private View contentView_;

private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the listener is registered on this fragment's notifier
    // while it is installed.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
}

@Override
public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView stores the content view and after onDestroyView clears it;
    // the null checks in onViewChanged rely on this.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
}

@Override
public void onDestroyView() {
    super.onDestroyView();
    this.contentView_ = null;
    this.viewMap = null;
    this.editTextPlaceName = null;
    this.aSwitchApOwner = null;
    this.buttonAddPlace = null;
    this.editTextPhonePrimary = null;
    this.editTextEmail = null;
    this.editPassword = null;
    this.editSsid = null;
    this.imageViewTempMarker = null;
    this.textAno = null;
    this.textNe = null;
    this.layout_top_back = null;
}

private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity is non-null here because onCreate runs only after the fragment is attached.
    locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The notifier fires only after super.onViewCreated, when contentView_ is already stored, so
    // every lookup in onViewChanged can find its view.
    onViewChangedNotifier_.notifyViewChanged(this);
}

public static FragmentAddWifi_.FragmentBuilder_ builder() {
    return new FragmentAddWifi_.FragmentBuilder_();
}

@Override
public void onViewChanged(HasViews hasViews) {
    // The casts are unchecked, so a layout with a different widget type under one of these ids
    // throws ClassCastException here.
    viewMap = hasViews.internalFindViewById(R.id.map);
    editTextPlaceName = ((EditText) hasViews.internalFindViewById(R.id.editTextPlaceName));
    aSwitchApOwner = ((ToggleButton) hasViews.internalFindViewById(R.id.switch_owner));
    buttonAddPlace = ((Button) hasViews.internalFindViewById(R.id.button_add_place));
    editTextPhonePrimary = ((EditText) hasViews.internalFindViewById(R.id.editPhoneNumber));
    editTextEmail = ((EditText) hasViews.internalFindViewById(R.id.editNumber));
    editPassword = ((EditText) hasViews.internalFindViewById(R.id.wifi_passwd_text));
    editSsid = ((EditText) hasViews.internalFindViewById(R.id.wifi_ssid_text));
    imageViewTempMarker = ((ImageView) hasViews.internalFindViewById(R.id.imageView_temp_marker));
    textAno = ((TextView) hasViews.internalFindViewById(R.id.textAno));
    textNe = ((TextView) hasViews.internalFindViewById(R.id.textNe));
    layout_top_back = hasViews.internalFindViewById(R.id.layout_top_back);
    {
        View view = hasViews.internalFindViewById(R.id.button_add_place);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentAddWifi_.this.onClickPlaceAdd();
                }

            }
            );
        }
    }
    {
        CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.switch_owner));
        if (view!= null) {
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    FragmentAddWifi_.this.onCheckedSwitchAp(checked);
                }

            }
            );
        }
    }
    // afterViews runs last, after every field and listener is bound, because it reads
    // layout_top_back, viewMap, the text fields and the labels.
    afterViews();
}

@Override
protected void cluster() {
    // The call returns at once, and the base cluster runs later on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
            FragmentAddWifi_.super.cluster();
        }

    }
    , 0L);
}

@Override
protected void downloadPoints(final LatLng position) {
    // The base download runs on a background thread; any Throwable goes to the default uncaught
    // exception handler instead of staying inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public void execute() {
            try {
                FragmentAddWifi_.super.downloadPoints(position);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }
    );
}

@Override
protected void addItems() {
    // Like cluster, the base addItems is queued on the main thread, so callers on a background
    // thread can trigger it.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
            FragmentAddWifi_.super.addItems();
        }

    }
    , 0L);
}

@Override
protected void determineDownload(final LatLng newzoom) {
    // Same handling as downloadPoints; newzoom is final so the anonymous task can capture it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public void execute() {
            try {
                FragmentAddWifi_.super.determineDownload(newzoom);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }
    );
}

public static class FragmentBuilder_
        extends FragmentBuilder<FragmentAddWifi_.FragmentBuilder_, FragmentAddWifi>
{




    @Override
    public FragmentAddWifi build() {
        // Building the generated subclass keeps the view bindings and thread routing active behind
        // the FragmentAddWifi return type.
        FragmentAddWifi_ fragment_ = new FragmentAddWifi_();
        fragment_.setArguments(args);
        return fragment_;
    }

}

}
