/*
 * Places children in rows that wrap: each child is added to the last row, and if that row then
 * measures wider than this layout, the child is moved into a new row. The columns list holds those
 * rows in order, and the first row created in init is never removed.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BrakeLayout extends LinearLayout {

    private List<LinearLayout> columns;

    public BrakeLayout(Context context) {
        super(context);
        init();
    }

    public BrakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        columns = new ArrayList<LinearLayout>();
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(HORIZONTAL);
        super.addView(l);
        columns.add(l);
    }

    @Override
    public void addView(View child) {

        // Always appends to the last row; earlier rows are never refilled.
        columns.get(columns.size() - 1).addView(child);
        Rect rect = new Rect();
        columns.get(columns.size() - 1).getGlobalVisibleRect(rect);
        int width = rect.width();

        // The row is measured unbounded with the child just added; this view's width comes from the
        // last layout pass.
        columns.get(columns.size() - 1).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Example: with a width of 300 and a row of 120 + 100, adding a 90-wide child gives 310 >
        // 300, so it moves to a new row. A child wider than the whole layout still ends up alone
        // in its own row.
        if (columns.get(columns.size() - 1).getMeasuredWidth() > getWidth()) {
            columns.get(columns.size() - 1).removeView(child);
            LinearLayout l = new LinearLayout(getContext());
            l.setOrientation(HORIZONTAL);
            super.addView(l);
            columns.add(l);
            l.addView(child);
        }
    }

    @Override
    public void removeView(View child) {
        for (LinearLayout column : columns) {
            column.removeView(child);
        }
        // Only one trailing empty row is dropped per call, and the first row is always kept.
        if (columns.size() > 1 && columns.get(columns.size() - 1).getChildCount() == 0) {
            super.removeView(columns.get(columns.size() - 1));
            columns.remove(columns.size()-1);
        }
    }

    @Override
    public void removeViewAt(int index) {

        // Treats index as a tag threshold rather than a position. Rows are walked from last to
        // first, and each row loses trailing children whose Integer tag is ≥ index. Each visited
        // child must carry an Integer tag.
        for ( int i = 0 ; i < columns.size(); i++ ) {
            LinearLayout currentColumn = columns.get(columns.size() - (i + 1));

            for ( int j = currentColumn.getChildCount() - 1 ; j >= 0; j-- ) {
                if((Integer) currentColumn.getChildAt(j).getTag() >= index){
                    currentColumn.removeViewAt(j);
                }
                else {
                    // Stops this row at the first child tagged below index; earlier rows are still
                    // scanned.
                    break;
                }
            }
        }

        // Drops every trailing empty row except the first. The row's index in columns is used as
        // its child index in this layout.
        while ( columns.size() > 1 && columns.get(columns.size()-1).getChildCount() <= 0 ) {
            super.removeViewAt(columns.size() - 1);
            columns.remove(columns.size() - 1);
        }
    }
}
