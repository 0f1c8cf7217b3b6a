package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stands in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView): an ImageView that
// frames the largest centred part of its bitmap having the set width:height ratio; rotateImage
// turns the bitmap and getCroppedBitmap returns the framed part.
public class CropImageView extends ImageView {

    /**
     * Only a quarter turn is defined here, while SimpleCropView's RotateDegrees also has 180, 270
     * and negative turns.
     */
    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint frame = new Paint();
    private int ratioX = 1;
    private int ratioY = 1;
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * This crops the fixed centred frame from cropRect, whereas SimpleCropView lets the user drag
     * and resize the frame and crops what it then covers.
     */
    public Bitmap getCroppedBitmap() {
        Rect crop = cropRect();
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /** For example, a 1000x1000 bitmap at 115:79 gives 1000x686 at (0,157). */
    private Rect cropRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (w * ratioY > h * ratioX) {
            cropW = h * ratioX / ratioY;
        } else {
            cropH = w * ratioY / ratioX;
        }
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(cropRect());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, frame);
        }
    }
}
