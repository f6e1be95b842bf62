package com.jalvivel.sdkrule;

public final class R {

    private R() {
    }

    /**
     *  公有资源
     *
     */
    public static final class string {

        public static int ft_sdk_rule_account_and_password = 2131231687;

        public static int ft_sdk_rule_dialog_wish_account_login_cn = 2131231693;

        public static int ft_sdk_rule_dialog_wish_account_login_en = 2131231695;

        public static int ft_sdk_rule_dialog_wish_account_login_jp = 2131231697;

        public static int ft_sdk_rule_dialog_wish_account_login_kr = 2131231698;

        public static int ft_sdk_rule_dialog_wish_account_login_de = 2131231694;

        public static int ft_sdk_rule_dialog_wish_account_login_fr = 2131231696;

        public static int ft_sdk_rule_login_dialog_account_unequal_password = 2131231699;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_cn = 2131231700;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_en = 2131231702;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_kr = 2131231704;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_tw = 2131231711;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_cn = 2131231724;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_en = 2131231726;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_jp = 2131231728;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_kr = 2131231729;

        public static int ft_sdk_rule_login_dialog_correct_check_code_cn = 2131231730;

        public static int ft_sdk_rule_login_dialog_correct_check_code_en = 2131231732;

        public static int ft_sdk_rule_login_dialog_correct_check_code_jp = 2131231740;

        public static int ft_sdk_rule_login_dialog_correct_check_code_kr = 2131231741;

        public static int ft_sdk_rule_login_dialog_correct_mail_cn = 2131231742;

        public static int ft_sdk_rule_login_dialog_correct_mail_en = 2131231744;

        public static int ft_sdk_rule_login_dialog_correct_mail_jp = 2131231746;

        public static int ft_sdk_rule_login_dialog_correct_mail_kr = 2131231747;

        public static int ft_sdk_rule_login_dialog_correct_password_cn = 2131231748;

        public static int ft_sdk_rule_login_dialog_correct_password_en = 2131231750;

        public static int ft_sdk_rule_login_dialog_correct_password_jp = 2131231752;

        public static int ft_sdk_rule_login_dialog_correct_password_kr = 2131231753;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_cn = 2131231754;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_en = 2131231756;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_jp = 2131231758;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_kr = 2131231759;

        public static int ft_sdk_rule_login_dialog_get_check_code_cn = 2131231760;

        public static int ft_sdk_rule_login_dialog_get_check_code_en = 2131231762;

        public static int ft_sdk_rule_login_dialog_get_check_code_jp = 2131231764;

        public static int ft_sdk_rule_login_dialog_get_check_code_kr = 2131231765;

        public static int ft_sdk_rule_login_dialog_invalid_account_cn = 2131231767;

        public static int ft_sdk_rule_login_dialog_invalid_account_en = 2131231769;

        public static int ft_sdk_rule_login_dialog_invalid_account_kr = 2131231771;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_cn = 2131231801;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_en = 2131231803;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_jp = 2131231805;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_kr = 2131231806;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_cn = 2131231807;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_en = 2131231809;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_jp = 2131231811;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_kr = 2131231812;

        public static int ft_sdk_rule_login_dialog_invalid_mail_cn = 2131231813;

        public static int ft_sdk_rule_login_dialog_invalid_mail_en = 2131231815;

        public static int ft_sdk_rule_login_dialog_invalid_mail_jp = 2131231817;

        public static int ft_sdk_rule_login_dialog_invalid_mail_kr = 2131231818;

        public static int ft_sdk_rule_login_dialog_invalid_password = 2131231819;

        public static int ft_sdk_rule_login_dialog_invalid_password_cn = 2131231820;

        public static int ft_sdk_rule_login_dialog_invalid_password_en = 2131231822;

        public static int ft_sdk_rule_login_dialog_invalid_password_jp = 2131231824;

        public static int ft_sdk_rule_login_dialog_invalid_password_kr = 2131231825;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_de = 2131231701;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_fr = 2131231703;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_cn = 2131231705;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_en = 2131231707;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_jp = 2131231709;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_kr = 2131231710;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_de = 2131231706;

