// Stand-in for androidx.fragment.app.DialogFragment: its host is a platform
// android.app.DialogFragment, which makes, shows and dismisses the dialog around the view from
// onCreateView.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;
    public static final int STYLE_NO_FRAME = android.app.DialogFragment.STYLE_NO_FRAME;
    public static final int STYLE_NO_INPUT = android.app.DialogFragment.STYLE_NO_INPUT;

    public DialogFragment() {
    }

    DialogFragment(DialogHost host) {
        super(host);
    }

    @Override
    android.app.Fragment newHost() {
        return new DialogHost(this);
    }

    private DialogHost dialogHost() {
        return (DialogHost) host;
    }

    /** Takes effect when called before the dialog is made, i.e. up to onCreate. */
    public void setStyle(int style, int theme) {
        dialogHost().setStyle(style, theme);
    }

    public void setCancelable(boolean cancelable) {
        dialogHost().setCancelable(cancelable);
    }

    /** Adds this fragment to the manager with a committed transaction; the dialog shows in onStart. */
    public void show(FragmentManager manager, String tag) {
        dialogHost().show(manager.real, tag);
    }

    public void dismiss() {
        dialogHost().dismiss();
    }

    public Dialog getDialog() {
        return dialogHost().getDialog();
    }

    /** By default a plain Dialog in the theme given to setStyle. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogHost().createDefaultDialog(savedInstanceState);
    }

    /** The platform dialog fragment of one app dialog fragment; it hands each callback on to it. */
    public static class DialogHost extends android.app.DialogFragment {
        final DialogFragment owner;

        public DialogHost() {
            owner = new DialogFragment(this);
        }

        DialogHost(DialogFragment owner) {
            this.owner = owner;
        }

        Dialog createDefaultDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return owner.onCreateDialog(savedInstanceState);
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
