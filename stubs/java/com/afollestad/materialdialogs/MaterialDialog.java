// Stand-in for material-dialogs' MaterialDialog (0.9 Builder API): an android.app.AlertDialog whose
// body (icon and title, content, progress, input field, single-choice list) is built from the
// Builder's settings in its colours. Its buttons call the callbacks and then close the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * material-dialogs builds MaterialDialog on a plain Dialog with its own layout, but this stub
 * extends AlertDialog, so instanceof AlertDialog checks and AlertDialog button look-ups succeed
 * here.
 */
public class MaterialDialog extends AlertDialog {
    private final Builder builder;
    private EditText input;
    private ListView list;
    private int selectedIndex;

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, 0);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTypeface(null, Typeface.BOLD);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setCompoundDrawablePadding(pad / 2);
            if (builder.iconRes != 0) title.setCompoundDrawablesWithIntrinsicBounds(builder.iconRes, 0, 0, 0);
            if (builder.titleColor != null) title.setTextColor(builder.titleColor);
            body.addView(title);
        }
        if (builder.content != null || builder.showProgress) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(builder.progressHorizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);
            if (builder.showProgress) {
                ProgressBar progress = new ProgressBar(context, null, builder.progressHorizontal || !builder.indeterminate
                        ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
                progress.setIndeterminate(builder.indeterminate);
                if (!builder.indeterminate) progress.setMax(builder.progressMax);
                if (builder.widgetColor != null) {
                    ColorStateList tint = ColorStateList.valueOf(builder.widgetColor);
                    progress.setIndeterminateTintList(tint);
                    progress.setProgressTintList(tint);
                }
                row.addView(progress, new LinearLayout.LayoutParams(builder.progressHorizontal
                        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (builder.content != null) {
                TextView content = new TextView(context);
                content.setText(builder.content);
                content.setTextSize(16);
                content.setPadding(builder.showProgress && !builder.progressHorizontal ? pad : 0, 0, 0, 0);
                if (builder.contentColor != null) content.setTextColor(builder.contentColor);
                row.addView(content);
            }
            body.addView(row);
        }
        if (builder.inputCallback != null) {
            input = new EditText(context);
            input.setId(android.R.id.input);
            input.setInputType(builder.inputType);
            input.setHint(builder.inputHint);
            if (builder.inputPrefill != null) input.setText(builder.inputPrefill);
            if (builder.widgetColor != null) input.setBackgroundTintList(ColorStateList.valueOf(builder.widgetColor));
            body.addView(input);
        }
        if (builder.items != null) {
            list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CheckedTextView item = (CheckedTextView) super.getView(position, convertView, parent);
                    if (builder.contentColor != null) item.setTextColor(builder.contentColor);
                    if (builder.choiceWidgetColor != null) item.setCheckMarkTintList(builder.choiceWidgetColor);
                    return item;
                }
            });
            selectedIndex = builder.selectedIndex;
            if (selectedIndex >= 0 && selectedIndex < builder.items.size()) list.setItemChecked(selectedIndex, true);
            list.setOnItemClickListener((parent, view, position, id) -> {
                selectedIndex = position;
                if (builder.positiveText == null) {
                    sendSingleChoice(view);
                    dismiss();
                }
            });
            body.addView(list);
        }
        setView(body);
        if (builder.backgroundColor != null) getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));

        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, (d, w) -> {
            if (builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
            sendSingleChoice(null);
            if (input != null) builder.inputCallback.onInput(this, input.getText());
        });
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, (d, w) -> {
            if (builder.onNegative != null) builder.onNegative.onClick(this, DialogAction.NEGATIVE);
        });
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null && builder.positiveColor != null) positive.setTextColor(builder.positiveColor);
    }

    private void sendSingleChoice(View itemView) {
        if (builder.listCallbackSingleChoice == null) return;
        boolean chosen = selectedIndex >= 0 && selectedIndex < builder.items.size();
        if (itemView == null && chosen) {
            itemView = list.getChildAt(selectedIndex - list.getFirstVisiblePosition());
        }
        builder.listCallbackSingleChoice.onSelection(this, itemView, chosen ? selectedIndex : -1,
                chosen ? builder.items.get(selectedIndex) : null);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;
        private int iconRes;
        private Integer backgroundColor;
        private Integer contentColor;
        private Integer positiveColor;
        private Integer titleColor;
        private Integer widgetColor;
        private ColorStateList choiceWidgetColor;
        private boolean showProgress;
        private boolean indeterminate;
        private int progressMax;
        private boolean progressHorizontal;
        private int inputType = android.text.InputType.TYPE_CLASS_TEXT;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private List<CharSequence> items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallbackSingleChoice;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            widgetColor = color;
            return this;
        }

        public Builder choiceWidgetColor(ColorStateList colors) {
            choiceWidgetColor = colors;
            return this;
        }

        /** An indeterminate spinner (or a bar of max steps) beside the content. */
        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        /** Shows an indeterminate progress as a horizontal bar instead of a spinner. */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            progressHorizontal = horizontal;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        /** An input field; the positive button (OK unless set) hands its text to the callback. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder items(Collection<?> collection) {
            items = new ArrayList<>();
            // A null element becomes the text "null" here; material-dialogs calls toString on each
            // element and so throws NullPointerException.
            for (Object item : collection) items.add(String.valueOf(item));
            return this;
        }

        /** A single-choice list; the choice goes to the callback on the positive button, or on a tap without one. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            listCallbackSingleChoice = callback;
            return this;
        }

        public MaterialDialog show() {
            if (inputCallback != null && positiveText == null) positiveText = context.getText(android.R.string.ok);
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
