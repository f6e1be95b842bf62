package sdk.proxy.component.dratetor.foundation;

public final class R {
    private R() { }

    public static final class color {
        private color() {}

        public static int bg_color = 2130837547;
        public static int text_view = 2130837726;
        public static int white = 2130837745;
    }

    public static final class drawable {
        private drawable() {}

        public static int bjmgf_sdk_btn_gray_close_normal = 2130968717;
        public static int bjmgf_sdk_btn_gray_close_pressed = 2130968718;
        public static int bjmgf_sdk_button_gray_close = 2130968730;
        public static int bjmgf_sdk_facebook_login = 2130968775;
        public static int bjmgf_sdk_textview_shape = 2130968871;
        public static int edittext_cursor = 2130968954;
        public static int ft_foundation_sdk_hide_pwd = 2130968974;
        public static int progress_indeterminate_horizontal = 2130969176;
        public static int progressbar_indeterminate_1 = 2130969177;
        public static int progressbar_indeterminate_2 = 2130969178;
        public static int progressbar_indeterminate_3 = 2130969179;
        public static int progressbar_indeterminate_4 = 2130969180;
        public static int progressbar_indeterminate_5 = 2130969181;
        public static int progressbar_indeterminate_6 = 2130969182;
        public static int progressbar_indeterminate_7 = 2130969183;
        public static int progressbar_indeterminate_8 = 2130969184;
    }

    public static final class id {
        private id() {}

        public static int rnTagId = 2131034825;
    }

    public static final class string {
        private string() {}

        public static int bjmgf_sdk_edittext_digits_email = 2131230941;
        public static int bjmgf_sdk_edittext_new_digits = 2131230942;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131296274;
        public static int DialogTheme = 2131296441;
        public static int Theme_FullScreenDialogCus = 2131296564;
    }
}
