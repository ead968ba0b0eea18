/*
 * Downloads an APK and hands it to the system package installer, either from a direct HTTP URL on
 * an AsyncTask or from Firebase Storage. Both paths share the `dialog` field for their progress UI
 * and the `fileName` field for the target file name. That name is assigned only by
 * `startDownloadingApkFirebase`; the HTTP path reads whatever it holds. When a download finishes,
 * `openNewVersion` builds a content or file URI for `<location><fileName>.apk` and starts an
 * ACTION_VIEW intent. `finishScreen` then closes the Firebase progress dialog and shows a result
 * toast.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.Constants;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadApkUtil {

    /**
     * Result codes passed to `finishScreen` to choose which toast is shown.
     */
    private static final int FILE_EXISTS = 0;
    private static final int FILE_DOWNLOADED = 1;
    private static final int FILE_ERROR = 2;

    /**
     * `context` and `activity` refer to the same object. `dialog` is reused by whichever download
     * path runs, and a new one is built only while it is null.
     */
    private Context context;
    private Activity activity;
    private AlertDialog dialog;
    private String downloadUrl;
    private String fileName;

    private TextView tvDownloading;
    private TextView tvPercent;

    /**
     * `context` must be an Activity; anything else makes the cast throw ClassCastException.
     */
    public DownloadApkUtil(Context context) {
        this.context = context;
        this.activity = (Activity) context;
    }

    public void startDownloadingApk(String url) {
        downloadUrl = url;
        // A null URL is silently ignored: no dialog, no download.
        if (url != null) new DownloadNewVersion().execute();
    }

    public void startDownloadingApkFirebase(final String fileName) {
        this.fileName = fileName;
        // A dialog left from an earlier call is reused, so repeated calls do not stack progress
        // dialogs.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_progressbar, null);
            tvDownloading = dialogLayout.findViewById(R.id.tv_downloading);
            tvPercent = dialogLayout.findViewById(R.id.tv_percent);
            tvPercent.setText("0%");
            builder.setView(dialogLayout);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // The target folder path ends with a separator because `getUriFromFile` appends the file
        // name directly to it.
        final String path = Environment.getExternalStorageDirectory() +
                File.separator + "sampleco" + File.separator + "setupFile" + File.separator;

        LogUtil.e("PATH: " + path);

        File file = new File(path);

        // An already-downloaded file is installed straight away with no network access, and the
        // dialog is closed with the "file exists" toast.
        if (new File(file, fileName + ".apk").exists()) {
            openNewVersion(path);
            finishScreen(FILE_EXISTS);
        } else {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
            File outputFile = new File(file, fileName + ".apk");
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageRef = firebaseStorage.getReference();
            StorageReference gsReference = storageRef.child(fileName + ".apk");
            gsReference.getFile(outputFile).addOnSuccessListener((taskSnapshot) -> {
                openNewVersion(path);
                finishScreen(FILE_DOWNLOADED);

            }).addOnFailureListener(exception -> finishScreen(FILE_ERROR)).addOnProgressListener(taskSnapshot -> {
                // Percentage of bytes received, computed in double to avoid integer overflow. For
                // example, 512000 of 2048000 bytes gives 100 * 0.25 = 25 and shows "25%". Only a
                // full transfer (100) takes the "finishing" branch.
                int num = (int) (100 * (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                if (num > 99) {
                    tvDownloading.setText(context.getString(R.string.finishing));
                    tvPercent.setText("99." + num + "%");
                } else {
                    tvDownloading.setText(context.getString(R.string.downloading));
                    tvPercent.setText(num + "%");
                }
            });
        }
    }

    /**
     * The dialog is dismissed and cleared only if it is showing. Clearing it lets the next
     * Firebase call build a fresh dialog. A flag other than the three codes shows no toast.
     */
    private void finishScreen(int flag) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        switch (flag) {
            case FILE_EXISTS:
                Toast.makeText(context, context.getString(R.string.file_exists), Toast.LENGTH_SHORT).show();
                break;
            case FILE_DOWNLOADED:
                Toast.makeText(context, context.getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                break;
            case FILE_ERROR:
                Toast.makeText(context, context.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Streams `downloadUrl` into the public Download folder on a worker thread, then launches the
     * installer. The result callbacks show a toast on the UI thread.
     */
    private class DownloadNewVersion extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a ProgressDialog only when no dialog is already held.
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
                dialog.setMessage("Downloading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Clearing the field after dismissing lets a later download create its own dialog.
            dialog.dismiss();
            dialog = null;
            if (success) {
                Toast.makeText(context, "Update Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Error: Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... stringUrl) {
            // Stays false unless every step completes; any IOException or malformed URL leads to
            // the error toast.
            boolean flag = false;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                String downloadPath = Environment.getExternalStorageDirectory() + "/Download/";
                File file = new File(downloadPath);
                file.mkdirs();
                File outputFile = new File(file, fileName + ".apk");
                // Deletes an existing file first, so each download writes a fresh copy.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(outputFile); InputStream is = connection.getInputStream()) {
                    // Progress is the running byte total times 100 divided by the server's content
                    // length. For example, 3072 of 10240 bytes gives 307200 / 10240 = 30.
                    int totalSize = connection.getContentLength();
                    byte[] buffer = new byte[1024];
                    int length, total = 0;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                        total += length;
                        publishProgress((total * 100) / totalSize);
                    }
                } finally {
                    // The connection is disconnected even when reading or writing throws;
                    // try-with-resources closes both streams.
                    connection.disconnect();
                }
                openNewVersion(downloadPath);
                flag = true;
            } catch (MalformedURLException e) {
                LogUtil.e("Update Error: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return flag;
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts the installer in a fresh task. The read grant lets
     * the installer open the FileProvider content URI.
     */
    private void openNewVersion(String location) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriFromFile(location), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

    }

    private Uri getUriFromFile(String location) {
        Uri path;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            path = Uri.fromFile(new File(location + fileName + ".apk"));
        } else {
            path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(location + fileName + ".apk"));
        }
        return path;
    }

    /**
     * Deletes files in each directory listed in Constants.EXTRAS.DELETE_DIRECTORIES through
     * DeviceUtil.
     */
    private void deleteFiles() {
        for (String directory : Constants.EXTRAS.DELETE_DIRECTORIES) {
            DeviceUtil.deleteFiles(directory);
        }
    }
}
