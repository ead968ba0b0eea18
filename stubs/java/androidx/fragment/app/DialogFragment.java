// Stand-in for androidx.fragment.app.DialogFragment: its host (Fragment.Host) is a platform
// android.app.DialogFragment, which makes, shows and dismisses the dialog around the view from
// onCreateView.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;
    public static final int STYLE_NO_FRAME = android.app.DialogFragment.STYLE_NO_FRAME;
    public static final int STYLE_NO_INPUT = android.app.DialogFragment.STYLE_NO_INPUT;

    public DialogFragment() {
    }

    private Host dialogHost() {
        return (Host) host;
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
}
