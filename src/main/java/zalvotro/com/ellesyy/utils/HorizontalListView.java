/*
 * Bare View with only the code constructor, so it cannot be inflated from XML, which calls the
 * two-argument constructor.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.view.View;

/**
 * Declared by WomanRegActivity (hlv_show) but never shown; its layout uses a HorizontalScrollView.
 */
public class HorizontalListView extends View {

    public HorizontalListView(Context context) {
        super(context);
    }
}
