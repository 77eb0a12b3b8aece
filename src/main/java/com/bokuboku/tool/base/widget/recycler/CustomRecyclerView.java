package com.bokuboku.tool.base.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.widget.recycler.OnDividerDecorationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's items, and dividers between
 * the items: horizontal ones (setDividerHeight, drawn with the horizontal drawable) under each item,
 * vertical ones (setDividerWidth, drawn with the vertical drawable) between grid columns.
 * getAdapter() returns the wrapper, whose positions count the headers.
 */
public class CustomRecyclerView extends RecyclerView {

    public List<View> headerViews = new ArrayList<>();
    public List<View> footerViews = new ArrayList<>();
    public HeaderFooterAdapter wrapper = new HeaderFooterAdapter();
    public int dividerHeightPx = 0;
    public int dividerWidthPx = 0;
    public Drawable horizontalDrawable;
    public Drawable verticalDrawable;
    public OnDividerDecorationListener dividerListener;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new DividerDecoration());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper.setInner(adapter);
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        fitWidth(view);
        headerViews.add(view);
        wrapper.notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View view) {
        fitWidth(view);
        footerViews.add(view);
        wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
    }

    private void fitWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public int toPx(float dp) {
        return dp > 0 ? Math.max(1, Math.round(dp * getResources().getDisplayMetrics().density)) : 0;
    }

    public void setDividerHeight(float dp) {
        setDividerHeightPx(toPx(dp));
    }

    public void setDividerHeightPx(int px) {
        dividerHeightPx = px;
        invalidateItemDecorations();
    }

    public void setDividerWidth(float dp) {
        dividerWidthPx = toPx(dp);
        invalidateItemDecorations();
    }

    public void setHorizontalDrawable(Drawable drawable) {
        horizontalDrawable = drawable;
        invalidate();
    }

    public void setVerticalDrawable(Drawable drawable) {
        verticalDrawable = drawable;
        invalidate();
    }

    public void setOnDividerDecorationListener(OnDividerDecorationListener listener) {
        dividerListener = listener;
        invalidateItemDecorations();
    }

    /**
     * The position in the inner adapter of a wrapper position, or -1 for a header or footer.
     */
    public int toItemPosition(int position) {
        int item = position - headerViews.size();
        return position >= 0 && item >= 0 && item < wrapper.innerCount() ? item : -1;
    }

    public class DividerDecoration extends ItemDecoration {

        public int itemPosition(View view) {
            int item = toItemPosition(getChildAdapterPosition(view));
            return item >= 0 && (dividerListener == null || dividerListener.hasDivider(item)) ? item : -1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
            if (itemPosition(view) < 0) {
                return;
            }
            outRect.bottom = dividerHeightPx;
            if (getLayoutManager() instanceof GridLayoutManager && dividerWidthPx > 0) {
                // equal gaps between columns: column i gives up i*w/n on its left
                int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                outRect.left = column * dividerWidthPx / spanCount;
                outRect.right = dividerWidthPx - (column + 1) * dividerWidthPx / spanCount;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            LayoutManager manager = getLayoutManager();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (itemPosition(child) < 0) {
                    continue;
                }
                int left = child.getLeft() - manager.getLeftDecorationWidth(child);
                int right = child.getRight() + manager.getRightDecorationWidth(child);
                int bottom = child.getBottom() + dividerHeightPx;
                if (horizontalDrawable != null && dividerHeightPx > 0) {
                    horizontalDrawable.setBounds(left, child.getBottom(), right, bottom);
                    horizontalDrawable.draw(c);
                }
                if (verticalDrawable != null) {
                    verticalDrawable.setBounds(left, child.getTop(), child.getLeft(), bottom);
                    verticalDrawable.draw(c);
                    verticalDrawable.setBounds(child.getRight(), child.getTop(), right, bottom);
                    verticalDrawable.draw(c);
                }
            }
        }
    }

    /**
     * Headers and footers take a whole row; items keep the sizes the grid gave them.
     */
    public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public GridLayoutManager grid;
        public GridLayoutManager.SpanSizeLookup items;

        public HeaderSpanSizeLookup(GridLayoutManager grid) {
            this.grid = grid;
            this.items = grid.getSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            int item = toItemPosition(position);
            return item >= 0 ? items.getSpanSize(item) : grid.getSpanCount();
        }
    }

    /**
     * Headers, the inner adapter's items, then footers. The item count is asked of the inner
     * adapter each time, and its notifications are passed on shifted by the headers.
     */
    public class HeaderFooterAdapter extends Adapter<ViewHolder> {

        public static final int TYPE_HEADER = Integer.MIN_VALUE;
        public static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

        public Adapter inner;

        public AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        };

        public void setInner(Adapter adapter) {
            if (inner != null) {
                inner.unregisterAdapterDataObserver(observer);
            }
            inner = adapter;
            if (inner != null) {
                inner.registerAdapterDataObserver(observer);
            }
            notifyDataSetChanged();
        }

        public int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + innerCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER + position;
            }
            int item = position - headerViews.size();
            if (item < innerCount()) {
                return inner.getItemViewType(item);
            }
            return TYPE_FOOTER + item - innerCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER);
            } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
                view = footerViews.get(viewType - TYPE_FOOTER);
            }
            if (view == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // one view each: its holder is never pooled for another position
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int item = toItemPosition(position);
            if (item >= 0) {
                inner.onBindViewHolder(holder, item);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int item = toItemPosition(position);
            if (item >= 0) {
                inner.onBindViewHolder(holder, item, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (inner != null) {
                inner.onAttachedToRecyclerView(recyclerView);
            }
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager
                    && !(((GridLayoutManager) manager).getSpanSizeLookup() instanceof HeaderSpanSizeLookup)) {
                ((GridLayoutManager) manager).setSpanSizeLookup(new HeaderSpanSizeLookup((GridLayoutManager) manager));
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (inner != null) {
                inner.onDetachedFromRecyclerView(recyclerView);
            }
        }
    }
}
