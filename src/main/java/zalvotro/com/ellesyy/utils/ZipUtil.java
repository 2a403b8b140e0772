/*
 * Prepares photos for upload in two steps. The copy methods write into YZConfig.TmpFolder plus a
 * folder name, either byte for byte or as a downscaled JPEG. ZipFolder then packs that folder's
 * files into one flat zip. Nothing here creates the target folder, so it must already exist, and
 * all stream copying goes through copy, which never closes either stream.
 */
package zalvotro.com.ellesyy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs photos for upload: copies go to YZConfig.TmpFolder/folder/, then the folder is zipped.
 */
public class ZipUtil {
    private static final int SMALL_SIZE = 300;

    public static String getPhotoFileName() {
        // The quoted IMG is literal text; two calls within the same millisecond produce the same
        // name.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static void CopySdcardFile(File from, String folder) {
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(YZConfig.TmpFolder + folder + "/" + from.getName())) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes a JPEG copy whose longer side is at most about SMALL_SIZE pixels, named small_<name>. */
    public static void CopySdcardFileToSmall(File from, String folder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from.getPath(), options);
        int sample = 1;
        // Doubles the sample for as long as halving again would still leave the longer side at or
        // above SMALL_SIZE. For a 4000-pixel side, 2000, 1000 and 500 pass and 250 does not, so
        // the sample is 8 and the image decodes to about 500 pixels. If the bounds could not be
        // read, the sizes are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(from.getPath(), options);
        // Null when the file is not a decodable image; nothing is written then.
        if (bitmap == null) {
            return;
        }
        // Keeps the source file's name and extension even though the bytes are JPEG.
        try (OutputStream out = new FileOutputStream(YZConfig.TmpFolder + folder + "/small_" + from.getName())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Frees the pixels whether or not the write succeeded.
            bitmap.recycle();
        }
    }

    /** Zips the files directly inside dir into zipPath, each under its own name. */
    public static void ZipFolder(String dir, String zipPath) throws Exception {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            // listFiles returns null when dir is missing or is not a directory.
            throw new IOException("not a folder: " + dir);
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File file : files) {
                // Subfolders are skipped, not recursed into, so every entry is a plain file name.
                if (!file.isFile()) continue;
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    // copy leaves the zip stream open, so the next entry can follow.
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * Callers own both streams and must close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
