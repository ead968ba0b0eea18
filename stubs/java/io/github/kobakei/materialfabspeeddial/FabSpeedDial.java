// Stand-in for material-fab-speed-dial's FabSpeedDial: a FrameLayout with a main round button at
// its bottom end that opens and closes a column of the menu's items (app:fab_menu, a menu
// resource), each a label and a small round button with the item's icon. Tapping an item closes
// the menu and tells the listeners its id.
package io.github.kobakei.materialfabspeeddial;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class FabSpeedDial extends FrameLayout {
    private final List<FloatingActionButton> miniFabs = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final List<OnMenuItemClickListener> listeners = new ArrayList<>();
    private final LinearLayout menuColumn;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionButton miniFab, TextView label, int itemId);
    }

    public FabSpeedDial(Context context) {
        this(context, null);
    }

    /**
     * Of the layout attributes, only app:fab_menu is read, by its bare name from the inflating
     * tag. The library's other attributes, such as the main button's drawable, the colours and the
     * touch guard, have no effect here.
     */
    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int mainSize = Math.round(56 * density);
        int miniSize = Math.round(40 * density);
        int margin = Math.round(8 * density);

        menuColumn = new LinearLayout(context);
        menuColumn.setOrientation(LinearLayout.VERTICAL);
        menuColumn.setGravity(Gravity.END);
        menuColumn.setVisibility(GONE);
        LayoutParams columnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        columnParams.bottomMargin = mainSize + 2 * margin;
        columnParams.rightMargin = margin + (mainSize - miniSize) / 2;
        addView(menuColumn, columnParams);

        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("fab_menu".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (!item.isVisible()) continue;
                TextView label = new TextView(context);
                label.setText(item.getTitle());
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.argb(200, 50, 50, 50));
                label.setPadding(margin, margin / 2, margin, margin / 2);
                FloatingActionButton miniFab = new FloatingActionButton(context);
                miniFab.setImageDrawable(item.getIcon());
                View.OnClickListener click = v -> {
                    close();
                    for (OnMenuItemClickListener l : new ArrayList<>(listeners)) {
                        l.onMenuItemClick(miniFab, label, item.getItemId());
                    }
                };
                label.setOnClickListener(click);
                miniFab.setOnClickListener(click);

                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.rightMargin = margin;
                row.addView(label, labelParams);
                row.addView(miniFab, new LinearLayout.LayoutParams(miniSize, miniSize));
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = margin;
                menuColumn.addView(row, rowParams);
                miniFabs.add(miniFab);
                labels.add(label);
            }
        }

        FloatingActionButton mainFab = new FloatingActionButton(context);
        // The main button always shows the platform's add icon. The library lets the layout choose
        // this drawable and its tint.
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setOnClickListener(v -> {
            if (menuColumn.getVisibility() == VISIBLE) close();
            else open();
        });
        LayoutParams mainParams = new LayoutParams(mainSize, mainSize, Gravity.BOTTOM | Gravity.END);
        mainParams.setMargins(margin, margin, margin, margin);
        addView(mainFab, mainParams);
        // The dial's own view is the main button that it shows: a tap on it opens or closes the menu.
        setOnClickListener(v -> mainFab.performClick());
    }

    public void addOnMenuItemClickListener(OnMenuItemClickListener listener) {
        listeners.add(listener);
    }

    /** The small button of the index-th visible menu item. */
    public FloatingActionButton getMiniFab(int index) {
        return miniFabs.get(index);
    }

    /** The label of the index-th visible menu item. */
    public TextView getMiniFabTextView(int index) {
        return labels.get(index);
    }

    /**
     * Opening only makes the column visible at once. This stub has no animation and no dimming
     * touch guard behind the menu, both of which the library provides.
     */
    private void open() {
        menuColumn.setVisibility(VISIBLE);
    }

    private void close() {
        menuColumn.setVisibility(GONE);
    }
}
