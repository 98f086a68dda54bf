package com.xw.repo;

public final class R {

    public static final class attr {
        public static final int x_clearDrawable = 0x7f030234;
        public static final int x_disableClear = 0x7f030235;
        public static final int x_disableEmoji = 0x7f030236;
        public static final int x_hidePwdDrawable = 0x7f030237;
        public static final int x_pattern = 0x7f030238;
        public static final int x_separator = 0x7f030239;
        public static final int x_showPwdDrawable = 0x7f03023a;
        public static final int x_togglePwdDrawableEnable = 0x7f03023b;
    }
    public static final class styleable {
        public static final int[] XEditText = { 0x7f030234, 0x7f030235, 0x7f030236, 0x7f030237, 0x7f030238, 0x7f030239, 0x7f03023a, 0x7f03023b };
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_clearDrawable}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_clearDrawable
          */
        public static final int XEditText_x_clearDrawable = 0;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_disableClear}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_disableClear
          */
        public static final int XEditText_x_disableClear = 1;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_disableEmoji}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_disableEmoji
          */
        public static final int XEditText_x_disableEmoji = 2;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_hidePwdDrawable}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_hidePwdDrawable
          */
        public static final int XEditText_x_hidePwdDrawable = 3;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_pattern}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_pattern
          */
        public static final int XEditText_x_pattern = 4;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_separator}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_separator
          */
        public static final int XEditText_x_separator = 5;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_showPwdDrawable}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_showPwdDrawable
          */
        public static final int XEditText_x_showPwdDrawable = 6;
        /**
          * <p>This symbol is the offset where the {@link com.xw.repo.R.attr#x_togglePwdDrawableEnable}
          * attribute's value can be found in the {@link #XEditText} array.
          *
          * @attr name com.xw.repo:x_togglePwdDrawableEnable
          */
        public static final int XEditText_x_togglePwdDrawableEnable = 7;
    };
    public static final class drawable {
        public static final int x_et_svg_ic_clear_24dp = 0x7f0700e5;
        public static final int x_et_svg_ic_hide_password_24dp = 0x7f0700e6;
        public static final int x_et_svg_ic_show_password_24dp = 0x7f0700e7;
    }
    public static final class string {
        public static final int app_name= 0x7f0f0036;
    }
}
