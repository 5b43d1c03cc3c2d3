/*
 * Lays out children left to right, wrapping to a new row when the next child would pass the
 * available width. onMeasure splits the children into Row objects and sums their heights, and
 * onLayout then places the views from that same row list, so it needs a measure pass to have run
 * first with the current children. Spacing is 10 dp between views and 15 dp between rows,
 * converted to pixels.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvatec.elantrapie.util.DensityUtils;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {
    private static final int DEFAULT_HORIZONTAL_SPACING = DensityUtils.dpToPx(10.0F);
    private int horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
    private int verticalSpacing = DensityUtils.dpToPx(15.0F);
    /**
     * Rebuilt on each onMeasure and read by onLayout.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float topY = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            ArrayList<View> views = row.getViews();
            if (i > 0) {
                // Each row starts below the previous one by that row's height, the tallest view in
                // it, plus the row spacing.
                topY += rows.get(i - 1).getHeight() + verticalSpacing;
            }
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                // Remeasures at the width found in onMeasure, with a height spec of 0, which is
                // UNSPECIFIED with size 0.
                view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY), 0);
                if (j == 0) {
                    view.layout(getPaddingLeft(), (int) topY, getPaddingLeft() + view.getMeasuredWidth(), (int) topY + view.getMeasuredHeight());
                } else {
                    View preView = views.get(j - 1);
                    // Later views copy the previous view's top and bottom, so every view in a row
                    // takes the first view's top and height, not its own.
                    view.layout(preView.getRight() + horizontalSpacing, preView.getTop(),
                            preView.getRight() + horizontalSpacing + view.getMeasuredWidth(),
                            preView.getBottom());
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is the spec size in every mode, so this layout always takes the full
        // width it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int line_width = width - getPaddingLeft() - getPaddingRight();

        Row row = new Row();
        rows.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A spec of 0 lets each child take the size it wants before rows are decided.
            child.measure(0, 0);
            if (row.getViews().size() == 0) {
                row.addView(child);
            } else {
                // Example: with a line width of 200, a row at 120 and a spacing of 10, an 80-wide
                // child needs 210 and starts a new row; a child wider than the line still goes in
                // as the first view of its row.
                if (row.getWidth() + horizontalSpacing + child.getMeasuredWidth() > line_width) {
                    rows.add(row);
                    //new row
                    row = new Row();
                    row.addView(child);
                } else {
                    row.addView(child);
                }
            }
            // The last row is added only here, so with no children rows stays empty and the height
            // is just the padding.
            if (i == getChildCount() - 1) {
                rows.add(row);
            }
        }
        // Example: 3 rows of heights 30, 40 and 50 with spacing 45 give 120 + 90, plus padding.
        float height = getPaddingBottom() + getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            height += rows.get(i).getHeight() + (i > 0 ? verticalSpacing : 0);
        }
        setMeasuredDimension(width, (int) height);
    }

    class Row {
        private float width;
        private float height;
        private ArrayList<View> views = new ArrayList<View>();

        public ArrayList<View> getViews() {
            return views;
        }

        /**
         * The row width counts spacing only between views: widths 50 then 60 with spacing 10 give
         * 50, then 120.
         */
        public void addView(View view) {
            views.add(view);

            // The row height becomes that of the tallest view.
            height = Math.max(height, view.getMeasuredHeight());
            if (views.size() == 1) {
                width = view.getMeasuredWidth();
            } else {
                width += view.getMeasuredWidth() + horizontalSpacing;
            }
        }

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }
    }

}
