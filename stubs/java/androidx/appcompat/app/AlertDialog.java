// Stand-in for androidx.appcompat.app.AlertDialog: a platform android.app.AlertDialog, which
// lays out the title, icon, content and buttons; the Builder collects what the app sets.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private int iconId;
        private CharSequence title;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence[] items;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        private View view;
        private boolean cancelable = true;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        /** checkedItems, when given, is kept up to date as the user ticks items. */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            multiChoiceListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            if (iconId != 0) dialog.setIcon(iconId);
            if (title != null) dialog.setTitle(title);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            // When items are set, a view given to setView is dropped in this stub. The real
            // Builder shows the list and the custom view together.
            if (items != null) {
                dialog.setView(multiChoiceList(dialog));
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        private ListView multiChoiceList(final AlertDialog dialog) {
            final ListView list = new ListView(dialog.getContext());
            list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_multiple_choice, items));
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                list.setItemChecked(i, checkedItems[i]);
            }
            list.setOnItemClickListener((parent, itemView, position, id) -> {
                boolean isChecked = list.isItemChecked(position);
                if (checkedItems != null) checkedItems[position] = isChecked;
                if (multiChoiceListener != null) multiChoiceListener.onClick(dialog, position, isChecked);
            });
            return list;
        }
    }
}
