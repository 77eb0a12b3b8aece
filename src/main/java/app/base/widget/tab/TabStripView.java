/*
 * Lays out one equal-width TextView per label in a horizontal row and draws a colored bar under
 * the tab the pager is scrolled to. Taps go through onTabClick to the BaseDataView action, and the
 * pager reports its scroll back through updateIndicator. Selection state drives each tab's text
 * color, and indicatorPosition drives the bar. setOnTabWidgetAction must be called before any tab
 * is tapped.
 */
package app.base.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokuboku.tool.R;

import app.main.tool.base.mvp.view.BaseDataView;

/**
 * A row of equal tabs with a sliding indicator under them. A tap on a tab pages there; a tap on
 * the current tab tells the action onTabReselected().
 */
public class TabStripView extends LinearLayout {

    public BaseDataView action;
    /**
     * Index of the selected tab; it survives setStringArray, so rebuilt tabs keep the selection.
     */
    public int current = 0;
    /**
     * Fractional tab index of the bar's left edge, e.g. 1.5 while halfway from tab 1 to tab 2.
     */
    public float indicatorPosition = 0;
    public Paint indicatorPaint = new Paint();
    /**
     * Two density-independent pixels, e.g. 6 pixels at density 3; it is also the unit for tab
     * padding.
     */
    public int indicatorHeight;
    public ColorStateList textColors;

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(getResources().getColor(R.color.color_tab_widget));
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        // Selected tabs take the tab color and all others the hint color; the empty state set
        // matches any state, so it must come last.
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.color_tab_widget), getResources().getColor(R.color.color_text_hint)});
    }

    public void setOnTabWidgetAction(BaseDataView action) {
        this.action = action;
    }

    public void setStringArray(String[] labels) {
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColors);
            // Five indicator heights, about 10dp, above and below the text.
            tab.setPadding(0, indicatorHeight * 5, 0, indicatorHeight * 5);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reapplies the selection to the new children, which start unselected.
        setCurrent(current);
    }

    public void onTabClick(int index) {
        // A tap on the selected tab does not page again.
        if (index == current) {
            action.onTabReselected();
        } else {
            setCurrent(index);
            // The highlight changes first, then the pager pages; the pager's scroll later moves
            // the bar through updateIndicator.
            action.setCurrentPage(index);
        }
    }

    public void setCurrent(int current) {
        this.current = current;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == current);
        }
    }

    /**
     * current: the pager's page; position and offset: where the scroll is between two pages.
     */
    public void updateIndicator(int current, int position, float positionOffset) {
        setCurrent(current);
        // Position 1 with offset 0.25 puts the bar a quarter of the way from tab 1 to tab 2.
        indicatorPosition = position + positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies over them.
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // Tabs are equal width, so the bar's size and place follow from the view width alone;
            // 1080 px over 3 tabs at position 1.5 draws from 540 to 900.
            float tabWidth = (float) getWidth() / getChildCount();
            float left = indicatorPosition * tabWidth;
            canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
        }
    }
}
