// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to a platform
// android.app.FragmentTransaction, with each app fragment's platform host in its place.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction real;

    FragmentTransaction(android.app.FragmentTransaction real) {
        this.real = real;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        real.add(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        real.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        real.replace(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        real.attach(fragment.host);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        real.detach(fragment.host);
        return this;
    }

    /** The platform loads these with AnimatorInflater, so they must be property animators. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        real.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        real.addToBackStack(name);
        return this;
    }

    public int commit() {
        return real.commit();
    }

    public int commitAllowingStateLoss() {
        return real.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        real.commitNowAllowingStateLoss();
    }
}
