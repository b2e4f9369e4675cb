// Stand-in for the globe renderer's label style (no rendering): keeps the values set on it.
package com.mousebird.maply;

import android.graphics.Typeface;

public class LabelInfo {
    public static final int LayoutRight = 1;

    private float fontSize, outlineSize;
    private int outlineColor, textColor, layoutPlacement;
    private Typeface typeface;

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setOutlineSize(float outlineSize) {
        this.outlineSize = outlineSize;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setLayoutPlacement(int layoutPlacement) {
        this.layoutPlacement = layoutPlacement;
    }
}
