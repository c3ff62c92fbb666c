/*
 * Holds the colour as an HSV triple plus a separate alpha. It draws a saturation/value square with
 * a hue bar to its right and turns touches into new HSV values. setColor splits an ARGB colour
 * into alpha and hsv, and getColor joins them again, so an alpha set from outside survives
 * touches. onMeasure makes the view as tall as the square is wide. Each touch event updates hsv,
 * redraws, and reports the new colour to the listener.
 */
package com.belnevo.musix.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: saturation (left to right) and value (top to bottom) in the square,
 * hue in the bar on the right. The alpha of the colour that was set is kept.
 */
public class ColorPickerView extends View {

    public interface ColorPickerListener {
        void onColorChanged(int color);
    }

    /**
     * Hue runs 0..360, saturation and value run 0..1. The start value is white: no saturation,
     * full value.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xff;
    private ColorPickerListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float gap;
    /** Which part the current touch drags: 1 the square, 2 the hue bar. */
    private int dragging;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are dp converted to pixels; for example, 30 dp at density 2 is 60 px.
        barWidth = 30 * density;
        gap = 10 * density;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color, boolean notify) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        // When notify is false the listener is not called.
        if (notify && listener != null)
            listener.onColorChanged(getColor());
    }

    public void setOnColorChangedListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    private float squareSize() {
        // The square is whatever width is left after the bar and the gap; for example, a 300 px
        // view at density 1 leaves 300 - 30 - 10 = 260.
        return getWidth() - barWidth - gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height starts equal to the square's width. An EXACTLY or AT_MOST height spec can
        // only shrink it, and Math.max keeps it from going negative.
        int height = (int) (width - barWidth - gap);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, Math.max(height, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = squareSize();
        float height = getHeight();
        int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setStyle(Paint.Style.FILL);
        // Multiplying white-to-hue (left to right) by white-to-black (top to bottom) puts
        // saturation across and value down, the same axes the touch code reads.
        paint.setShader(new ComposeShader(
                new LinearGradient(0, 0, 0, height, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
                new LinearGradient(0, 0, size, 0, Color.WHITE, hue, Shader.TileMode.CLAMP),
                PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, size, height, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, 0, height, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(size + gap, 0, getWidth(), height, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(gap / 4);
        paint.setColor(Color.WHITE);
        // The marker sits at (s × size, (1 − v) × height); for example, s = 0.5 and v = 0.25 on a
        // 260 × 260 square gives (130, 195).
        canvas.drawCircle(hsv[1] * size, (1f - hsv[2]) * height, gap / 2, paint);
        // Hue 360 is at the top and 0 at the bottom, matching the stop order above; hue 90 on a
        // 260 px bar gives 270/360 × 260 = 195.
        float hueY = (360f - hsv[0]) / 360f * height;
        canvas.drawRect(size + gap, hueY - gap / 4, getWidth(), hueY + gap / 4, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = squareSize();
        // The height is at least 1, so the divisions below cannot divide by zero before layout.
        float height = Math.max(getHeight(), 1);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            dragging = event.getX() <= size ? 1 : 2;
        if (dragging == 1) {
            hsv[1] = Math.max(0f, Math.min(1f, event.getX() / size));
            hsv[2] = Math.max(0f, Math.min(1f, 1f - event.getY() / height));
        } else if (dragging == 2) {
            // This inverts the bar's drawing: y = 0 gives hue 360 and y = height gives 0, clamped
            // at both ends.
            hsv[0] = Math.max(0f, Math.min(360f, 360f - event.getY() / height * 360f));
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            dragging = 0;
        invalidate();
        if (listener != null)
            listener.onColorChanged(getColor());
        return true;
    }
}
