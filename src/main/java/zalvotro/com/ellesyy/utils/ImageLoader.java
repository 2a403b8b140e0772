/*
 * Loads one avatar bitmap off the main thread for a row of a ListView. doInBackground gets an
 * image key as its first argument. Placeholder keys give a bundled default avatar, chosen by the
 * stored sex value. Other keys are fetched from the server with the stored token, written to
 * cache/Pic/<key>.png, decoded and added to the shared MyLRUCache. onPostExecute then finds the
 * row's ImageView by the tag imageName and sets the bitmap on it. A failure at any step falls back
 * to the default avatar.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;

import zalvotro.com.ellesyy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * asynctask下载图片
 */
public  class ImageLoader extends AsyncTask<String,Integer,Bitmap>{
    private Context mContext;
    MyLRUCache myLRUCache;
    private ListView listView;
    private String imageName;
    private SharedPre sharedPre;
    /**
     * imageName is only the tag looked up in listView when the result arrives; the image key
     * itself comes in through execute().
     */
    public ImageLoader(MyLRUCache myLRUCache, Context mContext, String imageName, ListView listView) {
        this.mContext=mContext;
        this.myLRUCache = myLRUCache;
        this.listView = listView;
        this.imageName = imageName;
        sharedPre=new SharedPre(mContext);
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // findViewWithTag gives null when no row carries the tag any more (the row has scrolled
        // away or been bound again), and then the bitmap is not shown.
        ImageView imageView=(ImageView) listView.findViewWithTag(imageName);
        if(imageView!=null){
            imageView.setImageBitmap(bitmap);
        }
    }
    protected Bitmap doInBackground(String... strings) {
        URL url;
        Bitmap bit;
        InputStream is=null;
        FileOutputStream fos=null;

        // The literal "null" and the keys "newnan" and "newnv" skip the network. Sex "1" picks the
        // girl avatar and any other value picks the boy one. This default is not put in the cache.
        if("null".equals(strings[0]) || strings[0].equals("newnan") || strings[0].equals("newnv")) {
            bit=BitmapFactory.decodeResource(mContext.getResources(),sharedPre.getSex().equals("1")?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2);
        } else {
            try {
                // The two replace calls act on the literal path template before BaseUrl is joined
                // to it, so only the template's {token} and {img} are filled in.
                url = new URL(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}"
                        .replace("{token}",sharedPre.getToken())
                        .replace("{img}",strings[0]));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A stalled connect or read gives up after 5 s, so later loads are not held up.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                // Any status other than 200 gives the default avatar, redirects included.
                if (conn.getResponseCode() != 200) {
                    bit = BitmapFactory.decodeResource(mContext.getResources(),sharedPre.getSex().equals("1")?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2);
                } else {
                    is = conn.getInputStream();
                    if (is == null) {
                        bit = BitmapFactory.decodeResource(mContext.getResources(),sharedPre.getSex().equals("1")?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2);
                    } else {
                        File picDir=new File(mContext.getCacheDir().getPath()+"/Pic");
                        if(!picDir.exists()){
                            picDir.mkdirs();
                        }
                        // The file name is the key plus .png, so the same key always writes over
                        // the same file.
                        File file=new File(mContext.getCacheDir().getPath()+"/Pic/"+strings[0]+".png");
                        // Canonical paths resolve any ".." or separators in the key. A key that
                        // would end up outside Pic throws, and the catch below turns that into the
                        // default avatar.
                        if(!file.getCanonicalPath().startsWith(picDir.getCanonicalPath()+File.separator)){
                            throw new IOException("Invalid image name: "+strings[0]);
                        }
                        fos=new FileOutputStream(file);
                        byte[] buffer=new byte[1024];
                        int len=0;
                        while ((len=is.read(buffer))!=-1){
                            fos.write(buffer,0,len);
                        }
                        fos.flush();
                        // The streams are closed here, before decodeFile reads the file back, so
                        // all the written bytes are in the file.
                        if(is != null)
                            is.close();
                        if(fos != null)
                            fos.close();
                        bit=BitmapFactory.decodeFile(mContext.getCacheDir().getPath()+"/Pic/"+strings[0]+".png");
                        // decodeFile gives null when the bytes are not an image, so a non-image
                        // response also ends with the default avatar, and that default is then
                        // cached under this key.
                        if(bit==null){
                            bit=BitmapFactory.decodeResource(mContext.getResources(),sharedPre.getSex().equals("1")?R.drawable.defaultavatar_girl:R.drawable.defaultavatar_boy2);
                        }
                        myLRUCache.addBitmapToMemoryCache(strings[0],bit);
                    }
                }
            } catch (Exception e) {
                // A bad URL, a timeout, a failed read or write, or the path check all end here.
                e.printStackTrace();
                bit = BitmapFactory.decodeResource(mContext.getResources(), sharedPre.getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2);
            }finally {
                try {
                    if(is != null)
                        is.close();
                    if(fos != null)
                        fos.close();
                }catch (Exception e){
                    e.printStackTrace();
                    // An error while closing also replaces a downloaded bitmap with the default
                    // avatar.
                    bit = BitmapFactory.decodeResource(mContext.getResources(), sharedPre.getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2);
                }

            }
        }
        return bit;
    }
}
