/*
 * Shows one image full screen with pinch zoom, driven by the "img" id and "sex" extras, and closes
 * on a tap of the photo. Ids longer than ten characters are loaded from the showoriginal endpoint
 * with the stored token, using a sex-based default avatar as placeholder; shorter ids show that
 * avatar directly. A PhotoViewAttacher is created after the image is set and released in
 * onDestroy.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosActivity extends Activity {
    private PhotoView pv_photo;
    private PhotoViewAttacher mAttacher;
    private int imgsex;
    private String imgid;
    private PhotosActivity mContext;
    private SharedPre sharedPre;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the attacher that onCreate builds after setting the image.
        mAttacher.cleanup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        pv_photo = (PhotoView) findViewById(R.id.pv_photo);
        // 99 is used when no sex extra is passed. Only 0 picks the girl avatar, so 99 and every
        // other value pick the boy avatar.
        imgsex = getIntent().getIntExtra("sex", 99);
        imgid = getIntent().getStringExtra("img");
        mContext=this;
        sharedPre=new SharedPre(PhotosActivity.this);

        pv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only {img} is substituted here, so the logged URL keeps the literal {token} placeholder
        // instead of the stored token.
        Log.i("photourl", ParameterUtil.BaseUrl + "api/BasicData/showoriginal?token={token}&img={img}".replace("{img}", imgid));
        // Length decides the source: a ten-character id shows the default avatar, while an
        // eleven-character id is fetched from the server.
        if (imgid.length() > 10) {
            Picasso.with(mContext).load(ParameterUtil.BaseUrl + "api/BasicData/showoriginal?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", imgid)).fit().placeholder(imgsex==0?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2).centerInside().into(pv_photo);
        } else {
            pv_photo.setImageResource(imgsex==0?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2);
        }

        mAttacher = new PhotoViewAttacher(pv_photo);
        // Taps inside the image finish the activity; taps outside it are ignored.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
    }

}
