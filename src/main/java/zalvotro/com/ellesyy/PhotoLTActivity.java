/*
 * Shows up to four remote images in a swipeable pager. It is opened with an "imgs" list of image
 * ids and an "index" naming the page to show first. onCreate first sets up the top bar and
 * attaches an empty PhotoViewPagerAdapter. It then builds one ImageView per kept id, each loaded
 * by Picasso from the showoriginal endpoint with the stored token. Finally it hands the views to
 * the adapter in list order and moves to the requested page.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.wxapi.PhotoViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoLTActivity extends Activity {
    ViewPager viewPager;
    List<ImageView> imageViews;
    SharedPre sharedPre;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView iv_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_lt);
        ArrayList<String> imgs= getIntent().getStringArrayListExtra("imgs");
        viewPager=(ViewPager) findViewById(R.id.photo_vp);
        topbar();
        // The adapter is attached with no views; the finished image views are added to it only
        // after all of them have been built.
        PhotoViewPagerAdapter adapter=new PhotoViewPagerAdapter(new ArrayList<>());
        viewPager.setAdapter(adapter);
        imageViews=new ArrayList<>();
        sharedPre=new SharedPre(PhotoLTActivity.this);
        // Trims from the end, so only the first four ids remain; for example six ids lose indices
        // 5 and then 4.
        while(imgs.size()>4){
            imgs.remove(imgs.size()-1);
        }
        // Cases fall through so every image up to the list size is loaded; the list is reversed afterwards
        switch (imgs.size()){
            case 4:
                ImageView imageView4= new ImageView(PhotoLTActivity.this);
                // Each case fills {token} and then {img} into the same query template; case 4
                // loads the last kept id, index 3.
                Picasso.with(PhotoLTActivity.this).load(ParameterUtil.BaseUrl+"api/BasicData/showoriginal?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",imgs.get(3))).fit().centerInside().into(imageView4);
                imageViews.add(imageView4);
            case 3:
                ImageView imageView3= new ImageView(PhotoLTActivity.this);
                Picasso.with(PhotoLTActivity.this).load(ParameterUtil.BaseUrl+"api/BasicData/showoriginal?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",imgs.get(2))).fit().centerInside().into(imageView3);
                imageViews.add(imageView3);
            case 2:
                ImageView imageView2= new ImageView(PhotoLTActivity.this);
                Picasso.with(PhotoLTActivity.this).load(ParameterUtil.BaseUrl+"api/BasicData/showoriginal?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",imgs.get(1))).fit().centerInside().into(imageView2);
                imageViews.add(imageView2);
            case 1:
                ImageView imageView1= new ImageView(PhotoLTActivity.this);
                Picasso.with(PhotoLTActivity.this).load(ParameterUtil.BaseUrl+"api/BasicData/showoriginal?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",imgs.get(0))).fit().centerInside().into(imageView1);
                imageViews.add(imageView1);
            default:break;
        }
        // Fall-through adds views from the highest index down to 0, so reversing restores list
        // order: with three ids the list is built as 2,1,0 and becomes 0,1,2, matching pager
        // position to id index. An empty list takes the default branch and leaves the pager with
        // no pages.
        Collections.reverse(imageViews);
        adapter.addView(imageViews);
        // The "index" extra is a position in the trimmed list; -1 is passed when the extra is
        // absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("index",-1));
    }

    /**
     * Finds the shared top-bar views, sets the title, hides both search-slot controls and makes
     * the back label close the activity.
     */
    private void topbar() {
        tv_back=(TextView) findViewById(R.id.tv_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_search=(TextView) findViewById(R.id.tv_search);
        iv_search=(ImageView) findViewById(R.id.iv_search);

        tv_title.setText("相册");
        iv_search.setVisibility(View.GONE);
        tv_search.setText("确定");
        tv_search.setVisibility(View.GONE);

        // This listener does nothing, and the label it is attached to is hidden just above.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
