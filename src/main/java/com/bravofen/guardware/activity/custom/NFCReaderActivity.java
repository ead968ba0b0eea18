/*
 * Waits for an NFC tag and returns its identifier to the caller as a hex string in the "NFC_CODE"
 * extra. NFCUtil starts scanning in onResume and stops it in onPause. The tag is then delivered
 * through onNewIntent. The first tag that arrives sets RESULT_OK and finishes the screen.
 */
package com.bravofen.guardware.activity.custom;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NFCUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;

public class NFCReaderActivity extends BaseActivity {


    public NFCReaderActivity() {
        super(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_nfc_reader;
    }

    @Override
    protected void init() {
        NFCUtil.init(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The tag comes in as the NfcAdapter.EXTRA_TAG parcelable of the new intent, and only its
        // id bytes are used.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        LogUtil.e("NFCReaderActivity  TAG: " + tag);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("NFC_CODE", StringUtil.bytesToHexString(tag.getId()));

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onResume() {
        // Scanning starts before super.onResume and stops before super.onPause.
        NFCUtil.startScan(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NFCUtil.stopScan(this);
        super.onPause();
    }
}
