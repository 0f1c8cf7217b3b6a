/*
 * Activity that lets the user crop the image whose Uri arrives in the ActivityMain.EXTRA_IMAGE_URI
 * extra. afterViews loads it, scales it down if a side exceeds MAX_WH_GL and shows it in a crop
 * view with a fixed 115:79 frame. The crop button starts a worker thread that crops, narrows the
 * result to IMAGE_MAX_W, writes it as JPEG to the cache file "cropped" and returns that file's Uri
 * with RESULT_OK. A load or write failure, or the cancel button, returns RESULT_CANCELED.
 */
package cz.obmerio.miia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_crop)
public class CropActivity extends Activity {

    public final static String EXTRA_CROPPED_IMAGE = "CROPPED_IMG";
	private final static String TAG="CropActivity";

	/**
	 * Upper limit, in pixels, on each side of the loaded image before it is shown.
	 */
	public final static int MAX_WH_GL = 2048;
	/**
	 * Upper limit on the width of the saved crop; the height follows the aspect ratio.
	 */
	public final static int IMAGE_MAX_W=1200;


	@ViewById(R.id.cropImageView) protected CropImageView cropImageView;
	@ViewById(R.id.crop_button) protected Button cropButton;
	@ViewById(R.id.rotate_button) protected Button rotateButton;
	@ViewById(R.id.button_storno) protected Button buttonCancel;


	@AfterViews protected void afterViews() {
		Uri imageUri = getIntent().getParcelableExtra(ActivityMain.EXTRA_IMAGE_URI);
		cropImageView.setCustomRatio(115, 79);
		try {
			// Decodes the full image; an IOException ends the activity as canceled before anything
			// is shown.
			Bitmap bm =  MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			if ((bm.getWidth()> MAX_WH_GL) || (bm.getHeight()>MAX_WH_GL)) {
				bm=getScaledBitmapGL(bm);
			}
			cropImageView.setImageBitmap(bm);
		} catch (IOException e) {
			returnResultCanceled();
		}
	}

	@Click(R.id.rotate_button)
	protected void rotate() {
		cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);

	}

	@Click(R.id.crop_button)
	protected void onClickCropButton() {
		// Locks the current orientation so a rotation cannot recreate the activity while the
		// worker thread and dialog are active; both exit paths of the thread reset it to
		// UNSPECIFIED.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getResources().getString(R.string.cropping_image_label));
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Thread thread= new Thread(new Runnable() {
			
			@Override
			public void run() {

				// Uri object to file on App Cache Directory
				Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));

				Bitmap cropped = cropImageView.getCroppedBitmap();
				// Only the width is capped: a 1600 x 1100 crop becomes 1200 x 825, while a 1000 x
				// 3000 crop keeps its size.
				if (cropped.getWidth()> IMAGE_MAX_W) {
					cropped=getResizedBitmap(cropped, IMAGE_MAX_W);
				}

				FileOutputStream out=null;
				try {
					// The file name is fixed, so each crop overwrites the previous one in the
					// cache directory.
					out= new FileOutputStream(destination.getPath());
					cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);

				} catch (Exception e) {
					dialog.dismiss();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					returnResultCanceled();
					return;
				} finally {
					if(out!=null) {
						try {
							out.close();
						} catch (IOException exIo) {
							exIo.printStackTrace();
						}
					}
				}
								
				System.gc();

				dialog.dismiss();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				Intent intent = new Intent();
				// The result carries the file Uri, not the bitmap.
				intent.putExtra(EXTRA_CROPPED_IMAGE, destination);
				setResult(RESULT_OK, intent);
				finish();				 
			}
		});

		thread.start();
	 }


	@Click(R.id.button_storno)
	protected void onClickStornoButton() {
		returnResultCanceled();
	}


	private void returnResultCanceled() {
		setResult(RESULT_CANCELED,new Intent());
		finish();
	}



	@SuppressWarnings("SameParameterValue")
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth ) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
		// Height follows the width ratio: resizing 1600 x 1100 to width 1200 gives 1100/1600 =
		// 0.6875 and a height of 825. The input bitmap is recycled, so callers must not use it
		// afterwards.
		double scaleHeight = ((double) height) / width;
        int newHeight = (int) (scaleHeight * newWidth);
	    // "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
	    bm.recycle();
	    return resizedBitmap;
	}

	/**
	 * Scales the bitmap down to fit within 2048 x 2048 px.
	 * @param bitmap	bitmap to resize
	 * @return			scaled bitmap fit to max 2048x2048
	 */
	public Bitmap getScaledBitmapGL(Bitmap bitmap) {
		int origWidth = bitmap.getWidth();
		int origHeight = bitmap.getHeight();

		int newHeight = origHeight;
		int newWidth = origWidth;


		// Scales by width first, then by height if still too tall: for 3000 x 4000 the first step
		// gives 2048 x 2730 and the second 1536 x 2048. An image with only its height over the
		// limit goes straight to the second step.
		if (origWidth > MAX_WH_GL) {
			newHeight = origHeight * MAX_WH_GL / origWidth;
			newWidth = MAX_WH_GL;
		}

		if (newHeight > MAX_WH_GL) {
			newWidth = origWidth * MAX_WH_GL / origHeight;
			newHeight = MAX_WH_GL;
		}

		Crashlytics.log(Log.INFO, TAG, "RESIZED  = " + newWidth +", " + newHeight);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		bitmap.recycle();
		return resizedBitmap;
	}

}
