/*
 * Creates and writes files: media files in image, video and sound folders under the public
 * "idenfit/guardware" directory, plus a temporary APK in the app's files directory. Media names
 * are a prefix, the current millisecond time and an extension from string resources; helpers also
 * save a bitmap as JPEG and copy one file to another.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static String getImagePath() {
        return  Environment.getExternalStoragePublicDirectory("idenfit").toString()+ File.separator + "guardware" + File.separator + "image";
    }

    /**
     * File.createTempFile puts a generated part between the prefix and ".apk" and throws
     * IllegalArgumentException if deviceNumber is shorter than three characters.
     */
    public static File createAppReleaseFile(String deviceNumber) throws IOException {
        File file = File.createTempFile(deviceNumber, ".apk", AppConfig.getInstance().getFilesDir());
        LogUtil.e(file.getAbsolutePath());
        return file;
    }

    /**
     * Creates the folder if needed but returns a path whose file does not exist yet; two calls in
     * the same millisecond return the same name.
     */
    public static File createImageFile(Context context) {
        String imagePath = getImagePath();

        File f = new File(imagePath);
        if (!f.exists())
            f.mkdirs();
        return new File(f.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + context.getString(R.string.image_extension));
    }

    public static File createImageFileThumb(Context context) {
        String imagePath = getImagePath();

        File f = new File(imagePath);
        if (!f.exists())
            f.mkdirs();
        return new File(f.getPath() + File.separator + "THUMB_IMG_" + System.currentTimeMillis() + context.getString(R.string.image_extension));
    }

    /**
     * Unlike getImagePath callers, this works from a File returned by getVideoFilePath.
     */
    public static File createVideoFile(Context context) {
        File file = getVideoFilePath();
        if (!file.exists())
            file.mkdirs();
        return new File(file.getPath() + File.separator + "VID_" + System.currentTimeMillis() + context.getString(R.string.video_extension));
    }

    public static File getVideoFilePath() {
        return new File(Environment.getExternalStoragePublicDirectory("idenfit"), "guardware" + File.separator + "video");
    }

    public static File createSoundFile(Context context) {
        File file = new File(Environment.getExternalStoragePublicDirectory("idenfit"), "guardware" + File.separator + "sound");
        if (!file.exists())
            file.mkdirs();
        return new File(file.getPath() + File.separator + "SOUND_" + System.currentTimeMillis() + context.getString(R.string.sound_extension));
    }

    /**
     * Returns the written File, not a Uri, using JPEG at quality 100; on an IOException it returns
     * null.
     */
    public static File getUriForBitmap(Context context, Bitmap bitmap) {
        File file = null;
        FileOutputStream out;
        try {
            file = createImageFile(context);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Copies in 1 KB chunks and overwrites dest; the loop stops once read returns -1 at end of
     * stream.
     */
    public static void copy(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }


}
