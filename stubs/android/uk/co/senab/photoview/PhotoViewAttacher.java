// Stand-in for PhotoViewAttacher (uk.co.senab.photoview): not the real library; only the members this app calls.
// A tap reports its position relative to the shown image (or outside it); a pinch scales the image matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    private OnPhotoTapListener tapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        GestureDetector taps = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
        ScaleGestureDetector pinch = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                Matrix m = new Matrix(imageView.getImageMatrix());
                // The scale here has no limit, and there is no drag or double-tap zoom, unlike
                // PhotoView, which keeps the scale between its minimum and maximum.
                m.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(m);
                return true;
            }
        });
        imageView.setOnTouchListener((v, e) -> {
            pinch.onTouchEvent(e);
            if (!pinch.isInProgress()) taps.onTouchEvent(e);
            return true;
        });
    }

    private void tap(float x, float y) {
        if (tapListener == null) return;
        Drawable d = imageView.getDrawable();
        RectF rect = null;
        if (d != null) {
            rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(rect);
            rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
            tapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            tapListener.onOutsidePhotoTap();
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    public void cleanup() {
        imageView.setOnTouchListener(null);
        tapListener = null;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
