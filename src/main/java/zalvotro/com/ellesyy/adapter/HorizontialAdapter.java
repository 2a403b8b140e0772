package zalvotro.com.ellesyy.adapter;

import android.widget.BaseAdapter;

/**
 * Declared by WomanRegActivity (horizontialAdapter) but never created.
 */
public abstract class HorizontialAdapter extends BaseAdapter {
}
