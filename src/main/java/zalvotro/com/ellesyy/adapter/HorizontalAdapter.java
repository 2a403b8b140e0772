package zalvotro.com.ellesyy.adapter;

import android.widget.BaseAdapter;

/**
 * Declared by WomanRegActivity (horizontalAdapter) but never created.
 */
public abstract class HorizontalAdapter extends BaseAdapter {
}
