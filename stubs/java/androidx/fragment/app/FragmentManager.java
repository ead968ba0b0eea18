// Stand-in for androidx.fragment.app.FragmentManager: hands on to a platform
// android.app.FragmentManager and translates between app fragments and their platform hosts.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager real;

    FragmentManager(android.app.FragmentManager real) {
        this.real = real;
    }

    static FragmentManager wrap(android.app.FragmentManager real) {
        return real == null ? null : new FragmentManager(real);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(real.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.ownerOf(real.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.ownerOf(real.findFragmentByTag(tag));
    }

    public int getBackStackEntryCount() {
        return real.getBackStackEntryCount();
    }

    public void popBackStack() {
        real.popBackStack();
    }
}
