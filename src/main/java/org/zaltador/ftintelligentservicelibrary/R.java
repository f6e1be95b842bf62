package org.zaltador.ftintelligentservicelibrary;

public final class R {
    private R() { }

    public static final class color {
        private color() {}

        public static int toolbar_background = 2130837727;
        public static int toolbar_text = 2130837728;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 2130903226;
        public static int toolbar_bottom_height = 2130903291;
    }

    public static final class drawable {
        private drawable() {}

        public static int toolbar_back_disenable = 2130969223;
        public static int toolbar_back_enable = 2130969224;
        public static int toolbar_back_selector = 2130969225;
        public static int toolbar_forward_disenable = 2130969226;
        public static int toolbar_forward_enable = 2130969227;
        public static int toolbar_forward_selector = 2130969228;
        public static int toolbar_quit = 2130969229;
        public static int toolbar_quit_background_center = 2130969230;
        public static int toolbar_quit_background_right = 2130969231;
        public static int toolbar_reload = 2130969232;
    }

    public static final class id {
        private id() {}

        public static int iv_toolbar_back = 2131034761;
        public static int iv_toolbar_forward = 2131034762;
        public static int iv_toolbar_reload = 2131034763;
        public static int layout_toolbar = 2131034769;
        public static int layout_toolbar_quit_img = 2131034770;
        public static int layout_toolbar_top = 2131034771;
        public static int layout_webview = 2131034772;
        public static int toolbar_bg_bmp = 2131034913;
        public static int tv_title_toolbar_top = 2131034918;
    }

    public static final class layout {
        private layout() {}

        public static int activity_intelligent_service = 2131099682;
    }

    public static final class string {
        private string() {}

        public static int file_invalid = 2131231550;
        public static int permission_toast = 2131232179;
        public static int user_cancel = 2131232453;
        public static int user_denied = 2131232454;
    }
}
