/*
 * Subclass that wires up the views and click handlers declared by annotations on
 * FragmentPhotoNewOffer. onCreate registers this object with a notifier, and onViewCreated fires
 * that notifier once the layout exists. onViewChanged then looks up each view by id, attaches
 * listeners that call onBackButton, onSelectPhoto, startSelectPhoto and startCamera, and finally
 * calls afterViews. onDestroyView clears the cached content view and the view fields, so lookups
 * return null until the next view is created. Instances are made through builder(), whose build
 * returns this subclass.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotoNewOffer_
    extends FragmentPhotoNewOffer
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Registers this fragment for view injection before the superclass onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current. Swapping
        // in this fragment's own notifier for init_ and the superclass onCreate makes the
        // registration land there, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView. Any lookup then yields a null
        // field, and that field's listener is skipped in onViewChanged.
        if (contentView_ == null) {
            return (null);
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view inflated by the superclass so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references means setBackImage in the superclass finds backImage null and
        // does nothing until the view is rebuilt.
        contentView_ = null;
        butImage = null;
        smallImage = null;
        backImage = null;
        selectPhoto = null;
        linBack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Runs onViewChanged once the view exists, so the fields are bound before afterViews reads
        // them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        butImage = hasViews.internalFindViewById(R.id.imageFotoBut);
        smallImage = hasViews.internalFindViewById(R.id.imageViewSmall);
        backImage = hasViews.internalFindViewById(R.id.imageBackground);
        selectPhoto = hasViews.internalFindViewById(R.id.selectPhoto);
        linBack = hasViews.internalFindViewById(R.id.layout_top_back);
        // Each listener is attached only when its view was found in the layout.
        if (linBack!= null) {
            linBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPhotoNewOffer_.this.onBackButton();
                }

            }
            );
        }
        if (selectPhoto!= null) {
            selectPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPhotoNewOffer_.this.onSelectPhoto();
                }

            }
            );
        }
        if (smallImage!= null) {
            smallImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPhotoNewOffer_.this.startSelectPhoto();
                }

            }
            );
        }
        if (butImage!= null) {
            butImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPhotoNewOffer_.this.startCamera();
                }

            }
            );
        }

        // Called last so that afterViews, and setBackImage through it, sees bound views and
        // listeners.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentPhotoNewOffer >
    {


        @Override
        public FragmentPhotoNewOffer build() {
            FragmentPhotoNewOffer_ fragment_ = new FragmentPhotoNewOffer_();
            // args is the argument bundle collected by the builder before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