        public static int ft_sdk_rule_login_dialog_account_unequal_password_relogin_fr = 2131231708;

        public static int ft_sdk_rule_login_dialog_check_code_expired_cn = 2131231712;

        public static int ft_sdk_rule_login_dialog_check_code_expired_de = 2131231713;

        public static int ft_sdk_rule_login_dialog_check_code_expired_en = 2131231714;

        public static int ft_sdk_rule_login_dialog_check_code_expired_jp = 2131231716;

        public static int ft_sdk_rule_login_dialog_check_code_expired_kr = 2131231717;

        public static int ft_sdk_rule_login_dialog_check_code_expired_fr = 2131231715;

        public static int ft_sdk_rule_login_dialog_confirm_cn = 2131231718;

        public static int ft_sdk_rule_login_dialog_confirm_de = 2131231719;

        public static int ft_sdk_rule_login_dialog_confirm_en = 2131231720;

        public static int ft_sdk_rule_login_dialog_confirm_jp = 2131231722;

        public static int ft_sdk_rule_login_dialog_confirm_kr = 2131231723;

        public static int ft_sdk_rule_login_dialog_confirm_fr = 2131231721;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_de = 2131231725;

        public static int ft_sdk_rule_login_dialog_confirm_password_unequal_fr = 2131231727;

        public static int ft_sdk_rule_login_dialog_correct_check_code_de = 2131231731;

        public static int ft_sdk_rule_login_dialog_correct_check_code_fr = 2131231733;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_cn = 2131231734;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_en = 2131231736;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_jp = 2131231738;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_kr = 2131231739;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_de = 2131231735;

        public static int ft_sdk_rule_login_dialog_correct_check_code_in_mail_fr = 2131231737;

        public static int ft_sdk_rule_login_dialog_correct_mail_de = 2131231743;

        public static int ft_sdk_rule_login_dialog_correct_mail_fr = 2131231745;

        public static int ft_sdk_rule_login_dialog_correct_password_de = 2131231749;

        public static int ft_sdk_rule_login_dialog_correct_password_fr = 2131231751;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_de = 2131231755;

        public static int ft_sdk_rule_login_dialog_correct_six_check_code_fr = 2131231757;

        public static int ft_sdk_rule_login_dialog_get_check_code_de = 2131231761;

        public static int ft_sdk_rule_login_dialog_get_check_code_fr = 2131231763;

        public static int ft_sdk_rule_login_dialog_invalid_account_de = 2131231768;

        public static int ft_sdk_rule_login_dialog_invalid_account_fr = 2131231770;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_de = 2131231802;

        public static int ft_sdk_rule_login_dialog_invalid_check_code_fr = 2131231804;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_de = 2131231808;

        public static int ft_sdk_rule_login_dialog_invalid_confirm_password_fr = 2131231810;

        public static int ft_sdk_rule_login_dialog_invalid_mail_de = 2131231814;

        public static int ft_sdk_rule_login_dialog_invalid_mail_fr = 2131231816;

        public static int ft_sdk_rule_login_dialog_invalid_password_de = 2131231821;

        public static int ft_sdk_rule_login_dialog_invalid_password_fr = 2131231823;

        public static int ft_sdk_rule_login_dialog_login_cn = 2131231851;

        public static int ft_sdk_rule_login_dialog_login_de = 2131231852;

        public static int ft_sdk_rule_login_dialog_login_en = 2131231853;

        public static int ft_sdk_rule_login_dialog_login_fr = 2131231854;

        public static int ft_sdk_rule_login_dialog_login_jp = 2131231855;

        public static int ft_sdk_rule_login_dialog_login_kr = 2131231856;

        public static int ft_sdk_rule_login_dialog_mail_cn = 2131231857;

        public static int ft_sdk_rule_login_dialog_mail_de = 2131231858;

        public static int ft_sdk_rule_login_dialog_mail_en = 2131231859;

        public static int ft_sdk_rule_login_dialog_mail_fr = 2131231860;

        public static int ft_sdk_rule_login_dialog_mail_jp = 2131231861;

