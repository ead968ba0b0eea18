// Stand-in for androidx.fragment.app.FragmentActivity: a platform Activity whose own
// FragmentManager hosts the app's fragments; it is the lifecycle owner (of the real
// androidx.lifecycle API) that the camera follows, its state read from the activity.
package androidx.fragment.app;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class FragmentActivity extends Activity implements LifecycleOwner {
    private FragmentManager supportFragmentManager;
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
        }

        @Override
        public State getCurrentState() {
            return isDestroyed() ? State.DESTROYED : isFinishing() ? State.CREATED : State.RESUMED;
        }
    };

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** As in androidx, back pops the fragment back stack first and only then goes to the activity. */
    @Override
    public void onBackPressed() {
        android.app.FragmentManager fragmentManager = getFragmentManager();
        if (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate()) return;
        super.onBackPressed();
    }
}
