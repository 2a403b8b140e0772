/*
 * XRefreshView subclass with only the inflation constructor, so layouts can declare it under this
 * name; no behaviour is added.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

/**
 * The pull-to-refresh container of the home list (R.id.custom_view).
 */
public class MyXRefreshView extends XRefreshView {

    public MyXRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
