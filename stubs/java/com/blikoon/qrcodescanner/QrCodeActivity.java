// Stand-in for the QR code scanner library's QrCodeActivity: there is no camera to scan with. It
// shows a plain scanning screen and waits; the host (a phone's camera) finishes it with the text
// under the result key (RESULT_OK), and Back cancels it.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class QrCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Scanning QR code...");
        setContentView(text);
    }
}
