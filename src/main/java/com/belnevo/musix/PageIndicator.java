/*
 * Draws a fixed row of three dots, centred across the view and sized from its height. setPage and
 * setSelectedColor each force a redraw at once.
 */
package com.belnevo.musix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One dot per pager page; the shown page's dot has the selected colour. */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = 0xFFFFFFFF;
    private int page;
    private static final int PAGES = 3;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    void setPage(int page) {
        this.page = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a third of the height, and dot centres are four radii apart, leaving a gap
        // of two radii between dots. Example: height 30 gives radius 10 and step 40; with width
        // 200 the first centre is at (200 - 80) / 2 = 60, so the dots sit at 60, 100 and 140.
        float radius = getHeight() / 3f;
        float step = radius * 4;
        float x = (getWidth() - step * (PAGES - 1)) / 2;
        for (int i = 0; i < PAGES; i++) {
            // A page outside 0..2 leaves every dot grey.
            paint.setColor(i == page ? selectedColor : 0xFF555555);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
