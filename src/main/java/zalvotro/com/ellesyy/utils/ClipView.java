package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选框小的
 *
 */
public class ClipView extends View {
    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ww is the side of the square crop frame and mm the view height. The frame is centred
        // vertically, so its top edge is at (mm - ww) / 2. For example, 1080 x 1920 puts the frame
        // from y = 420 to y = 1500.
        int ww = getWidth();
        int mm = getHeight();
        Paint mPaint = new Paint();
        mPaint.setColor(0xaa000000);

        Paint whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);

        // 画剪裁边框
        canvas.drawLine(0, (mm - ww) / 2, ww, (mm - ww) / 2, whitePaint);
        canvas.drawLine(0, (mm - ww) / 2, 0, (mm - ww) / 2 + ww, whitePaint);
        // The right and bottom edges use ww - 1 so the lines land on the last pixel column or row
        // inside the frame, not just past it.
        canvas.drawLine(ww - 1, (mm - ww) / 2, ww - 1, (mm - ww)
                / 2 + ww, whitePaint);
        canvas.drawLine(0, (mm - ww) / 2 + ww - 1, ww, (mm - ww) / 2 + ww - 1,
                whitePaint);

        // 画外层灰色
        canvas.drawRect(0, 0, ww, (mm - ww) / 2, mPaint);
        canvas.drawRect(0, (mm - ww) / 2 + ww, ww, mm, mPaint);
    }
}
