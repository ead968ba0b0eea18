// Stand-in for Material Components' TabLayout: a row of equal-width text tabs with an indicator
// under the selected one. Tabs come from TabItem children or from a ViewPager's page titles; a
// tap selects a tab and tells the listeners, which can keep a ViewPager in step both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's TabLayout, which scrolls horizontally, this is a plain LinearLayout, so
 * tabs share the width equally and cannot scroll.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private final int textColor;
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(
                new int[]{android.R.attr.colorAccent, android.R.attr.textColorPrimary});
        indicator.setColor(a.getColor(0, Color.rgb(0, 150, 136)));
        textColor = a.getColor(1, Color.BLACK);
        a.recycle();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private TabLayout parent;
        private TextView view;
        private CharSequence text;

        public int getPosition() {
            return parent == null ? -1 : parent.tabs.indexOf(this);
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            // A tab with null text shows a bullet in this stub, while the library hides the label.
            if (view != null) view.setText(text == null ? "\u2022" : text);
            return this;
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Makes one tab per page of the pager's adapter and keeps tabs and pages in step; with
     * autoRefresh the tabs are made again whenever the adapter's data change.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        // Unlike the library, a null pager throws here, and calling this again adds more listeners
        // and observers instead of replacing the earlier ones.
        PagerAdapter adapter = viewPager.getAdapter();
        populateFromPager(viewPager);
        if (autoRefresh && adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPager(viewPager);
                }
            });
        }
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    private void populateFromPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        selected = null;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) addTab(new Tab().setText(adapter.getPageTitle(i)));
        if (!tabs.isEmpty()) selectTab(tabs.get(Math.min(viewPager.getCurrentItem(), tabs.size() - 1)));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            addTab(new Tab().setText(((TabItem) child).text));
            if (selected == null) selectTab(tabs.get(0));
        } else {
            super.addView(child, index, params);
        }
    }

    private void addTab(Tab tab) {
        tab.parent = this;
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.view.setPadding(pad, pad, pad, pad);
        tab.view.setOnClickListener(v -> selectTab(tab));
        tab.setText(tab.text);
        tabs.add(tab);
        super.addView(tab.view, -1, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        style(tab);
    }

    private void selectTab(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (previous != null) style(previous);
        style(tab);
        invalidate();
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (previous != null) l.onTabUnselected(previous);
            l.onTabSelected(tab);
        }
    }

    private void style(Tab tab) {
        boolean isSelected = tab == selected;
        tab.view.setSelected(isSelected);
        tab.view.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        tab.view.setTextColor(isSelected ? textColor : (textColor & 0x00FFFFFF) | 0x99000000);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The indicator is drawn straight under the selected tab with no slide animation, unlike
        // the library.
        if (selected != null) {
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - height, selected.view.getRight(),
                    getHeight(), indicator);
        }
    }

    /** Selects the tab of the page that the pager shows. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /**
         * Empty here, so the indicator does not follow a swipe as it does in the library; it moves
         * only once a page is selected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabLayout.tabs.size()) {
                tabLayout.selectTab(tabLayout.tabs.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Turns the pager to the page of the selected tab. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
