// Stand-in for PhotoView (uk.co.senab.photoview): not the real library; only the members this app calls.
// A plain ImageView; PhotoViewAttacher adds the tap and pinch handling.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