        public static int ft_sdk_rule_login_dialog_mail_kr = 2131231862;

        public static int ft_sdk_rule_login_dialog_mail_run_out_cn = 2131231863;

        public static int ft_sdk_rule_login_dialog_mail_run_out_de = 2131231864;

        public static int ft_sdk_rule_login_dialog_mail_run_out_en = 2131231865;

        public static int ft_sdk_rule_login_dialog_mail_run_out_fr = 2131231866;

        public static int ft_sdk_rule_login_dialog_mail_run_out_jp = 2131231867;

        public static int ft_sdk_rule_login_dialog_mail_run_out_kr = 2131231868;

        public static int ft_sdk_rule_login_dialog_password_cn = 2131231869;

        public static int ft_sdk_rule_login_dialog_password_de = 2131231870;

        public static int ft_sdk_rule_login_dialog_password_en = 2131231871;

        public static int ft_sdk_rule_login_dialog_password_fr = 2131231872;

        public static int ft_sdk_rule_login_dialog_password_jp = 2131231873;

        public static int ft_sdk_rule_login_dialog_password_kr = 2131231874;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_cn = 2131231875;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_de = 2131231876;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_en = 2131231877;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_fr = 2131231878;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_jp = 2131231879;

        public static int ft_sdk_rule_login_dialog_send_mail_to_check_kr = 2131231880;

        public static int ft_sdk_rule_login_dialog_verification_code_cn = 2131231881;

        public static int ft_sdk_rule_login_dialog_verification_code_de = 2131231882;

        public static int ft_sdk_rule_login_dialog_verification_code_en = 2131231883;

        public static int ft_sdk_rule_login_dialog_verification_code_fr = 2131231884;

        public static int ft_sdk_rule_login_dialog_verification_code_jp = 2131231885;

        public static int ft_sdk_rule_login_dialog_verification_code_kr = 2131231886;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_cn = 2131231887;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_de = 2131231888;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_en = 2131231889;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_fr = 2131231890;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_jp = 2131231891;

        public static int ft_sdk_rule_login_dialog_wait_mail_again_kr = 2131231892;

        public static int ft_sdk_login_dialog_account_unequal_password = 2131231645;

        public static int ft_sdk_login_dialog_account_unequal_password_cn = 2131231646;

        public static int ft_sdk_login_dialog_account_unequal_password_de = 2131231647;

        public static int ft_sdk_login_dialog_account_unequal_password_en = 2131231648;

        public static int ft_sdk_login_dialog_account_unequal_password_fr = 2131231649;

        public static int ft_sdk_login_dialog_account_unequal_password_kr = 2131231650;

        public static int ft_sdk_login_dialog_account_unequal_password_tw = 2131231651;

        public static int ft_sdk_login_dialog_confirm_password_unequal = 2131231652;

        public static int ft_sdk_login_dialog_confirm_password_unequal_cn = 2131231653;

        public static int ft_sdk_login_dialog_confirm_password_unequal_de = 2131231654;

        public static int ft_sdk_login_dialog_confirm_password_unequal_en = 2131231655;

        public static int ft_sdk_login_dialog_confirm_password_unequal_fr = 2131231656;

        public static int ft_sdk_login_dialog_confirm_password_unequal_kr = 2131231657;

        public static int ft_sdk_login_dialog_confirm_password_unequal_tw = 2131231658;

        public static int ft_sdk_login_dialog_invalid_old_password = 2131231659;

        public static int ft_sdk_login_dialog_invalid_old_password_cn = 2131231660;

        public static int ft_sdk_login_dialog_invalid_old_password_de = 2131231661;

        public static int ft_sdk_login_dialog_invalid_old_password_en = 2131231662;

        public static int ft_sdk_login_dialog_invalid_old_password_fr = 2131231663;

        public static int ft_sdk_login_dialog_invalid_old_password_kr = 2131231664;

        public static int ft_sdk_login_dialog_invalid_old_password_tw = 2131231665;

        public static int ft_sdk_login_dialog_new_password_unequal = 2131231666;

        public static int ft_sdk_login_dialog_new_password_unequal_cn = 2131231667;

