package com.bravofen.guardware;

import com.bravofen.guardware.host.Host;
import com.bravofen.guardware.host.HostApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test runs the app on the host's phone: seed data loaded, sign-in API stand-in up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, shadows = Host.Telecom.class)
public abstract class AppTest {
    protected Host host;

    @Before
    public void startHost() {
        host = new Host(System.out, null);
    }

    @After
    public void stopHost() {
        host.close();
    }
}
