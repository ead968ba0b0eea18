// Stand-in for androidx.fragment.app.Fragment: the platform's android.app.Fragment machinery runs
// it. The platform's getFragmentManager, getChildFragmentManager and getActivity are final and
// typed with platform classes, so this class cannot extend it: each fragment owns a platform
// fragment (Host) that the platform FragmentManager adds, attaches and drives, and that hands
// every callback on to this fragment. The host is a platform DialogFragment, which shows no dialog
// when it is added to a container, so one host serves fragments and dialog fragments alike.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The platform fragment that stands for this one in the platform FragmentManager. */
    final android.app.Fragment host;

    public Fragment() {
        host = newHost();
    }

    /** Wraps a host that the platform made again on its own (after a state restore). */
    Fragment(android.app.Fragment host) {
        this.host = host;
    }

    android.app.Fragment newHost() {
        return new Host(this);
    }

    /** The app fragment behind a platform fragment, or null for a plain platform fragment. */
    static Fragment ownerOf(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).owner : null;
    }

    /*********************************************
     * Lifecycle, called by the host
     *********************************************/
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /*********************************************
     * Host, context and resources
     *********************************************/
    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    /** The activity this fragment is attached to; null before attach and after detach. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public View getView() {
        return host.getView();
    }

    public final FragmentManager getFragmentManager() {
        return FragmentManager.wrap(host.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.wrap(host.getChildFragmentManager());
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    public final LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** A retained fragment is kept, fields and all, when its activity is made again. */
    public void setRetainInstance(boolean retain) {
        host.setRetainInstance(retain);
    }

    /** The result comes back to {@link #onActivityResult} through the platform's fragment routing. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /** The platform fragment of one app fragment; it hands each callback on to it. */
    public static class Host extends android.app.DialogFragment {
        final Fragment owner;

        public Host() {
            owner = new Fragment(this);
        }

        Host(Fragment owner) {
            this.owner = owner;
        }

        Dialog createDefaultDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return owner instanceof DialogFragment ? ((DialogFragment) owner).onCreateDialog(savedInstanceState) : super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
