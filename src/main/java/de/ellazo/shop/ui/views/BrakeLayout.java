package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Places children in horizontal rows and starts a new row when the current one becomes wider than
 * this view. The columns list holds the rows in order; the last entry is the one being filled, and
 * init makes sure there is always at least one.
 */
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

        columns.get(columns.size() - 1).addView(child);
        Rect rect = new Rect();
        columns.get(columns.size() - 1).getGlobalVisibleRect(rect);
        int width = rect.width();

        // Both widths come from the last layout pass, so the child just added does not count yet.
        if (columns.get(columns.size() - 1).getWidth() > getWidth()) {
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
        if (columns.get(columns.size() - 1).getChildCount() == 0) {
            super.removeView(columns.get(columns.size() - 1));
            columns.remove(columns.size()-1);
            columns.get(columns.size() - 1).removeView(child);
        }
    }

    /**
     * Each child's tag must be an Integer, in ascending order within a row. Removes every child
     * whose tag is at least index, scanning backwards from the end, then drops empty trailing
     * rows.
     */
    @Override
    public void removeViewAt(int index) {

        for ( int i = 0 ; i < columns.size(); i++ ) {
            LinearLayout currentColumn = columns.get(columns.size() - (i + 1));

            for ( int j = 0 ; j < currentColumn.getChildCount(); j++ ) {
                if((Integer) currentColumn.getChildAt(currentColumn.getChildCount() - (j + 1)).getTag() >= index){
                    currentColumn.removeViewAt(currentColumn.getChildCount() - (j + 1));
                }
                else {
                    break;
                }
            }
        }

        for ( int i = 0 ; i < columns.size(); i++ ) {
            if ( columns.get(columns.size()-1).getChildCount() <= 0 ) {
                    super.removeViewAt(columns.size() - 1);
                    columns.remove(columns.size() - 1);
            }
        }
    }
}
