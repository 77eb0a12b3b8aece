/*
 * Every position gets a divider unless an implementer overrides hasDivider.
 */
package app.base.widget.recycler;

/**
 * Asked by CustomRecyclerView whether the item at an adapter position gets a divider.
 */
public interface OnDividerDecorationListener {
    default boolean hasDivider(int position) {
        return true;
    }
}
