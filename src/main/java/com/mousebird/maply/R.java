package com.mousebird.maply;

/**
 * Wrapper for various identifiers.
 */
public final class R
{
    public static final class drawable
    {
        public static final int maply_ic_launcher = 0x7f0700a1;
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 0x7f060048;
        public static final int activity_vertical_margin = 0x7f060049;
    }

    public static final class string
    {
        public static final int action_settings = 0x7f0e0020;
        public static final int app_name = 0x7f0e0022;
        public static final int hello_world = 0x7f0e0035;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 0x7f0f0004;
        public static final int AppTheme = 0x7f0f0005;
    }

    public static final class id
    {
        public static final int action_settings = 0x7f08000f;
    }

    public static final class menu
    {
        public static final int main = 0x7f0b0000;
    }
}
