// Stand-in for androidx.appcompat.app.AppCompatActivity: the platform Activity with the support
// fragment manager of FragmentActivity; the window's theme comes from the manifest.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
