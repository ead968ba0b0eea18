// Stand-in for androidx.recyclerview.widget.RecyclerView: shows every item of its adapter as a
// child view in a scrolling row or column (after the LinearLayoutManager's orientation). Holders
// are made once per item and bound again on notifyDataSetChanged and notifyItemChanged; nothing
// is recycled.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final LinearLayout itemList;
    private final List<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemList = new LinearLayout(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        boolean horizontal = layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).getOrientation() == HORIZONTAL;
        removeAllViews();
        if (itemList.getParent() != null) ((ViewGroup) itemList.getParent()).removeView(itemList);
        itemList.removeAllViews();
        holders.clear();
        itemList.setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(itemList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dataSetChanged();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        if (adapter != null) adapter.recyclerView = this;
        itemList.removeAllViews();
        holders.clear();
        dataSetChanged();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /** Scrolls the item at position into view. */
    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) return;
        final View item = holders.get(position).itemView;
        // Unlike androidx, this does not go through the layout manager's smooth scroller; it only
        // asks the enclosing scroll view to bring the item's rectangle on screen after the next
        // layout pass.
        post(() -> item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight())));
    }

    /** Makes holders up to the item count, drops the extra ones and binds every item. */
    void dataSetChanged() {
        if (adapter == null || layoutManager == null) return;
        int count = adapter.getItemCount();
        boolean reverse = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getReverseLayout();
        while (holders.size() > count) {
            itemList.removeView(holders.remove(holders.size() - 1).itemView);
        }
        while (holders.size() < count) {
            // Every holder is made with view type 0, unlike androidx, which passes the adapter's
            // getItemViewType for the position; this stub's Adapter has no such method.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            itemList.addView(holder.itemView, reverse ? 0 : holders.size());
            holders.add(holder);
        }
        for (int i = 0; i < count; i++) {
            // Every item is bound here, on screen or not, unlike androidx, which binds only the
            // items the layout manager lays out or prefetches.
            adapter.bind(holders.get(i), i);
        }
    }

    void itemChanged(int position) {
        if (adapter != null && position >= 0 && position < holders.size()) {
            adapter.bind(holders.get(position), position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.dataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) recyclerView.itemChanged(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
