// Stand-in for androidx.core.app.ActivityCompat: ContextCompat's calls (checkSelfPermission) under
// the name the app uses.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }
}
