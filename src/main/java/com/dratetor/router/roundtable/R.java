package com.dratetor.router.roundtable;

public final class R {
    private R() { }

    public static final class string {
        private string() {}

        public static int cn_exit_cancel = 2131231314;
        public static int cn_exit_confirm = 2131231315;
        public static int cn_exit_message = 2131231316;
        public static int cn_exit_title = 2131231317;
        public static int kr_exit_cancel = 2131232063;
        public static int kr_exit_confirm = 2131232064;
        public static int kr_exit_message = 2131232065;
        public static int kr_exit_title = 2131232066;
        public static int permission_msg_ko = 2131232175;
        public static int permission_msg_tw = 2131232176;
        public static int permission_msg_us = 2131232177;
        public static int permission_msg_zh = 2131232178;
        public static int tw_exit_cancel = 2131232295;
        public static int tw_exit_confirm = 2131232296;
        public static int tw_exit_message = 2131232297;
        public static int tw_exit_title = 2131232298;
        public static int us_exit_cancel = 2131232382;
        public static int us_exit_confirm = 2131232383;
        public static int us_exit_message = 2131232384;
        public static int us_exit_title = 2131232385;
    }
}
