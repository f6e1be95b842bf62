package com.renrilix.xxdialog;

public final class R {
    private R() { }

    public static final class anim {
        private anim() {}

        public static int dialog_in_bottom = 2131361826;
        public static int dialog_in_left = 2131361827;
        public static int dialog_in_right = 2131361828;
        public static int dialog_in_top = 2131361829;
        public static int dialog_out_bottom = 2131361830;
        public static int dialog_out_left = 2131361831;
        public static int dialog_out_right = 2131361832;
        public static int dialog_out_top = 2131361833;
        public static int fade_in = 2131361834;
        public static int fade_out = 2131361835;
        public static int scale_dialog_in_anim = 2131361837;
        public static int scale_dialog_out_anim = 2131361838;
        public static int slide_in = 2131361839;
        public static int slide_out = 2131361840;
    }

    public static final class color {
        private color() {}

        public static int no_color = 2130837699;
    }

    public static final class style {
        private style() {}

        public static int Dialog_Fullscreen = 2131296442;
        public static int dialog = 2131296667;
        public static int dialog_scale_animstyle = 2131296668;
        public static int window_bottom_in_bottom_out = 2131296680;
        public static int window_fade_in_out = 2131296681;
        public static int window_left_in_left_out = 2131296682;
        public static int window_left_in_right_out = 2131296683;
        public static int window_right_in_left_out = 2131296684;
        public static int window_right_in_right_out = 2131296685;
        public static int window_top_in_top_out = 2131296686;
    }
}
