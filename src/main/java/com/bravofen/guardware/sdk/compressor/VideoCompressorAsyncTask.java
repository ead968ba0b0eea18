/*
 * Compresses a video on a background thread with SiliCompressor and reports the result path to an
 * optional listener. The target width, height and bitrate are fixed by the constructor. execute
 * must receive the source path as file[0] and the destination as file[1]. Any exception during
 * compression yields null, which onPostExecute forwards unchanged.
 */
package com.bravofen.guardware.sdk.compressor;

import android.os.AsyncTask;

import com.bravofen.guardware.config.AppConfig;
import com.iceteck.silicompressorr.SiliCompressor;

public class VideoCompressorAsyncTask extends AsyncTask<String, String, String> {

    private asyncTaskListener listener;

    private int outWidth, outHeight, bitrate;

    public VideoCompressorAsyncTask(int inWidth, int inHeight, int inBitrate) {
        this.outWidth = inWidth;
        this.outHeight = inHeight;
        this.bitrate = inBitrate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... file) {
        try {

            // The string returned by compressVideo is passed straight through as the task result.
            return SiliCompressor.with(AppConfig.getInstance()).compressVideo(file[0], file[1],
                    outWidth, outHeight, bitrate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(String file) {
        if (listener != null) {
            listener.onPostExecute(file);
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

        public void onPostExecute(String file);
    }


}
