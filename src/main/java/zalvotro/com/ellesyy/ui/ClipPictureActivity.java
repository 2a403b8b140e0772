/*
 * Avatar crop screen. The picture is decoded, downsampled towards screen width, and fitted so its
 * shorter side covers the view's width; touch then moves and scales it through one shared Matrix.
 * On confirm the same matrix is replayed onto a 340 by 340 canvas, so what sits in the centred
 * square of the view is what is returned.
 */
package zalvotro.com.ellesyy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalvotro.com.ellesyy.R;

import java.io.ByteArrayOutputStream;

/**
 * Crops the image at extra "path" to ClipView's square frame (full width, centred vertically); drag
 * moves and two fingers zoom. "确定" returns result 10 with a 340 x 340 JPEG under "bitmap".
 */
public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener {
    private ImageView iv_clip;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. It is set once after layout, then changed only by
     * onTouch, and is reused to draw the output.
     */
    private Matrix matrix = new Matrix();
    /**
     * Last single-finger position and last two-finger spacing, carried between touch events.
     */
    private float lastX, lastY, dist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        topbar("裁剪头像");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the full image is never loaded just to choose the
        // sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
        options.inJustDecodeBounds = false;
        // Whole-number ratio of the shorter side to screen width, at least 1. A 4000 x 3000 photo
        // on a 1080-pixel screen gives 3000 / 1080 = 2 and decodes at 2000 x 1500; the decoder
        // rounds the factor down to a power of two.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / getResources().getDisplayMetrics().widthPixels);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
        // An unreadable or missing file ends the screen without a result.
        if (bitmap == null) {
            finish();
            return;
        }
        iv_clip = (ImageView) findViewById(R.id.iv_clip);
        iv_clip.setImageBitmap(bitmap);
        iv_clip.setOnTouchListener(this);
        // Posted so the view has its laid-out width and height before the fit is computed.
        iv_clip.post(new Runnable() {
            @Override
            public void run() {
                // The shorter side fills the frame and the image is centred in the view.
                float w = iv_clip.getWidth(), s = w / Math.min(bitmap.getWidth(), bitmap.getHeight());
                matrix.setScale(s, s);
                // Example: a view 1080 wide and a 2000 x 1500 bitmap give s = 0.72, a 1440 x 1080
                // image shifted left by 180 and centred vertically.
                matrix.postTranslate((w - bitmap.getWidth() * s) / 2, (iv_clip.getHeight() - bitmap.getHeight() * s) / 2);
                iv_clip.setImageMatrix(matrix);
            }
        });
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setText("确定");
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float w = iv_clip.getWidth();
                // The output is always 340 x 340, whatever the view size.
                Bitmap out = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                // Shrinks the view's full-width square to 340 pixels; with w = 1080 the factor is
                // about 0.315.
                canvas.scale(340 / w, 340 / w);
                // Moves the square's top edge, which sits (view height - width) / 2 down the view,
                // to the canvas top, so only that square is kept.
                canvas.translate(0, -(iv_clip.getHeight() - w) / 2);
                // Drawing with the live matrix reproduces what the user sees inside the frame.
                canvas.drawBitmap(bitmap, matrix, null);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                out.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                // The JPEG travels as an Intent byte-array extra under result code 10.
                setResult(10, new Intent().putExtra("bitmap", bos.toByteArray()));
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The masked action lets secondary-pointer down and up events be told apart from the first
        // finger's.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing at the start of a pinch, the base for the scale ratio.
                dist = spacing(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers, the one not lifted takes over as the drag anchor, so the image
                // does not jump on the next move.
                int i = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(i);
                lastY = e.getY(i);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    float d = spacing(e);
                    // Scales by the ratio of new to previous spacing around the fingers' midpoint;
                    // a spacing of 200 then 220 scales by 1.1.
                    matrix.postScale(d / dist, d / dist, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
                    dist = d;
                } else {
                    // A drag moves the image by the finger's change since the last event.
                    matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                }
                // Updated after either gesture so the next move measures from here.
                lastX = e.getX();
                lastY = e.getY();
                iv_clip.setImageMatrix(matrix);
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the later move events coming to this
        // listener.
        return true;
    }

    private float spacing(MotionEvent e) {
        // Distance between the first two pointers.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
