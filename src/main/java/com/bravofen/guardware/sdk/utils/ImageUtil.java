/*
 * Shrinks, re-encodes and thumbnails image files with Android bitmaps. compressImage reads the
 * EXIF orientation, decodes a smaller bitmap through decodeBitmapFromFile (which can use
 * calculateInSampleSize), rotates it with the matrix from getMatrix and writes it to a new path.
 * getThumbPhoto returns a 240 by 240 stretched bitmap in memory. getThumbnailFile writes a 240 by
 * 240 centre-cropped JPEG to a given file.
 */
package com.bravofen.guardware.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Edge length in pixels shared by both thumbnail methods.
     */
    private static int THUMBNAIL_SIZE = 240;
    /**
     * Any failure is caught and its stack trace printed, and a File for pathOut is still returned,
     * so that file may be missing or only partly written.
     */
    public static File compressImage(File fileImage, int percentageSize, int qualityPercentage, Bitmap.CompressFormat encodingFormat, String pathOut, Boolean decodeInSampleSize) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            ExifInterface exif = new ExifInterface(fileImage.getPath());
            // A missing orientation tag reads as ORIENTATION_UNDEFINED, which getMatrix turns into
            // no rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap bitmap = decodeBitmapFromFile(fileImage, percentageSize, decodeInSampleSize);

            fileOutputStream = new FileOutputStream(pathOut);

            Matrix matrix = getMatrix(orientation);

            // The filtered createBitmap applies the EXIF rotation, so the output is upright. Both
            // bitmaps are recycled only after compress has written the stream.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            rotatedBitmap.compress(encodingFormat, qualityPercentage, fileOutputStream);
            bitmap.recycle();
            rotatedBitmap.recycle();

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new File(pathOut);
    }

    private static Bitmap decodeBitmapFromFile(File fileImage, int percentageSize, Boolean decodeInSampleSize) {
        Bitmap bitmap;
        // A null flag throws on unboxing, which compressImage catches.
        if (decodeInSampleSize) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight so the sample size can be chosen
            // without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileImage.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, percentageSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fileImage.getAbsolutePath(), options);
        } else {
            Bitmap realImage = BitmapFactory.decodeFile(fileImage.getAbsolutePath());
            // Integer math truncates, so a 4000x3000 image at 25 percent becomes 1000x750.
            bitmap = Bitmap.createScaledBitmap(realImage, realImage.getWidth() * percentageSize / 100, realImage.getHeight() * percentageSize / 100, false);
        }
        return bitmap;
    }

    /**
     * Only the three plain rotation values turn the image, and every other orientation, including
     * mirrored ones, gives an identity matrix.
     */
    private static Matrix getMatrix(int orientation) {
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return matrix;
    }


    private static int calculateInSampleSize(
            BitmapFactory.Options options, int percentageSize) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // The product is divided as an int before widening to float, so fractions are dropped.
        float requestedHeight = height * percentageSize / 100;
        float requestedWidth = width * percentageSize / 100;

        // At 100 percent or more, neither side is larger than requested, so the size stays 1.
        if (height > requestedHeight || width > requestedWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final float heightRatio = height / requestedHeight;
            final float widthRatio = width / requestedWidth;

            // Choose the larger ratio as inSampleSize value
            inSampleSize = Math.round(heightRatio > widthRatio ? heightRatio : widthRatio);
        }
        return inSampleSize;
    }

    public static Bitmap getThumbPhoto(String pathname) {
        Bitmap thumbImage = null;
        try (FileInputStream in = new FileInputStream(pathname)) {
            thumbImage = BitmapFactory.decodeStream(in);
            // Scaling to a fixed square ignores the aspect ratio and stretches the image. A stream
            // that does not decode yields null here, the exception is logged, and null is
            // returned.
            thumbImage = Bitmap.createScaledBitmap(thumbImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        } catch (Exception e) {
            LogUtil.e("Error getThumbPhoto: " + e.getMessage());
        }
        return thumbImage;
    }


    /**
     * extractThumbnail scales and centre-crops to a square, so the aspect ratio is kept.
     */
    private static Bitmap imagePathToBitmap(String filePath, int thumbSize) {
        final Bitmap bitmapImage = BitmapFactory.decodeFile(filePath);
        return ThumbnailUtils.extractThumbnail(bitmapImage, thumbSize, thumbSize);
    }

    /**
     * newFile is created or truncated before decoding starts, and it is returned whether or not
     * anything was written.
     */
    public static File getThumbnailFile(File oldFile, File newFile) {
        try (FileOutputStream pictureStream = new FileOutputStream(newFile)) {
            Bitmap photoBitmap = imagePathToBitmap(oldFile.getAbsolutePath(), THUMBNAIL_SIZE);
            // An old file that does not decode as an image gives no bitmap, and newFile stays empty.
            if (photoBitmap != null) {
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, pictureStream);
                photoBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFile;
    }
}
