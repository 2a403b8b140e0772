/*
 * Reads device details from android.os.Build once, when the class is first loaded, into public
 * static fields that every caller shares and can overwrite. It also holds small unrelated helpers:
 * dp-to-pixel conversion, the channel meta-data lookup, saving a bitmap into the cache directory
 * and the storage permission request. TmpFolder is the root that ZipUtil writes its copies under.
 */
package zalvotro.com.ellesyy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Device facts read once from android.os.Build, and small file and screen helpers.
 */
public class YZConfig {
    /**
     * Both permissions are requested together, but verifyStoragePermissions only checks the write
     * one to decide whether to ask.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Build.SERIAL, or an id derived from the build fingerprint when the serial is hidden. */
    public static String Devid = Build.SERIAL != null && !Build.UNKNOWN.equals(Build.SERIAL) ? Build.SERIAL
            : UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes()).toString().replace("-", "");
    public static String Systemversion = Build.VERSION.RELEASE;
    public static String PhoneModel = Build.MODEL == null ? "" : Build.MODEL;
    /**
     * Static fields initialise from top to bottom, so PhoneModel and Systemversion must stay
     * declared above this line; moved below it, they would still be null here.
     */
    public static String PhoneInfo = " 手机：" + Build.MANUFACTURER + " " + PhoneModel + " Android " + Systemversion;
    /**
     * Ends in a slash so callers can append a folder name directly.
     */
    public static String TmpFolder = Environment.getExternalStorageDirectory().getPath() + "/ellesyy/tmp/";

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 = 5
        // px instead of the truncated 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The UMENG_CHANNEL meta-data of the application, or null. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and a numeric value
            // comes back as a number, hence the toString.
            Object channel = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isfile(String path) {
        // Also true for a directory.
        return new File(path).exists();
    }

    /** Writes cacheDir/Pic/name.png, the file the image caches look for. */
    public static void saveBitmap2file(Bitmap bitmap, String name, Context context) {
        File dir = new File(context.getCacheDir().getPath() + "/Pic");
        // The result is ignored; it is also false when the folder already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect; an existing file with the same
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }

    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; the user's answer arrives later in the activity's permission-result
            // callback with request code 1.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }
}
