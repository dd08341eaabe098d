// Stand-in for PhotoView's PhotoViewAttacher (the library is not served on Maven Central): our own
// small replacement with the members the app calls. It fits the image into its view by the scale
// type and zooms it with a pinch (1x to 3x around the fingers) through the ImageView's matrix.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        fit();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        fit();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only pinches are read here; PhotoView also drags, flings and double-tap zooms.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            fit();
        }
    }

    private void zoom(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
        if (target == 1.0f) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        }
        apply();
    }

    // the image fitted into the view by the scale type, zoom reset
    private void fit() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            // CENTER, CENTER_CROP, CENTER_INSIDE and MATRIX all fit the whole image centred here.
            // PhotoView instead keeps the natural size for CENTER, crops to fill for CENTER_CROP,
            // only shrinks for CENTER_INSIDE, and rejects MATRIX.
            Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                    : scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                    : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), fit);
        }
        zoomMatrix.reset();
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(matrix);
    }
}
