/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here).
 * A RecyclerView.Adapter over a list that it keeps by reference: each row is inflated from the
 * layout given to the constructor (or the one registered for its item type in
 * BaseMultiItemQuickAdapter) and bound by convert(). Added header views sit together in one row
 * before the data and footer views in one row after it; when the list is empty an empty view set
 * with setEmptyView takes the place of the data (the header and footer rows stay beside it only if
 * setHeaderAndEmpty/setHeaderFooterEmpty ask for it). A click on a data row reaches the
 * OnItemClickListener with the row's index in getData().
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x00000111;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;

    /** The context of the RecyclerView the rows are created for (set when rows are created). */
    protected Context mContext;

    private List<T> data;
    private final int layoutResId;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean footerAndEmpty;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row; helper is the row's holder, item its element of getData(). */
    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        /** position is the index in adapter.getData(), headers not counted. */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    // ---- data ----

    /** The adapter's own list (the one last given to it, not a copy). */
    public List<T> getData() {
        return data;
    }

    /** Takes the given list itself as the data (null means an empty list) and redraws. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1 + headerCount());
        redrawIfWasEmpty(1);
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(data.size() - newData.size() + headerCount(), newData.size());
        redrawIfWasEmpty(newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyItemRangeInserted(position + headerCount(), newData.size());
        redrawIfWasEmpty(newData.size());
    }

    /** Removes the element at the given data index (headers not counted). */
    public void remove(int position) {
        data.remove(position);
        int adapterPosition = position + headerCount();
        notifyItemRemoved(adapterPosition);
        redrawIfWasEmpty(0);
        notifyItemRangeChanged(adapterPosition, data.size() - position);
    }

    /** When the list has just left or reached the empty state the empty row comes or goes. */
    private void redrawIfWasEmpty(int changed) {
        if (data.size() == changed) {
            notifyDataSetChanged();
        }
    }

    // ---- header, footer and empty view ----

    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
        return headerLayout.getChildCount() - 1;
    }

    /** The row holding the header views, or null before the first addHeaderView. */
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public int addFooterView(View footer) {
        return addFooterView(footer, -1);
    }

    /** Inserts at index among the footer views; an index out of range appends. */
    public int addFooterView(View footer, int index) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        int count = footerLayout.getChildCount();
        if (index < 0 || index > count) {
            index = count;
        }
        footerLayout.addView(footer, index);
        if (footerLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
        return index;
    }

    /** Replaces the footer view at index, or adds the view when there is none at that index. */
    public int setFooterView(View footer, int index) {
        if (footerLayout == null || footerLayout.getChildCount() <= index) {
            return addFooterView(footer, index);
        }
        footerLayout.removeViewAt(index);
        footerLayout.addView(footer, index);
        return index;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams own = emptyView.getLayoutParams();
            if (own != null) {
                params.width = own.width;
                params.height = own.height;
            }
            emptyLayout.setLayoutParams(params);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Inflates the layout against viewGroup (not attached) and uses it as the empty view. */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    /** The row holding the empty view, or null before setEmptyView. */
    public View getEmptyView() {
        return emptyLayout;
    }

    /** Keeps the header row in front of the empty view (the footer row is not kept). */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        setHeaderFooterEmpty(isHeadAndEmpty, false);
    }

    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        footerAndEmpty = isFootAndEmpty;
        notifyDataSetChanged();
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int headerCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int footerCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            int count = 1;
            if (headerAndEmpty && headerCount() != 0) {
                count++;
            }
            if (footerAndEmpty && footerCount() != 0) {
                count++;
            }
            return count;
        }
        return headerCount() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            boolean header = headerAndEmpty && headerCount() != 0;
            if (position == 0) {
                return header ? HEADER_VIEW : EMPTY_VIEW;
            }
            if (position == 1) {
                return header ? EMPTY_VIEW : FOOTER_VIEW;
            }
            return FOOTER_VIEW;
        }
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        int index = position - headerCount();
        if (index < data.size()) {
            return defItemViewType(index);
        }
        return FOOTER_VIEW;
    }

    /** The view type of a data row (the item type in BaseMultiItemQuickAdapter). */
    int defItemViewType(int index) {
        return 0;
    }

    /** The layout a data row of the given view type is inflated from. */
    int itemLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(headerLayout);
                break;
            case FOOTER_VIEW:
                view = detach(footerLayout);
                break;
            case EMPTY_VIEW:
                view = detach(emptyLayout);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(itemLayoutId(viewType), parent, false);
                break;
        }
        return (K) new BaseViewHolder(view);
    }

    /** A shared row view may still hang in the RecyclerView from an older holder. */
    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW) {
            return;
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    if (layoutPosition == RecyclerView.NO_POSITION || onItemClickListener == null) {
                        return;
                    }
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, layoutPosition - headerCount());
                }
            });
        }
        int index = position - headerCount();
        convert(holder, index >= 0 && index < data.size() ? data.get(index) : null);
    }
}
