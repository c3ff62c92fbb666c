package com.belnevo.musix;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Styles views by resource name: text styles (size, style, colour, font family), images and
 * backgrounds, from the skin where it holds the name, else from the app (see ResourceHelper).
 */
public final class FontStyler {

    // Sorted, as obtainStyledAttributes needs.
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.fontFamily};

    private FontStyler() {
    }

    /** Applies the named style's text attributes. */
    public static void applyTextStyle(TextView view, String style) {
        int id = ResourceHelper.objectId(style, "style");
        if (view == null || id == 0)
            return;
        TypedArray a = ResourceHelper.resourcesFor(style, "style").newTheme().obtainStyledAttributes(id, TEXT_ATTRS);
        if (a.hasValue(0))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        int textStyle = a.getInt(1, Typeface.NORMAL);
        ColorStateList color = a.getColorStateList(2);
        if (color != null)
            view.setTextColor(color);
        String family = a.getString(3);
        a.recycle();
        view.setTypeface(family != null ? Typeface.create(family, Typeface.NORMAL) : view.getTypeface(), textStyle);
    }

    public static void applyStyle(TextView view, String style) {
        applyTextStyle(view, style);
    }

    public static void apply(TextView view, String style) {
        applyTextStyle(view, style);
    }

    public static void bindTextStyle(TextView view, String style) {
        applyTextStyle(view, style);
    }

    public static void styleText(TextView view, String style) {
        applyTextStyle(view, style);
    }

    /** Gives each view the style; root is the row that holds them. */
    public static void styleTextViews(TextView[] views, String style, View root) {
        for (TextView view : views)
            applyTextStyle(view, style);
    }

    /** Text colours of a button from a colour selector, or its text style when no selector has the name. */
    @SuppressWarnings("deprecation")
    public static void styleButton(TextView button, String selector) {
        int id = ResourceHelper.objectId(selector, "color");
        if (id != 0)
            button.setTextColor(ResourceHelper.resourcesFor(selector, "color").getColorStateList(id));
        else
            applyTextStyle(button, selector);
    }

    public static void applyImage(ImageView view, String drawable) {
        if (view != null)
            view.setImageDrawable(ResourceHelper.getDrawable(drawable));
    }

    public static void styleImage(ImageView view, String drawable) {
        applyImage(view, drawable);
    }

    @SuppressWarnings("deprecation")
    public static void applyBackground(View view, String drawable) {
        if (view != null)
            view.setBackgroundDrawable(ResourceHelper.getDrawable(drawable));
    }

    public static void styleBackground(View view, String drawable) {
        applyBackground(view, drawable);
    }

    /** Background of a screen's root; a bitmap is tiled. */
    @SuppressWarnings("deprecation")
    public static void applyWindowBackground(View view, String drawable) {
        Drawable background = ResourceHelper.getDrawable(drawable);
        if (background instanceof BitmapDrawable)
            ((BitmapDrawable) background).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (view != null)
            view.setBackgroundDrawable(background);
    }

    /** An image whose drawable is switched by name (play/pause, queue source). */
    public static class SkinSwapper {
        final ImageView view;
        String name;

        public SkinSwapper(ImageView view, String drawable) {
            this.view = view;
            setSkin(drawable);
        }

        public void setSkin(String drawable) {
            if (drawable.equals(name))
                return;
            name = drawable;
            applyImage(view, drawable);
        }
    }
}
