/*
 * Plain ListView subclass with only the XML constructor, so layouts can declare it and ImageLoader
 * can take it by type; nothing is overridden.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the home and blacklist screens; ImageLoader finds its rows by tag.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
