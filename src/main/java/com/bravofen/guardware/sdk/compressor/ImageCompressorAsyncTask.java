/*
 * Compresses an image on a background thread, makes a thumbnail from it, and passes both files to
 * a listener on the UI thread. doInBackground configures an ImageCompressor with the app's quality
 * and scale constants and writes the compressed copy under FileUtil.getImagePath(). It then copies
 * the original into a new thumbnail file and builds the thumbnail from both. onPostExecute gives
 * the listener the two-element array, or null after an IOException, so the listener should be set
 * before execute.
 */
package com.bravofen.guardware.sdk.compressor;

import android.os.AsyncTask;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

public class ImageCompressorAsyncTask extends AsyncTask<File, File, File[]> {

    private asyncTaskListener listener;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected File[] doInBackground(File... file) {
        try {
            // Only file[0] is read, so any further arguments to execute are ignored; sample mode
            // is turned off explicitly.
            File compressedImageFile = new ImageCompressor().setSampleMode(false)
                    .setDestinationDirectoryPath(FileUtil.getImagePath())
                    .setQuality(Constants.APP.IMAGE_QUALITY_PERCENTAGE)/*image quality between [0-100]%*/
                    .setScale(Constants.APP.IMAGE_SIZE_PERCENTAGE)/*image scale size between [0-100]%*/
                    .compressToFile(file[0]);/*image file*/

            File outFile = FileUtil.createImageFileThumb(AppConfig.getInstance());
            FileUtil.copy(file[0], outFile);
            // The thumbnail is derived from the compressed image together with the freshly copied
            // original in outFile.
            File compressedThumbFile = ImageUtil.getThumbnailFile(compressedImageFile, outFile);

            return new File[]{compressedImageFile, compressedThumbFile};
        } catch (IOException e) {
            e.printStackTrace();
            // The null result reaches the listener as is, so onAsyncTaskFinished must handle a
            // null array.
            return null;
        }

    }


    @Override
    protected void onPostExecute(File[] file) {
        if (listener != null) {
            listener.onAsyncTaskFinished(file);
        }
        super.onPostExecute(file);
    }

    @Override
    protected void onCancelled() {


        super.onCancelled();
    }

    public void setListener(asyncTaskListener listener) {
        this.listener = listener;
    }


    public interface asyncTaskListener {

        public void onAsyncTaskFinished(File[] file);
    }


}
