/*
 * Feeds a ViewPager a repeating loop of image views, reporting a near-endless page count and
 * mapping each page position onto the stored list by remainder. Because the same ImageView serves
 * many positions, instantiateItem detaches it from any former parent before adding it, and
 * destroyItem leaves views in place. The list must hold at least one view before any page is
 * created.
 */
package zalvotro.com.ellesyy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class MyPageAdapter extends PagerAdapter {  
    private ArrayList<ImageView> mImageViews ;  
  
    public MyPageAdapter(){
        mImageViews=new ArrayList<ImageView>();
    }
    public void addViews(ArrayList<ImageView> imageViews){
        mImageViews.addAll(imageViews);
        notifyDataSetChanged();
    }
    public void clear(){
        mImageViews.clear();
        notifyDataSetChanged();
    }
    public void addView(ImageView view){
        mImageViews.add(view);
        notifyDataSetChanged();
    }
    /**
     * Keeps the given list itself, so later changes to it by the caller show in the pager.
     */
    public MyPageAdapter(ArrayList<ImageView> imageviews){
        mImageViews=imageviews;
    }
    @Override  
    public int getCount() {
        // A near-endless count lets the user swipe in either direction without reaching an end.
        return Integer.MAX_VALUE;
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    }  
  
    /**
     * Left empty because views are shared across positions and are moved between parents in
     * instantiateItem rather than removed here.
     */
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {   
    }
  
    // 向container中添加一个view  
    @Override  
    public ImageView instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto the list; with 3 views, position 7 gives 1. An empty list makes
        // this a division by zero.
        int index=position% mImageViews.size();
        // Brings a negative remainder back into range, for example -1 with 3 views becomes 2.
        index=index<0?(index+mImageViews.size()):index;
        ImageView imageView = mImageViews.get(index);
        // A view can have only one parent, so addView would throw if the view were still attached
        // to the container or another parent.
        ViewParent vp =imageView.getParent();
        if (vp!=null){
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        // 返回一个和主视图关联的值
        return imageView;
    }  
  
}
