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

    /** Logs in from the start with PIN 1234 at "Main Gate", up to MainActivity. */
    protected com.bravofen.guardware.activity.MainActivity login() {
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK");
        host.until(() -> host.top(com.bravofen.guardware.activity.MainActivity.class) != null);
        return host.top(com.bravofen.guardware.activity.MainActivity.class);
    }

    /** The documents of a Firestore collection, as the back office sees them. */
    protected static java.util.List<com.google.firebase.firestore.DocumentSnapshot> docs(String collection) {
        return com.google.firebase.firestore.FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }
}
