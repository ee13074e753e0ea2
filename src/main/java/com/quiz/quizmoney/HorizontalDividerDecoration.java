/*
 * Draws a divider drawable under each child of a RecyclerView that is currently laid out. The
 * divider spans the list width inside its left and right padding. The drawable is loaded once in
 * the constructor and given new bounds for each child on every draw pass.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws horizontal divider line after each item view (in the vertical list layout)
 */
public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider = null;

    public HorizontalDividerDecoration(Context context) {
        this.divider = context.getResources().getDrawable(R.drawable.horizontal_divider);
    }

    /**
     * onDraw runs before the item views are drawn, so each divider is painted beneath the item
     * content.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight(); //add or subtract padding to render line

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
