package com.bravofen.guardware.activity.custom;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;

/**
 * Stand-in for the zxing QR capture screen: no camera can be had here, so the code is typed into
 * a text field. Done returns it the way zxing's capture activity does (RESULT_OK with the text
 * under "SCAN_RESULT"); back returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {

    public CaptureActivity() {
        super(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void setupViews() {
        // IntentIntegrator.setPrompt travels under this extra.
        String prompt = getIntent().getStringExtra("PROMPT_MESSAGE");
        if (prompt != null) {
            ((TextView) findViewById(R.id.tv_scan_prompt)).setText(prompt);
        }
    }

    @Override
    protected void registerEvents() {
        EditText et_scan_text = findViewById(R.id.et_scan_text);
        Button btn_scan_done = findViewById(R.id.btn_scan_done);
        btn_scan_done.setOnClickListener(v -> {
            String contents = et_scan_text.getText().toString().trim();
            // Like the camera, nothing is returned until there is a code.
            if (contents.isEmpty()) {
                return;
            }
            Intent result = new Intent("com.google.zxing.client.android.SCAN");
            result.putExtra("SCAN_RESULT", contents);
            result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }
}
