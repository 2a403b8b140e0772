/*
 * Serves a list of ImageViews to a ViewPager, one page per view. A page's view is added to the
 * container when the page is created and removed when it is destroyed, and that view also serves
 * as the page's key object.
 */
package zalvotro.com.ellesyy.wxapi;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per ImageView of the list, for the photo viewer.
 */
public class PhotoViewPagerAdapter extends PagerAdapter {
    private List<ImageView> views;

    public PhotoViewPagerAdapter(List<ImageView> views) {
        // Stores the caller's list itself, so addView below appends to that same list.
        this.views = views;
    }

    public void addView(List<ImageView> views) {
        this.views.addAll(views);
        // ViewPager requires this call whenever the count changes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test, which works because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
