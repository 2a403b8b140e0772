/*
 * Base for list adapters that share one mutable list: count, items and ids come straight from it,
 * and both mutators change it in place and then refresh the view.
 */
package zalvotro.com.ellesyy.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T that subclasses bind in getView; addData appends a page, clean
 * empties the list.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected List<T> data;

    public MyBaseAdapter(List<T> data) {
        // The caller's list itself is kept, not copied, so the caller and the adapter see every
        // change the other makes.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever clean or addData changes the list.
        return position;
    }

    public void addData(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clean() {
        data.clear();
        notifyDataSetChanged();
    }
}
