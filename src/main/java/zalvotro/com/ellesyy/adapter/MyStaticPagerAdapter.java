/*
 * Supplies a list of ImageViews to a rolling pager. The adapter keeps the caller's list reference
 * rather than a copy, so every mutator changes that shared list and then notifies the pager to
 * recount.
 */
package zalvotro.com.ellesyy.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;

public class MyStaticPagerAdapter extends StaticPagerAdapter {
    private ArrayList<ImageView> imageViews;

    public void addViews(ArrayList<ImageView> imageViews) {
        this.imageViews.addAll(imageViews);
        notifyDataSetChanged();
    }

    public void addView(ImageView imageView) {
        this.imageViews.add(imageView);
        notifyDataSetChanged();
    }

    public void clear() {
        this.imageViews.clear();
        notifyDataSetChanged();
    }

    public MyStaticPagerAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public ImageView getView(ViewGroup container, int position) {
        // Returns the stored ImageView instance itself for the position.
        return imageViews.get(position);
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }
}
