/*
 * Fills in BaseListFragment's layout-manager hooks with a vertical linear list, or a grid when
 * getSpanCount is above zero. It starts a load-more when the last adapter item becomes fully
 * visible. The linear manager swallows exceptions from prefetch and layout, turns off predictive
 * item animations, and uses a smooth scroller whose time is capped for long distances.
 */
package app.ui.list;

import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.base.presenter.ListPresenter;

public abstract class LinearListFragment<Presenter extends ListPresenter, T> extends BaseListFragment<Presenter, T, LinearLayoutManager> {

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With 20 adapter items, reaching position 19 fully visible calls loadNextPage. The
        // loading flag absorbs the repeat calls that scrolling keeps producing.
        if (hasMore && layoutManager.findLastCompletelyVisibleItemPosition()
                == recyclerView.getAdapter().getItemCount() - 1) {
            loadNextPage();
        }
    }

    @Override
    public void scrollToOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // A manager already created is returned again instead of building a new one.
        if (layoutManager != null) {
            return layoutManager;
        }
        if (getSpanCount() > 0) {
            // GridLayoutManager extends LinearLayoutManager, so a grid still fits the Manager
            // type. Its smooth-scroll override only calls super.
            return new GridLayoutManager(
                    getContext(),
                    getSpanCount(),
                    getOrientation(),
                    false) {

                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            };
        } else {
            return new LinearLayoutManager(getContext(),
                    getOrientation(), false) {

                @Override
                public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                             RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                    try {
                        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                    } catch (Exception e){

                    }
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }

                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller scroller = new LinearSmoothScroller(LinearListFragment.this.activity) {

                        // caps the scroll duration for long distances
                        @Override
                        public int calculateTimeForScrolling(int dx) {
                            // Distances above 3000 px are timed as 3000. For example, dx 5000
                            // takes as long as 3000, while dx 1200 is unchanged.
                            return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // The scroll direction comes from the fragment's layoutManager field,
                            // which initView sets to this manager.
                            return layoutManager.computeScrollVectorForPosition(targetPosition);
                        }
                    };
                    scroller.setTargetPosition(position);
                    startSmoothScroll(scroller);
                }
            };
        }
    }

    @Override
    public int getOrientation() {
        return RecyclerView.VERTICAL;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }
}
