/*
 * First step of adding an offer: choose a picture from the gallery or take one with the camera,
 * then move on to entering the offer. onCreate makes sure the activity holds a RequestAddOffer of
 * type "prepare". Views and click handlers are bound through AndroidAnnotations, after which
 * afterViews restores any image already stored in the request. The gallery and camera intents are
 * started through the activity, so their results arrive there. setBackImage is the method that
 * shows a chosen URI and stores it in the shared request, and continuing is allowed only once
 * selectedImage is non-null.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.objects.request.RequestAddOffer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentPhotoNewOffer extends FragmentAbstract implements ConstantsApplication
{

    @ViewById(R.id.imageFotoBut)
    protected ImageView butImage;

    @ViewById(R.id.imageViewSmall)
    protected ImageView smallImage;

    @ViewById(R.id.imageBackground)
    protected ImageView backImage;

    @ViewById(R.id.selectPhoto)
    protected Button selectPhoto;

    @ViewById(R.id.layout_top_back)
    protected LinearLayout linBack;


    public Uri getImageUri()
    {
        return imageUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // A new request is created only when none exists. An existing request keeps its data,
        // including the image, and is switched back to "prepare", undoing a previous "save".
        if(activity.getRequestAddOffer() == null)
        {
            activity.setRequestAddOffer(new RequestAddOffer("prepare"));
            activity.getRequestAddOffer().setOffer_image(null);
        }
        else
        {
            activity.getRequestAddOffer().setType("prepare");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_foto_new_offer, container, false);
        setupUI(view);
        return view;
    }

    @AfterViews
    protected void afterViews()
    {
        // Restores the image when returning to this step, which also makes the selectPhoto button
        // visible again through setBackImage.
        selectedImage = activity.getRequestAddOffer().getImageBitmap();

        if(selectedImage != null)
        {
            setBackImage(selectedImage);
        }
    }

    @Click(R.id.layout_top_back)
    protected void onBackButton()
    {
        activity.onBackPressed();
    }

    @Click(R.id.selectPhoto)
    protected void onSelectPhoto()
    {
        // selectedImage is set only through afterViews or setBackImage. Until then a toast asks
        // for an image and the flow does not continue.
        if(selectedImage != null)
        {
            activity.startEnterOffer();
        }
        else
        {
            Toast.makeText(activity, activity.getString(R.string.select_image_toast_label), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by startCamera and null until a camera capture has been started.
     */
    protected Uri imageUri;

    public void  setBackImage(Uri imageBitmap)
    {
        // Does nothing while the views are unbound. For example, after onDestroyView in
        // FragmentPhotoNewOffer_ sets backImage to null, a URI delivered here is neither shown nor
        // stored in the request.
        if(backImage != null)
        {
            if(imageBitmap != null)
            {
                backImage.setImageURI(null);
                Glide.with(this).load(imageBitmap).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(backImage);
                activity.getRequestAddOffer().setImageBitmap(imageBitmap);
                selectedImage = imageBitmap;
                // This is the only place in the shown code that makes the button visible. Its
                // starting visibility comes from the layout.
                selectPhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click(R.id.imageViewSmall)
    protected void startSelectPhoto()
    {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        // The request code SELECT_PHOTO marks a gallery pick. The activity receives the result
        // because it starts the intent.
        activity.startActivityForResult(pickPhoto, SELECT_PHOTO);
    }

    @Click(R.id.imageFotoBut)
    protected void startCamera()
    {
        values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // An empty media entry is inserted first so the camera writes its full-size output to
        // imageUri. getImageUri exposes the URI when the result (code CAM_RESULT) arrives.
        imageUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(cameraIntent, CAM_RESULT);
    }

    protected Uri selectedImage;
    protected ContentValues values;
}
