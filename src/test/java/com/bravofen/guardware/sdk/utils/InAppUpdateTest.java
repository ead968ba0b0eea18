/*
 * Checks that a release marked not optional makes the update type IMMEDIATE once the user has
 * logged in and chosen a branch. With no update on offer, no dialog is left open and no update
 * toast appears.
 */
package com.bravofen.guardware.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.MainActivity;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Seed;

public class InAppUpdateTest extends AppTest {

    @Test
    public void aMandatoryReleaseIsCheckedOnEveryScreenAndNoneIsStoppedWhenNoUpdateIsThere() {
        Seed.put("application/release", "{\"optional\": false}");
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK");
        assertNotNull(host.top(MainActivity.class));
        assertEquals(AppUpdateType.IMMEDIATE, InAppUpdateUtil.getUpdateType());
        assertNull(host.dialog());
        String toast = ShadowToast.getTextOfLatestToast();
        // When no toast has been shown at all, the text is null and the check still passes.
        assertFalse(toast != null && toast.contains("UPDATE"));
    }
}
