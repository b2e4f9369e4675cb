// Stand-in for the globe renderer's label style (no rendering, so the style changes nothing).
package com.mousebird.maply;

import android.graphics.Typeface;

public class LabelInfo {
    public static final int LayoutRight = 1;

    public void setFontSize(float fontSize) {
    }

    public void setOutlineSize(float outlineSize) {
    }

    public void setOutlineColor(int outlineColor) {
    }

    public void setTextColor(int textColor) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setLayoutPlacement(int layoutPlacement) {
    }
}
