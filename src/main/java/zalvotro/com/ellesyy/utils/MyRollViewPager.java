/*
 * RollPagerView subclass with only the inflation constructor, so layouts can declare it under this
 * name; no behaviour is added.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.rollviewpager.RollPagerView;

/**
 * The banner pager at the top of the home list (R.id.rvp_viewpage).
 */
public class MyRollViewPager extends RollPagerView {

    public MyRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
