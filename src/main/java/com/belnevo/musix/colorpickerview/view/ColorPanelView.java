/*
 * Draws one colour as a swatch. A grey rectangle fills the whole view, then the stored colour is
 * painted over it. setColor stores the value and invalidates, so onDraw repaints with it.
 */
package com.belnevo.musix.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour as a filled box with a grey border.
 */
public class ColorPanelView extends View {

    private int color = Color.BLACK;
    private final Paint paint = new Paint();

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        // The two-pixel inset on every side leaves a grey border. It is in raw pixels, not scaled
        // by screen density.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