        public static int ft_sdk_login_dialog_new_password_unequal_de = 2131231668;

        public static int ft_sdk_login_dialog_new_password_unequal_en = 2131231669;

        public static int ft_sdk_login_dialog_new_password_unequal_fr = 2131231670;

        public static int ft_sdk_login_dialog_new_password_unequal_kr = 2131231671;

        public static int ft_sdk_login_dialog_new_password_unequal_tw = 2131231672;

        public static int ft_sdk_new_confirm_text = 2131231673;

        public static int ft_sdk_new_confirm_text_cn = 2131231674;

        public static int ft_sdk_new_confirm_text_de = 2131231675;

        public static int ft_sdk_new_confirm_text_en = 2131231676;

        public static int ft_sdk_new_confirm_text_fr = 2131231677;

        public static int ft_sdk_new_confirm_text_kr = 2131231678;

        public static int ft_sdk_new_confirm_text_tw = 2131231679;

        public static int ft_sdk_new_text = 2131231680;

        public static int ft_sdk_new_text_cn = 2131231681;

        public static int ft_sdk_new_text_de = 2131231682;

        public static int ft_sdk_new_text_en = 2131231683;

        public static int ft_sdk_new_text_fr = 2131231684;

        public static int ft_sdk_new_text_kr = 2131231685;

        public static int ft_sdk_new_text_tw = 2131231686;

        public static int ft_sdk_rule_account_and_password_cn = 2131231688;

        public static int ft_sdk_rule_account_and_password_en = 2131231690;

        public static int ft_sdk_rule_account_and_password_kr = 2131231692;

        public static int ft_sdk_rule_account_and_password_de = 2131231689;

        public static int ft_sdk_rule_account_and_password_fr = 2131231691;

        public static int ft_sdk_rule_login_dialog_invalid_account = 2131231766;

        public static int ft_sdk_rule_login_dialog_invalid_account_length = 2131231772;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_cn = 2131231773;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_en = 2131231775;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_kr = 2131231777;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_de = 2131231774;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_fr = 2131231776;

        public static int ft_sdk_rule_login_dialog_invalid_account_length_tw = 2131231778;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter = 2131231779;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_cn = 2131231780;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_en = 2131231782;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_kr = 2131231784;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_de = 2131231781;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_fr = 2131231783;

        public static int ft_sdk_rule_login_dialog_invalid_account_no_letter_tw = 2131231785;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter = 2131231786;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_cn = 2131231787;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_en = 2131231789;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_kr = 2131231791;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_de = 2131231788;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_fr = 2131231790;

        public static int ft_sdk_rule_login_dialog_invalid_account_same_letter_tw = 2131231792;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol = 2131231793;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_cn = 2131231794;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_en = 2131231796;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_kr = 2131231798;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_de = 2131231795;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_fr = 2131231797;

        public static int ft_sdk_rule_login_dialog_invalid_account_special_symbol_tw = 2131231799;

        public static int ft_sdk_rule_login_dialog_invalid_account_tw = 2131231800;

        public static int ft_sdk_rule_login_dialog_invalid_password_length = 2131231826;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_cn = 2131231827;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_en = 2131231829;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_kr = 2131231832;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_de = 2131231828;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_fr = 2131231830;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_jp = 2131231831;

        public static int ft_sdk_rule_login_dialog_invalid_password_length_tw = 2131231833;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter = 2131231834;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_cn = 2131231835;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_en = 2131231837;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_kr = 2131231840;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_de = 2131231836;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_fr = 2131231838;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_jp = 2131231839;

        public static int ft_sdk_rule_login_dialog_invalid_password_same_letter_tw = 2131231841;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol = 2131231842;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_cn = 2131231843;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_en = 2131231845;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_kr = 2131231848;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_de = 2131231844;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_fr = 2131231846;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_jp = 2131231847;

        public static int ft_sdk_rule_login_dialog_invalid_password_special_symbol_tw = 2131231849;

        public static int ft_sdk_rule_login_dialog_invalid_password_tw = 2131231850;

        private string() {
        }
    }
}
