/*
 * Holder base that remembers its adapter and the last bound item; subclasses extend bindData to
 * fill their views and call super to keep item current.
 */
package app.base.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that keeps the item it was last bound to.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerView.Adapter adapter;
    public T item;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bindData(T item, int position) {
        this.item = item;
    }
}
