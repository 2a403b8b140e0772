/*
 * Two-level image lookup for list rows: memory first, then the PNG file on disk. On a miss it
 * shows a default avatar and starts a background ImageLoader that fills both caches later.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import zalvotro.com.ellesyy.R;

import java.io.File;

/**
 * Memory cache of list avatars by image name, backed by the cacheDir/Pic files ImageLoader writes.
 */
public class MyLRUCache extends LruCache<String, Bitmap> {

    /**
     * sizeOf is not overridden, so maxSize counts bitmaps, not bytes.
     */
    public MyLRUCache(int maxSize) {
        super(maxSize);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry wins; the get also marks it as recently used.
        if (get(key) == null) {
            put(key, bitmap);
        }
    }

    /**
     * Shows the image from memory or disk, else the default avatar until ImageLoader finds the
     * row again by its tag (the image name).
     */
    public void loadBitmap(Context context, String img, MyListView listView, ImageView imageView) {
        // The tag is set first, so a recycled row now showing another image no longer matches an
        // older load.
        imageView.setTag(img);
        Bitmap bitmap = get(img);
        if (bitmap == null) {
            String path = context.getCacheDir().getPath() + "/Pic/" + img + ".png";
            if (new File(path).exists()) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    addBitmapToMemoryCache(img, bitmap);
                }
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Picks the default avatar by the stored sex, which reads "1" when unset, while the
            // loader runs.
            imageView.setImageResource(new SharedPre(context).getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2);
            new ImageLoader(this, context, img, listView).execute(img);
        }
    }
}
