/*
 * Checks that NFCReaderActivity, started for a result from the login screen, closes itself after a
 * scan. It returns RESULT_OK with the scanned tag id as lowercase hex in the NFC_CODE extra.
 */
package com.bravofen.guardware.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class NFCReaderActivityTest extends AppTest {

    @Test
    public void startedForAResultItReturnsTheTagIdInHex() {
        host.launch().top().startActivityForResult(new Intent(host.top(), NFCReaderActivity.class), 7);
        Activity reader = host.settle().top(NFCReaderActivity.class);
        // The tag is given in uppercase, but the returned code is lowercase.
        host.nfc("04A1B2C3D4E5F6");
        assertNotNull(host.top(LoginActivity.class));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reader).getResultCode());
        assertEquals("04a1b2c3d4e5f6", Shadows.shadowOf(reader).getResultIntent().getStringExtra("NFC_CODE"));
    }
}
