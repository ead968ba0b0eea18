// Stand-in for zxing-android-embedded's IntentIntegrator: starts the capture activity for a result
// with the scan options as extras (action com.google.zxing.client.android.SCAN; SCAN_FORMATS,
// PROMPT_MESSAGE, SCAN_CAMERA_ID, BEEP_ENABLED, BARCODE_IMAGE_ENABLED, SCAN_ORIENTATION_LOCKED),
// and reads the scanned text back from the SCAN_RESULT extra of that result.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String QR_CODE = "QR_CODE";

    private final Activity activity;
    private Fragment fragment;
    private final Map<String, Object> moreExtras = new HashMap<>();
    private Class<?> captureActivity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /** Scans for a fragment: the result goes to the fragment's onActivityResult. */
    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        IntentIntegrator integrator = new IntentIntegrator(fragment.getActivity());
        integrator.fragment = fragment;
        return integrator;
    }

    public IntentIntegrator setDesiredBarcodeFormats(String... formats) {
        moreExtras.put("SCAN_FORMATS", String.join(",", formats));
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        moreExtras.put("PROMPT_MESSAGE", prompt);
        return this;
    }

    public IntentIntegrator setCameraId(int cameraId) {
        moreExtras.put("SCAN_CAMERA_ID", cameraId);
        return this;
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        moreExtras.put("BEEP_ENABLED", enabled);
        return this;
    }

    public IntentIntegrator setBarcodeImageEnabled(boolean enabled) {
        moreExtras.put("BARCODE_IMAGE_ENABLED", enabled);
        return this;
    }

    public IntentIntegrator setOrientationLocked(boolean locked) {
        moreExtras.put("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public final void initiateScan() {
        // With no capture activity set, this builds the intent from a null class, whereas the
        // library falls back to its own CaptureActivity.
        Intent intent = new Intent(activity, captureActivity);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        for (Map.Entry<String, Object> extra : moreExtras.entrySet()) {
            Object value = extra.getValue();
            if (value instanceof Integer) intent.putExtra(extra.getKey(), (Integer) value);
            else if (value instanceof Boolean) intent.putExtra(extra.getKey(), (Boolean) value);
            else intent.putExtra(extra.getKey(), String.valueOf(value));
        }
        if (fragment != null) fragment.startActivityForResult(intent, REQUEST_CODE);
        else activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The scan's result, or null when the request code is not the scanner's. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) return null;
        // Only the scanned text is read, whereas the library's result also carries the format
        // name, raw bytes, orientation and error-correction level.
        String contents = resultCode == Activity.RESULT_OK && intent != null
                ? intent.getStringExtra("SCAN_RESULT") : null;
        return new IntentResult(contents);
    }
}
