/*
 * List item callbacks: a tap gets the view, position and item, and a long press gets the position
 * and its RecyclerView.
 */
package app.base.callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T object);

    boolean onItemLongClick(int position, RecyclerView recyclerView);
}
