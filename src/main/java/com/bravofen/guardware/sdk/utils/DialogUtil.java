/*
 * Static helpers that show the app's dialogs, toasts and snackbars, most of them preceded by a
 * sound played through DeviceUtil. Platform AlertDialogs are built in the custom theme and passed
 * to an OnShowListener that recolors their buttons, while MaterialDialog builders cover progress,
 * error, input and single-choice dialogs. Most public overloads only resolve string resources or
 * fill in a default icon and then delegate to a core `show` or `showYesNoSelection` method.
 * Nothing here keeps state; callers keep whatever dialog is returned and dismiss it themselves.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bravofen.guardware.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

@SuppressWarnings("unused")
public final class DialogUtil {

    /**
     * Core builder for the one-button alert that most of the `show` and `showWarning` overloads
     * delegate to. The OK button is always added; with a null `onOk` it still appears and simply
     * closes the dialog. The neutral button is added only when `onNeutral` is non-null, so
     * `neutralText` is ignored otherwise. The dialog is not cancelable, so back presses and
     * outside touches do not close it and the user must press a button. The built dialog is
     * returned so the caller can dismiss it.
     */
    public static AlertDialog show(final Context context, int icon, String title, String message, String neutralText,
                                   DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onNeutral) {
        DeviceUtil.playSound(context, R.raw.dialog);
        AlertDialog.Builder dialogNormal = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogNormal.setIcon(icon);
        dialogNormal.setTitle(title);
        dialogNormal.setMessage(message);
        dialogNormal.setPositiveButton(context.getResources().getString(R.string.ok), onOk);
        dialogNormal.setCancelable(false);
        if (onNeutral != null) {
            dialogNormal.setNeutralButton(neutralText, onNeutral);
        }
        AlertDialog alertDialog = dialogNormal.create();
        // AlertDialog creates its buttons only while the dialog is being shown, so `getButton`
        // returns null before that; the text color is therefore set in the show listener rather
        // than right after `create()`.
        alertDialog.setOnShowListener(dialog -> {
            Button yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yes.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        });
        alertDialog.show();
        return alertDialog;
    }


    /**
     * Uses the launcher icon and passes no button callbacks, so OK only dismisses the dialog.
     */
    public static void show(final Context context, String title, String message) {
        show(context, R.mipmap.ic_launcher, title, message, null, null, null);
    }

    /**
     * Keeps the launcher icon and a plain OK button; the neutral button appears only when
     * `onNeutral` is non-null.
     */
    public static void show(final Context context, String title, String message, String neutralText,
                            DialogInterface.OnClickListener onNeutral) {
        show(context, R.mipmap.ic_launcher, title, message, neutralText, null, onNeutral);
    }

    public static void show(final Context context, int icon, String title, String message,
                            DialogInterface.OnClickListener onOk) {
        show(context, icon, title, message, null, onOk, null);
    }


    /**
     * `message` is a string resource id; the title is always the success string and the icon is
     * the success drawable.
     */
    public static void showSuccessful(final Context context, int message, DialogInterface.OnClickListener onOk) {
        show(context, R.drawable.ic_24dp_success, context.getString(R.string.success), context.getString(message), null, onOk, null);
    }

    /**
     * Each `showWarning` overload uses the warning title, except the last one, which takes its own
     * title resource; all share the same non-cancelable, OK-only dialog from the core `show`.
     */
    public static void showWarning(final Context context, String warning) {
        show(context, R.drawable.ic_24dp_warning, context.getString(R.string.warning), warning, null, null, null);
    }

    public static void showWarning(final Context context, int warning) {
        show(context, R.drawable.ic_24dp_warning, context.getString(R.string.warning), context.getString(warning), null, null, null);
    }

    /**
     * Resolves `warning` as a string resource and returns the dialog so the caller can dismiss it
     * programmatically.
     */
    public static AlertDialog showWarning(final Context context, int warning, DialogInterface.OnClickListener onOk) {
        return show(context, R.drawable.ic_24dp_warning, context.getString(R.string.warning),
                context.getString(warning), null, onOk, null);
    }

    public static void showWarning(final Context context, String warning, DialogInterface.OnClickListener onOk) {
        show(context, R.drawable.ic_24dp_warning, context.getString(R.string.warning), warning, null, onOk, null);
    }

    /**
     * Lets the caller choose the icon; the title stays the warning string.
     */
    public static AlertDialog showWarning(final Context context, int icon, int warning) {
        return show(context, icon, context.getString(R.string.warning), context.getString(warning), null, null, null);
    }

    public static AlertDialog showWarning(final Context context, int icon, int warning, DialogInterface.OnClickListener onOk) {
        return show(context, icon, context.getString(R.string.warning), context.getString(warning), null, onOk, null);
    }

    /**
     * `title` and `warning` are both string resource ids, resolved through `context.getString`
     * before delegating.
     */
    public static AlertDialog showWarning(final Context context, int icon, int title, int warning) {
        return show(context, icon, context.getString(title), context.getString(warning), null, null, null);
    }


    /**
     * Core Yes/No builder used by the public overloads. Either listener may be null, and the
     * matching button then just closes the dialog. Because the dialog is not cancelable, only the
     * two buttons can close it. Both buttons are recolored once the dialog is showing, since they
     * do not exist earlier.
     */
    private static void showYesNoSelection(final Context context, int icon, String title, String message, DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        DeviceUtil.playSound(context, R.raw.dialog);
        AlertDialog.Builder dialogNormal = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogNormal.setIcon(icon);
        dialogNormal.setTitle(title);
        dialogNormal.setMessage(message);
        dialogNormal.setPositiveButton(context.getResources().getString(R.string.yes), onYes);
        dialogNormal.setNegativeButton(context.getResources().getString(R.string.no), onNo);
        dialogNormal.setCancelable(false);
        AlertDialog alertDialog = dialogNormal.create();
        alertDialog.setOnShowListener(dialog -> {
            Button yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yes.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            Button no = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            no.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        });
        alertDialog.show();
    }

    /**
     * Passes a null `onNo`, so "No" only closes the dialog. The call resolves to the resource-id
     * overload below, which turns the ids into strings.
     */
    public static void showYesNoSelection(final Context context, int icon, int title, int message, DialogInterface.OnClickListener onYes) {
        showYesNoSelection(context, icon, title, message, onYes, null);
    }

    /**
     * Turns the title and message resource ids into strings and hands them to the private builder.
     */
    public static void showYesNoSelection(final Context context, int icon, int title, int message, DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        showYesNoSelection(context, icon, context.getResources().getString(title), context.getResources().getString(message), onYes, onNo);
    }


    public static void showYesNoSelection(final Context context, int icon, String title, String message, DialogInterface.OnClickListener onYes) {
        showYesNoSelection(context, icon, title, message, onYes, null);
    }

    /**
     * Shows the adapter's items as a list with OK and Cancel buttons. Tapping an item calls
     * `callback` with the item's position, and the AlertDialog then closes itself. OK calls
     * `onPositive`, while Cancel always just dismisses. Both buttons are recolored in the show
     * listener.
     */
    public static <T> void showSelectionListDialog(final Context context, int title, ArrayAdapter<T> array,
                                                   DialogInterface.OnClickListener callback, DialogInterface.OnClickListener onPositive) {
        DeviceUtil.playSound(context, R.raw.dialog);
        AlertDialog.Builder dialogSelection = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogSelection.setIcon(R.mipmap.ic_launcher);
        dialogSelection.setTitle(title);
        dialogSelection.setPositiveButton(R.string.ok, onPositive);
        dialogSelection.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        dialogSelection.setAdapter(array, callback);
        dialogSelection.setCancelable(false);
        AlertDialog alertDialog = dialogSelection.create();
        alertDialog.setOnShowListener(dialog -> {
            Button yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yes.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            Button no = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            no.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        });
        alertDialog.show();
    }


    /**
     * Shows the list with only a Cancel button. It calls `Builder.show()` directly, so no show
     * listener is attached and the Cancel button keeps the theme's text color.
     */
    public static <T> void showSelectionListDialog(final Context context, int icon, String title, ArrayAdapter<T> array,
                                                   DialogInterface.OnClickListener callback) {
        DeviceUtil.playSound(context, R.raw.dialog);
        AlertDialog.Builder dialogSelection = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogSelection.setIcon(icon);
        dialogSelection.setTitle(title);
        dialogSelection.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        dialogSelection.setAdapter(array, callback);
        dialogSelection.setCancelable(false);
        dialogSelection.show();
    }

    /**
     * Passing a null click listener to `setAdapter` means the AlertDialog installs no item handler
     * of its own. `callback` is then set straight on the list view, which exists once `create()`
     * has run. The dialog therefore does not close itself when an item is tapped; the callback
     * gets the AdapterView and position, not the dialog.
     */
    public static <T> void showSelectionListDialog(final Context context, int icon, int title, ArrayAdapter<T> array, AdapterView.OnItemClickListener callback) {
        DeviceUtil.playSound(context, R.raw.dialog);
        AlertDialog.Builder dialogSelection = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogSelection.setIcon(icon);
        dialogSelection.setTitle(title);
        dialogSelection.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        dialogSelection.setAdapter(array, null);
        dialogSelection.setCancelable(false);
        AlertDialog alertDialog = dialogSelection.create();
        alertDialog.getListView().setOnItemClickListener(callback);
        alertDialog.show();
    }


    /**
     * `message` is a string resource id, resolved before the short toast is made.
     */
    public static void showToast(Context context, int message) {
        Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * `isFailedMsg` only chooses the sound (beep for failures, the snackbar sound otherwise); the
     * background color is the same dark primary color in both cases.
     */
    public static void showSnackBar(Context context, View view, int message, boolean isFailedMsg) {
        DeviceUtil.playSound(context, isFailedMsg ? R.raw.beep : R.raw.snackbar);
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        snackbar.show();
    }

    /**
     * Treats the message as a non-failure, so the regular snackbar sound plays.
     */
    public static void showSnackBar(Context context, View view, int message) {
        showSnackBar(context, view, message, false);
    }

    /**
     * Same as the non-failure snackbar, but with the success color as background.
     */
    public static void showSnackBarSuccess(Context context, View view, int message) {
        DeviceUtil.playSound(context, R.raw.snackbar);
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_success));
        snackbar.show();
    }

    /**
     * Plays the alarm through SoundUtil instead of the dialog sound. The message fills
     * `patrolName` into the patrol_name format string. The single OK button calls
     * `SoundUtil.snooze()`, and since the dialog is not cancelable, that button is the only way to
     * close it.
     */
    public static void showShiftAlarm(final Context context, String patrolName) {
        SoundUtil.alarm(context);
        AlertDialog.Builder shiftDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        shiftDialog.setIcon(R.mipmap.ic_launcher);
        shiftDialog.setTitle(context.getResources().getString(R.string.patrol_time));
        shiftDialog.setMessage(context.getResources().getString(R.string.patrol_name, patrolName));

        shiftDialog.setPositiveButton(context.getResources().getString(R.string.ok),
                (dialogInterface, i) -> SoundUtil.snooze());

        shiftDialog.setCancelable(false);
        AlertDialog alertDialog = shiftDialog.create();
        alertDialog.setOnShowListener(dialog -> {
            Button yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yes.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable single-line text input. The hint comes from `hintRes`, no text is
     * prefilled, and the entered text goes to `inputCallback`. The dialog is returned so the
     * caller can close it.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showEditTextDialog(final Context context, int titleRes, int contentRes, int hintRes, com.afollestad.materialdialogs.MaterialDialog.InputCallback inputCallback) {
        DeviceUtil.playSound(context, R.raw.dialog);

        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title(titleRes).content(contentRes).cancelable(false).inputType(InputType.TYPE_CLASS_TEXT).input(context.getString(hintRes), null, inputCallback).show();
    }

    /**
     * Indeterminate loading dialog with no buttons that cannot be cancelled; the caller must keep
     * the returned dialog and dismiss it when the work ends.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showProgress(Activity activity) {
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(activity).content(R.string.wait_while_loading)
                .progress(true, 0).cancelable(false)
                .show();
    }

    /**
     * Same loading dialog, but its positive button is labelled "cancel" and runs `onPositive`.
     * Cancelling works only through that button, because `cancelable(false)` blocks back presses
     * and outside taps.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showProgressCancelable(final Context context, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback onPositive) {
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(R.string.wait_while_loading)
                .progress(true, 0).cancelable(false)
                .onPositive(onPositive)
                .positiveText(R.string.cancel)
                .show();
    }

    /**
     * Loading dialog whose text comes from the string resource `id` instead of the default wait
     * message.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showProgress(final Context context, int id) {
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(id)
                .progress(true, 0).cancelable(false)
                .show();
    }

    /**
     * Titled, colored variant of the loading dialog with an icon. Its one button is labelled
     * "cancel" and runs `callback`; it is the only way for the user to leave.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showProgress(Context context, int title, int content, int drawable, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback callback) {
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title(title).content(content)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                .contentColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .widgetColor(ContextCompat.getColor(context, R.color.black))
                .positiveText(R.string.cancel)
                .progress(true, 0).onPositive(callback).iconRes(drawable)
                .cancelable(false)
                .show();
    }

    /**
     * The dialog can be cancelled by back or outside touch. Only the "try again" (negative) button
     * gets a callback; "continue" (positive) has none attached here.
     */
    public static void showWarningTryAgainContinue(Context context, int resIcon, int title, int message, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback onNegative) {
        DeviceUtil.playSound(context, R.raw.dialog);
        new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title(title).content(message)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                .contentColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .positiveText(R.string.to_continue)
                .negativeText(R.string.try_again)
                .iconRes(resIcon).onNegative(onNegative)
                .cancelable(true)
                .show();
    }

    /**
     * Platform ProgressDialog in the app theme, indeterminate and not cancelable. The caller is
     * responsible for dismissing the returned instance.
     */
    public static ProgressDialog showWaiting(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        progressDialog.setMessage(context.getString(R.string.wait_while_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }


    /**
     * Delegates with a null `onPositive`, so OK just closes the error dialog.
     */
    public static void showError(Context context, int title, int error) {
        showError(context, title, error, null);
    }

    /**
     * Error dialog with a caller-chosen title resource, the error icon and an OK button running
     * `onPositive`. It is not cancelable, so OK is the only way out.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showError(Context context, int title, int error, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback onPositive) {
        DeviceUtil.playSound(context, R.raw.dialog);
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title(title).content(error)
                .positiveText(R.string.ok)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                .contentColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .widgetColor(ContextCompat.getColor(context, R.color.black))
                .onPositive(onPositive)
                .iconRes(R.drawable.ic_error)
                .cancelable(false)
                .show();
    }

    /**
     * Same as the titled overload, but the title is always the generic error string.
     */
    public static com.afollestad.materialdialogs.MaterialDialog showError(Context context, int error, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback onPositive) {
        DeviceUtil.playSound(context, R.raw.dialog);
        return new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title(R.string.error).content(error)
                .positiveText(R.string.ok)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                .contentColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .widgetColor(ContextCompat.getColor(context, R.color.black))
                .onPositive(onPositive)
                .iconRes(R.drawable.ic_error)
                .cancelable(false)
                .show();
    }

    /**
     * Single-choice list from `array` with the first item (index 0) preselected;
     * `listCallbackSingleChoice` receives the selection. Its choice widgets are tinted with
     * `getColorStateList()`, which can be null on old platform versions.
     */
    public static void showRadioButtons(Context context, int drawableIcon, int title, List<String> array, com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice) {
        DeviceUtil.playSound(context, R.raw.dialog);
        new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .title(title)
                .items(array)
                .cancelable(false)
                .iconRes(drawableIcon)
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .contentColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .widgetColor(ContextCompat.getColor(context, R.color.black))
                .progressIndeterminateStyle(true)
                .choiceWidgetColor(getColorStateList())
                .itemsCallbackSingleChoice(0, listCallbackSingleChoice)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * A ColorStateList uses the first state set that matches, so the disabled entry (a negative
     * attribute means "state absent") comes first. Disabled widgets are red and enabled ones
     * black.
     */
    private static ColorStateList getColorStateList() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                Color.RED, // disabled
                Color.BLACK // enabled
        };

        ColorStateList colorStateList = null;
        // Below Lollipop the method returns null, and the choice widgets then get no custom tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorStateList = new ColorStateList(
                    states,
                    colors
            );
        }


        return colorStateList;
    }

    /**
     * Wraps the whole title in a black foreground span. An empty title cannot be used, because
     * SpannableStringBuilder rejects zero-length spans with SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static SpannableStringBuilder getTitleColor(String title) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
