/*
 * Extends CropActivity to bind its layout views to fields, attach click handlers and offer intent
 * builders for starting the screen. onCreate makes this instance's notifier the current one while
 * init_ and super.onCreate run, restores the previous notifier, then inflates activity_crop. Each
 * setContentView override fires the notifier, which calls onViewChanged. That method fills the
 * button and CropImageView fields, wires rotate, crop and storno clicks to CropActivity methods,
 * and calls afterViews last. IntentBuilder_ chooses how to launch the activity from the fragment
 * or context it was built with.
 */
package cz.obmerio.miia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.isseiaoki.simplecropview.CropImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropActivity_
  extends CropActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance; it holds the listener registered in init_ and calls it whenever a
   * content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in init_ goes to whichever notifier is current, so this instance's
    // notifier must be installed before init_ runs and is swapped back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the previous notifier is restored, but still reaches onViewChanged because the
    // override fires this instance's own notifier.
    setContentView(R.layout.activity_crop);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the result.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so fields are rebound whichever form is used; a second
    // setContentView call runs onViewChanged and afterViews again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CropActivity_.IntentBuilder_ intent(Context context) {
    return new CropActivity_.IntentBuilder_(context);
  }

  public static CropActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new CropActivity_.IntentBuilder_(fragment);
  }

  public static CropActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new CropActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves the field null, since casting null succeeds.
    cropButton = ((Button) hasViews.internalFindViewById(R.id.crop_button));
    buttonCancel = ((Button) hasViews.internalFindViewById(R.id.button_storno));
    rotateButton = ((Button) hasViews.internalFindViewById(R.id.rotate_button));
    cropImageView = ((CropImageView) hasViews.internalFindViewById(R.id.cropImageView));
    {
      View view = hasViews.internalFindViewById(R.id.rotate_button);
      // A listener is attached only when the layout contains the view.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CropActivity_.this.rotate();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.crop_button);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CropActivity_.this.onClickCropButton();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.button_storno);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CropActivity_.this.onClickStornoButton();
          }

        }
        );
      }
    }
    // Called after all four fields and the three click listeners are in place.
    afterViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CropActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, CropActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CropActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
      super(fragmentSupport.getActivity(), CropActivity_.class);
      fragmentSupport_ = fragmentSupport;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checked in order: support fragment, then framework fragment, then an Activity context; any
      // other context uses startActivity, which drops requestCode and returns no result.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          // The support fragment call above passes no options, so lastOptions reach only this
          // branch and the two below.
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
