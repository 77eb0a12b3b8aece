/*
 * Base RecyclerView adapter that uses each position's layout resource id as its view type, so
 * onCreateViewHolder inflates the layout straight from the type and passes it to the subclass's
 * createViewHolder. Binding hands the item and position to BaseViewHolder.bindData. The list,
 * handler and activity are set from outside; the adapter itself only reads the list.
 */
package app.base.widget.recycler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter over a list it is handed (not copied). The layout of a position is its view type;
 * subclasses give the layout and make the holder for it.
 */
public abstract class BaseItemDelegate<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    /**
     * The caller's own list, so changes to it show only after a notify call on this adapter.
     */
    public List<T> items;
    public Handler handler;
    public Activity activity;
    /**
     * Set when the adapter is attached to a RecyclerView and null before that, so getLayoutId
     * receives null if asked earlier.
     */
    public Context context;

    public abstract int getLayoutId(Context context, int position);

    public abstract BaseViewHolder<T> createViewHolder(View itemView, int viewType);

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the adapter handled the back press.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until setItems gives a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so two positions with different layouts get
        // different holders.
        return getLayoutId(context, position);
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the view itself, while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // items is read without a null check; this is reached only when getItemCount was positive.
        holder.bindData(items.get(position), position);
    }
}
