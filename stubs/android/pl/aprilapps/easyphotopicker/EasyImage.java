// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): not the real library; only the members this app calls.
// Opens the system image picker; a picked image is copied into the cache dir and handed to the callbacks.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_GALLERY = 0x3e01;
    private static int lastType;

    public enum ImageSource { GALLERY }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);
    }

    public static void openGallery(Activity activity, int type) {
        lastType = type;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        // Other request codes and cancelled picks return with no callback at all, whereas
        // EasyImage's Callbacks also declares onCanceled, which this stub lacks.
        if (requestCode != REQ_GALLERY || resultCode != Activity.RESULT_OK) return;
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
            return;
        }
        callbacks.onImagePicked(file, ImageSource.GALLERY, lastType);
    }
}
