/*
 * Gives a list one row per data item, each inflated from the item_date_1_4 layout with no data
 * bound to it, so every row looks the same; recycled views are returned as they are.
 */
package zalvotro.com.ellesyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalvotro.com.ellesyy.R;

import java.util.List;

public class DateAdapter extends MyBaseAdapter {
    private Context context;

    public DateAdapter(List data, Context context) {
        super(data);
        this.context = context;

    }

    @Override
    public View getView(int position, View cview, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        // A new row is inflated only when the list has no view to recycle.
        if(cview==null){
            cview = LayoutInflater.from(context).inflate(R.layout.item_date_1_4, null);
            cview.setTag(viewHold);
        }else{
            viewHold= (ViewHold) cview.getTag();
        }
        return cview;
    }

    class ViewHold{
        public ViewHold(View cview) {

        }
    }
}
