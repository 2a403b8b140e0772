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
        // side is the edge of the square crop frame and height the view height. The frame is
        // centred vertically, so its top edge is at (height - side) / 2. For example, 1080 x 1920
        // puts the frame from y = 420 to y = 1500.
        int side = getWidth();
        int height = getHeight();
        Paint grayPaint = new Paint();
        grayPaint.setColor(0xaa000000);

        Paint whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);

        // 画剪裁边框
        canvas.drawLine(0, (height - side) / 2, side, (height - side) / 2, whitePaint);
        canvas.drawLine(0, (height - side) / 2, 0, (height - side) / 2 + side, whitePaint);
        // The right and bottom edges use side - 1 so the lines land on the last pixel column or row
        // inside the frame, not just past it.
        canvas.drawLine(side - 1, (height - side) / 2, side - 1, (height - side)
                / 2 + side, whitePaint);
        canvas.drawLine(0, (height - side) / 2 + side - 1, side, (height - side) / 2 + side - 1,
                whitePaint);

        // 画外层灰色
        canvas.drawRect(0, 0, side, (height - side) / 2, grayPaint);
        canvas.drawRect(0, (height - side) / 2 + side, side, height, grayPaint);
    }
}
