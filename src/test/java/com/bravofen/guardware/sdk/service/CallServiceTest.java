/*
 * Checks call handling under the device's call rules. As default dialer, the app's call screen
 * answers and hangs up a call; under the limited type it puts through only the listed number, and
 * under the closed type nothing. Without the dialer role, barred calls are ended while an allowed
 * one keeps ringing. callType writes the rules and settles, so each rule is in force before the
 * next call.
 */
package com.bravofen.guardware.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telecom.Call;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.activity.custom.CallActivity;
import com.bravofen.guardware.model.entity.DeviceCall;

import org.junit.Test;

import stubs.Seed;

public class CallServiceTest extends AppTest {
    /**
     * LISTED is the one number the back office allows; OTHER is never on the list.
     */
    private static final String LISTED = "+905551112233", OTHER = "+905559999999";

    /** The back office sets the device's call type and its one listed number. */
    private void callType(int type) {
        // One write sets both the call type and the list, so every rule change also puts LISTED
        // back on the list.
        Seed.put("device/" + Seed.SERIAL, "{\"callType\": " + type + ", \"callNumbers\": [\"" + LISTED + "\"]}");
        host.settle();
    }

    @Test
    public void theCallScreenShowsARingingCallAndAnswersAndHangsUp() {
        login();
        host.defaultDialer().call(OTHER);
        // The call screen shows the state and the caller's number on two lines.
        assertTrue(host.shows("RINGING\n" + OTHER));
        host.tap("answer_btn");
        assertEquals(Call.STATE_ACTIVE, host.callState());
        assertTrue(host.shows("ACTIVE"));
        assertFalse(host.find("answer_btn").isShown());
        host.tap("hangup_btn");
        assertEquals(Call.STATE_DISCONNECTED, host.callState());
        // MainActivity is expected back only after this wait, not at the moment of disconnect.
        host.await(1_500);
        assertNotNull(host.top(MainActivity.class));
    }

    @Test
    public void asTheDialerTheAppPutsThroughListedNumbersOnlyOrNoCall() {
        login();
        host.defaultDialer();
        callType(DeviceCall.LIMITED_CONTACT_CALL);
        host.call(LISTED);
        assertNotNull(host.top(CallActivity.class));
        // The listed call is hung up and the wait passes before OTHER rings, so the later null
        // CallActivity check cannot be met or missed because of the first call's screen.
        host.tap("hangup_btn").await(1_500).call(OTHER);
        assertEquals(Call.STATE_DISCONNECTED, host.callState());
        assertNull(host.top(CallActivity.class));
        callType(DeviceCall.CLOSED_CALL);
        host.call(LISTED);
        assertEquals(Call.STATE_DISCONNECTED, host.callState());
        assertNull(host.top(CallActivity.class));
    }

    @Test
    public void withoutTheDialerRoleTheReceiverEndsBarredCalls() {
        login();
        callType(DeviceCall.LIMITED_CONTACT_CALL);
        host.call(LISTED);
        // Without the dialer role nothing answers an allowed call, so it stays ringing; only
        // barred calls are moved to disconnected.
        assertEquals(Call.STATE_RINGING, host.callState());
        host.call(OTHER);
        assertEquals(Call.STATE_DISCONNECTED, host.callState());
        callType(DeviceCall.CLOSED_CALL);
        host.call(LISTED);
        assertEquals(Call.STATE_DISCONNECTED, host.callState());
    }
}
