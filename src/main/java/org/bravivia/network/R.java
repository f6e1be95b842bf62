package org.bravivia.network;

public final class R {
    private R() { }

    public static final class array {
        private array() {}

        public static int cn_device_desc = 2131558415;
        public static int de_device_desc = 2131558418;
        public static int en_device_desc = 2131558420;
        public static int fr_device_desc = 2131558421;
        public static int jp_device_desc = 2131558423;
        public static int kr_device_desc = 2131558424;
        public static int tw_device_desc = 2131558425;
        public static int us_device_desc = 2131558426;
    }

    public static final class drawable {
        private drawable() {}

        public static int a_21 = 2130968590;
        public static int a_before = 2130968591;
        public static int a_comp = 2130968592;
        public static int btn_shape = 2130968898;
        public static int btn_shape1 = 2130968899;
        public static int close = 2130968903;
        public static int failed = 2130968955;
        public static int success = 2130969219;
    }

    public static final class id {
        private id() {}

        public static int a = 2131034143;
        public static int b = 2131034214;
        public static int btn_check_msg_result = 2131034610;
        public static int btn_close = 2131034611;
        public static int btn_start = 2131034614;
        public static int c = 2131034617;
        public static int check_index = 2131034627;
        public static int check_result_dialog_txt = 2131034628;
        public static int check_result_img = 2131034629;
        public static int check_result_msg = 2131034630;
        public static int check_result_title = 2131034631;
        public static int d = 2131034660;
        public static int desc_1 = 2131034664;
        public static int device_info = 2131034665;
        public static int device_msg = 2131034666;
        public static int e = 2131034671;
        public static int error_lay = 2131034677;
        public static int gif_play1 = 2131034737;
        public static int network_check = 2131034789;
        public static int result_btn_cancel = 2131034819;
        public static int result_txt_title = 2131034820;
        public static int state_1 = 2131034876;
        public static int state_2 = 2131034877;
        public static int txt_input = 2131034919;
        public static int txt_mail_title = 2131034920;
        public static int txt_result = 2131034921;
        public static int update_desc = 2131034931;
    }

    public static final class layout {
        private layout() {}

        public static int check_network_layout = 2131099752;
        public static int check_result_msg_layout = 2131099753;
        public static int network_state = 2131099778;
    }

    public static final class xml {
        private xml() {}

        public static int update_provider_paths = 2131427336;
    }
}
