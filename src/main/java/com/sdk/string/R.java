package com.sdk.string;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		// cn_tip
		public static int cn_network_title = 2131231329;
		public static int cn_no_network_msg = 2131231330;
		public static int cn_network_ok = 2131231328;
		public static int cn_network_failed = 2131231327;
		public static int cn_update_desc = 2131231359;
		public static int cn_update_desc_mys = 2131231360;
		public static int cn_update_failed = 2131231362;
		public static int cn_update_success = 2131231363;
		public static int cn_update_error = 2131231361;
		public static int cn_check_index = 2131231306;
		public static int cn_desc_1 = 2131231310;
		public static int cn_mail = 2131231325;
		public static int cn_permission_guide_msg_phone = 2131231333;
		public static int cn_permission_guide_msg_sdcard = 2131231334;
		public static int cn_permission_guide_agree = 2131231331;
		public static int cn_permission_guide_exitGame = 2131231332;
		public static int cn_permission_tip_title = 2131231338;
		public static int cn_permission_tip_msg = 2131231335;
		public static int cn_permission_tip_msg_with_phone = 2131231336;
		public static int cn_permission_tip_ok = 2131231337;
		public static int cn_permission_wait_msg = 2131231339;
		public static int cn_permission_wait_no = 2131231340;
		public static int cn_permission_wait_open = 2131231341;

		public static int cn_yc_update_title = 2131231382;
		public static int cn_yc_update_desc = 2131231375;
		public static int cn_yc_update_button1 = 2131231372;
		public static int cn_yc_update_button2 = 2131231373;
		public static int cn_yc_update_working = 2131231383;
		public static int cn_yc_update_autoupdate_failed = 2131231371;
		public static int cn_yc_update_download_url_error = 2131231376;
		public static int cn_yc_update_connected_timeout = 2131231374;
		public static int cn_yc_update_error_desc = 2131231379;
		public static int cn_yc_update_error_button1 = 2131231377;
		public static int cn_yc_update_error_button2 = 2131231378;
		public static int cn_yc_update_opentype = 2131231381;
		public static int cn_yc_update_install_browser = 2131231380;

		public static int cn_yc_private_policy_decline = 2131231367;
		public static int cn_yc_private_policy_agree = 2131231364;
		public static int cn_yc_private_policy_sure = 2131231368;
		public static int cn_yc_private_policy_cancel = 2131231365;
		public static int cn_yc_private_policy_content = 2131231366;

		public static int cn_yc_private_policy_twice_sure_title = 2131231370;
		public static int cn_yc_private_policy_twice_sure_content = 2131231369;

		public static int cn_check_result_title = 2131231307;
		public static int cn_check_result_title1 = 2131231308;
		public static int cn_check_result_title_mys = 2131231309;
		public static int cn_look_result_title = 2131231324;

		public static int cn_ed_text_error = 2131231311;
		public static int cn_ed_text_hint = 2131231312;
		public static int cn_ed_text_hint_mys = 2131231313;

		public static int cn_btn_start = 2131231304;
		public static int cn_btn_check_msg_result = 2131231303;
		public static int cn_btn_cancel = 2131231302;

		public static int cn_txt_result_p = 2131231350;
		public static int cn_txt_result_b = 2131231348;
		public static int cn_txt_result_e = 2131231349;

		//TW_tip
		public static int tw_network_title = 2131232310;
		public static int tw_no_network_msg = 2131232311;
		public static int tw_network_ok = 2131232309;
		public static int tw_network_failed = 2131232308;
		public static int tw_update_desc = 2131232339;
		public static int tw_update_failed = 2131232341;
		public static int tw_update_success = 2131232342;
		public static int tw_update_error = 2131232340;
		public static int tw_check_index = 2131232289;
		public static int tw_desc_1 = 2131232292;
		public static int tw_mail = 2131232306;
		public static int tw_permission_guide_msg_phone = 2131232314;
		public static int tw_permission_guide_msg_sdcard = 2131232315;
		public static int tw_permission_guide_agree = 2131232312;
		public static int tw_permission_guide_exitGame = 2131232313;
		public static int tw_permission_tip_title = 2131232318;
		public static int tw_permission_tip_msg = 2131232316;
		public static int tw_permission_tip_ok = 2131232317;
		public static int tw_permission_wait_msg = 2131232319;
		public static int tw_permission_wait_no = 2131232320;
		public static int tw_permission_wait_open = 2131232321;

		public static int tw_yc_update_title = 2131232361;
		public static int tw_yc_update_desc = 2131232354;
		public static int tw_yc_update_button1 = 2131232351;
		public static int tw_yc_update_button2 = 2131232352;
		public static int tw_yc_update_working = 2131232362;
		public static int tw_yc_update_autoupdate_failed = 2131232350;
		public static int tw_yc_update_download_url_error = 2131232355;
		public static int tw_yc_update_connected_timeout = 2131232353;
		public static int tw_yc_update_error_desc = 2131232358;
		public static int tw_yc_update_error_button1 = 2131232356;
		public static int tw_yc_update_error_button2 = 2131232357;
		public static int tw_yc_update_opentype = 2131232360;
		public static int tw_yc_update_install_browser = 2131232359;

		public static int tw_yc_private_policy_decline = 2131232346;
		public static int tw_yc_private_policy_agree = 2131232343;
		public static int tw_yc_private_policy_sure = 2131232347;
		public static int tw_yc_private_policy_cancel = 2131232344;
		public static int tw_yc_private_policy_content = 2131232345;

		public static int tw_yc_private_policy_twice_sure_title = 2131232349;
		public static int tw_yc_private_policy_twice_sure_content = 2131232348;

		public static int tw_check_result_title = 2131232290;
		public static int tw_check_result_title1 = 2131232291;
		public static int tw_look_result_title = 2131232305;

		public static int tw_ed_text_error = 2131232293;
		public static int tw_ed_text_hint = 2131232294;

		public static int tw_btn_start = 2131232287;
		public static int tw_btn_check_msg_result = 2131232286;
		public static int tw_btn_cancel = 2131232285;

		public static int tw_txt_result_p = 2131232330;
		public static int tw_txt_result_b = 2131232328;
		public static int tw_txt_result_e = 2131232329;

		//KR_tip
		public static int kr_network_title = 2131232078;
		public static int kr_no_network_msg = 2131232079;
		public static int kr_network_ok = 2131232077;
		public static int kr_network_failed = 2131232076;
		public static int kr_update_desc = 2131232107;
		public static int kr_update_failed = 2131232109;
		public static int kr_update_success = 2131232110;
		public static int kr_update_error = 2131232108;
		public static int kr_check_index = 2131232057;
		public static int kr_desc_1 = 2131232060;
		public static int kr_mail = 2131232074;
		public static int kr_permission_guide_msg_phone = 2131232082;
		public static int kr_permission_guide_msg_sdcard = 2131232083;
		public static int kr_permission_guide_agree = 2131232080;
		public static int kr_permission_guide_exitGame = 2131232081;
		public static int kr_permission_tip_title = 2131232086;
		public static int kr_permission_tip_msg = 2131232084;
		public static int kr_permission_tip_ok = 2131232085;
		public static int kr_permission_wait_msg = 2131232087;
		public static int kr_permission_wait_no = 2131232088;
		public static int kr_permission_wait_open = 2131232089;

		public static int kr_yc_update_title = 2131232129;
		public static int kr_yc_update_desc = 2131232122;
		public static int kr_yc_update_button1 = 2131232119;
		public static int kr_yc_update_button2 = 2131232120;
		public static int kr_yc_update_working = 2131232130;
		public static int kr_yc_update_autoupdate_failed = 2131232118;
		public static int kr_yc_update_download_url_error = 2131232123;
		public static int kr_yc_update_connected_timeout = 2131232121;
		public static int kr_yc_update_error_desc = 2131232126;
		public static int kr_yc_update_error_button1 = 2131232124;
		public static int kr_yc_update_error_button2 = 2131232125;
		public static int kr_yc_update_opentype = 2131232128;
		public static int kr_yc_update_install_browser = 2131232127;

		public static int kr_yc_private_policy_decline = 2131232114;
		public static int kr_yc_private_policy_agree = 2131232111;
		public static int kr_yc_private_policy_sure = 2131232115;
		public static int kr_yc_private_policy_cancel = 2131232112;
		public static int kr_yc_private_policy_content = 2131232113;

		public static int kr_yc_private_policy_twice_sure_title = 2131232117;
		public static int kr_yc_private_policy_twice_sure_content = 2131232116;

		public static int kr_check_result_title = 2131232058;
		public static int kr_check_result_title1 = 2131232059;
		public static int kr_look_result_title = 2131232073;

		public static int kr_ed_text_error = 2131232061;
		public static int kr_ed_text_hint = 2131232062;

		public static int kr_btn_start = 2131232055;
		public static int kr_btn_check_msg_result = 2131232054;
		public static int kr_btn_cancel = 2131232053;

		public static int kr_txt_result_p = 2131232098;
		public static int kr_txt_result_b = 2131232096;
		public static int kr_txt_result_e = 2131232097;

		//JP_tip
		public static int jp_network_title = 2131231979;
		public static int jp_no_network_msg = 2131231980;
		public static int jp_network_ok = 2131231978;
		public static int jp_network_failed = 2131231977;
		public static int jp_update_desc = 2131232008;
		public static int jp_update_failed = 2131232010;
		public static int jp_update_success = 2131232011;
		public static int jp_update_error = 2131232009;
		public static int jp_check_index = 2131231961;
		public static int jp_desc_1 = 2131231964;
		public static int jp_mail = 2131231975;
		public static int jp_permission_guide_msg_phone = 2131231983;
		public static int jp_permission_guide_msg_sdcard = 2131231984;
		public static int jp_permission_guide_agree = 2131231981;
		public static int jp_permission_guide_exitGame = 2131231982;
		public static int jp_permission_tip_title = 2131231987;
		public static int jp_permission_tip_msg = 2131231985;
		public static int jp_permission_tip_ok = 2131231986;
		public static int jp_permission_wait_msg = 2131231988;
		public static int jp_permission_wait_no = 2131231989;
		public static int jp_permission_wait_open = 2131231990;

		public static int jp_yc_update_title = 2131232030;
		public static int jp_yc_update_desc = 2131232023;
		public static int jp_yc_update_button1 = 2131232020;
		public static int jp_yc_update_button2 = 2131232021;
		public static int jp_yc_update_working = 2131232031;
		public static int jp_yc_update_autoupdate_failed = 2131232019;
		public static int jp_yc_update_download_url_error = 2131232024;
		public static int jp_yc_update_connected_timeout = 2131232022;
		public static int jp_yc_update_error_desc = 2131232027;
		public static int jp_yc_update_error_button1 = 2131232025;
		public static int jp_yc_update_error_button2 = 2131232026;
		public static int jp_yc_update_opentype = 2131232029;
		public static int jp_yc_update_install_browser = 2131232028;

		public static int jp_yc_private_policy_decline = 2131232015;
		public static int jp_yc_private_policy_agree = 2131232012;
		public static int jp_yc_private_policy_sure = 2131232016;
		public static int jp_yc_private_policy_cancel = 2131232013;
		public static int jp_yc_private_policy_content = 2131232014;

		public static int jp_yc_private_policy_twice_sure_title = 2131232018;
		public static int jp_yc_private_policy_twice_sure_content = 2131232017;

		public static int jp_check_result_title = 2131231962;
		public static int jp_check_result_title1 = 2131231963;
		public static int jp_game_28 = 2131231967;
		public static int jp_look_result_title = 2131231974;

		public static int jp_ed_text_error = 2131231965;
		public static int jp_ed_text_hint = 2131231966;

		public static int jp_btn_start = 2131231959;
		public static int jp_btn_check_msg_result = 2131231958;
		public static int jp_btn_cancel = 2131231957;

		public static int jp_txt_result_p = 2131231999;
		public static int jp_txt_result_b = 2131231997;
		public static int jp_txt_result_e = 2131231998;

		//DE_tip
		public static int de_network_title = 2131231445;
		public static int de_no_network_msg = 2131231446;
		public static int de_network_ok = 2131231444;
		public static int de_network_failed = 2131231443;
		public static int de_update_desc = 2131231460;
		public static int de_update_failed = 2131231462;
		public static int de_update_success = 2131231463;
		public static int de_update_error = 2131231461;
		public static int de_check_index = 2131231435;
		public static int de_desc_1 = 2131231438;
		public static int de_mail = 2131231442;
		public static int de_permission_guide_msg_phone = 2131231449;
		public static int de_permission_guide_msg_sdcard = 2131231450;
		public static int de_permission_guide_agree = 2131231447;
		public static int de_permission_guide_exitGame = 2131231448;
		public static int de_permission_tip_title = 2131231453;
		public static int de_permission_tip_msg = 2131231451;
		public static int de_permission_tip_ok = 2131231452;
		public static int de_permission_wait_msg = 2131231454;
		public static int de_permission_wait_no = 2131231455;
		public static int de_permission_wait_open = 2131231456;

		public static int de_yc_update_title = 2131231475;
		public static int de_yc_update_desc = 2131231468;
		public static int de_yc_update_button1 = 2131231465;
		public static int de_yc_update_button2 = 2131231466;
		public static int de_yc_update_working = 2131231476;
		public static int de_yc_update_autoupdate_failed = 2131231464;
		public static int de_yc_update_download_url_error = 2131231469;
		public static int de_yc_update_connected_timeout = 2131231467;
		public static int de_yc_update_error_desc = 2131231472;
		public static int de_yc_update_error_button1 = 2131231470;
		public static int de_yc_update_error_button2 = 2131231471;
		public static int de_yc_update_opentype = 2131231474;
		public static int de_yc_update_install_browser = 2131231473;

		public static int de_check_result_title = 2131231436;
		public static int de_check_result_title1 = 2131231437;
		public static int de_look_result_title = 2131231441;

		public static int de_ed_text_error = 2131231439;
		public static int de_ed_text_hint = 2131231440;

		public static int de_btn_start = 2131231434;
		public static int de_btn_check_msg_result = 2131231433;
		public static int de_btn_cancel = 2131231432;

		public static int de_txt_result_p = 2131231459;
		public static int de_txt_result_b = 2131231457;
		public static int de_txt_result_e = 2131231458;

		//VI_tip
		public static int vi_permission_guide_msg_phone = 2131232457;
		public static int vi_permission_guide_msg_sdcard = 2131232458;
		public static int vi_permission_guide_agree = 2131232455;
		public static int vi_permission_guide_exitGame = 2131232456;
		public static int vi_permission_tip_title = 2131232461;
		public static int vi_permission_tip_msg = 2131232459;
		public static int vi_permission_tip_ok = 2131232460;
		public static int vi_permission_wait_msg = 2131232462;
		public static int vi_permission_wait_no = 2131232463;
		public static int vi_permission_wait_open = 2131232464;

		//VN_tip
		public static int vn_yc_update_title = 2131232493;
		public static int vn_yc_update_desc = 2131232486;
		public static int vn_yc_update_button1 = 2131232483;
		public static int vn_yc_update_button2 = 2131232484;
		public static int vn_yc_update_working = 2131232494;
		public static int vn_yc_update_autoupdate_failed = 2131232482;
		public static int vn_yc_update_download_url_error = 2131232487;
		public static int vn_yc_update_connected_timeout = 2131232485;
		public static int vn_yc_update_error_desc = 2131232490;
		public static int vn_yc_update_error_button1 = 2131232488;
		public static int vn_yc_update_error_button2 = 2131232489;
		public static int vn_yc_update_install_browser = 2131232491;
		public static int vn_yc_update_opentype = 2131232492;


		//EN_tip
		public static int en_network_title = 2131231502;
		public static int en_no_network_msg = 2131231503;
		public static int en_network_ok = 2131231501;
		public static int en_network_failed = 2131231500;
		public static int en_update_desc = 2131231523;
		public static int en_update_failed = 2131231525;
		public static int en_update_success = 2131231526;
		public static int en_update_error = 2131231524;
		public static int en_check_index = 2131231485;
		public static int en_desc_1 = 2131231488;
		public static int en_mail = 2131231498;
		public static int en_permission_guide_msg_phone = 2131231506;
		public static int en_permission_guide_msg_sdcard = 2131231507;
		public static int en_permission_guide_agree = 2131231504;
		public static int en_permission_guide_exitGame = 2131231505;
		public static int en_permission_tip_title = 2131231510;
		public static int en_permission_tip_msg = 2131231508;
		public static int en_permission_tip_ok = 2131231509;
		public static int en_permission_wait_msg = 2131231511;
		public static int en_permission_wait_no = 2131231512;
		public static int en_permission_wait_open = 2131231513;

		public static int en_yc_update_title = 2131231545;
		public static int en_yc_update_desc = 2131231538;
		public static int en_yc_update_button1 = 2131231535;
		public static int en_yc_update_button2 = 2131231536;
		public static int en_yc_update_working = 2131231546;
		public static int en_yc_update_autoupdate_failed = 2131231534;
		public static int en_yc_update_download_url_error = 2131231539;
		public static int en_yc_update_connected_timeout = 2131231537;
		public static int en_yc_update_error_desc = 2131231542;
		public static int en_yc_update_error_button1 = 2131231540;
		public static int en_yc_update_error_button2 = 2131231541;
		public static int en_yc_update_install_browser = 2131231543;
		public static int en_yc_update_opentype = 2131231544;

		public static int en_yc_private_policy_decline = 2131231530;
		public static int en_yc_private_policy_agree = 2131231527;
		public static int en_yc_private_policy_sure = 2131231531;
		public static int en_yc_private_policy_cancel = 2131231528;
		public static int en_yc_private_policy_content = 2131231529;

		public static int en_yc_private_policy_twice_sure_title = 2131231533;
		public static int en_yc_private_policy_twice_sure_content = 2131231532;

		public static int en_check_result_title = 2131231486;
		public static int en_check_result_title1 = 2131231487;
		public static int en_look_result_title = 2131231497;

		public static int en_ed_text_error = 2131231489;
		public static int en_ed_text_hint = 2131231490;

		public static int en_btn_start = 2131231483;
		public static int en_btn_check_msg_result = 2131231482;
		public static int en_btn_cancel = 2131231481;

		public static int en_txt_result_p = 2131231522;
		public static int en_txt_result_b = 2131231520;
		public static int en_txt_result_e = 2131231521;

		//FR_tip
		public static int fr_network_title = 2131231574;
		public static int fr_no_network_msg = 2131231575;
		public static int fr_network_ok = 2131231573;
		public static int fr_network_failed = 2131231572;
		public static int fr_update_desc = 2131231589;
		public static int fr_update_failed = 2131231591;
		public static int fr_update_success = 2131231592;
		public static int fr_update_error = 2131231590;
		public static int fr_check_index = 2131231564;
		public static int fr_desc_1 = 2131231567;
		public static int fr_mail = 2131231571;
		public static int fr_permission_guide_msg_phone = 2131231578;
		public static int fr_permission_guide_msg_sdcard = 2131231579;
		public static int fr_permission_guide_agree = 2131231576;
		public static int fr_permission_guide_exitGame = 2131231577;
		public static int fr_permission_tip_title = 2131231582;
		public static int fr_permission_tip_msg = 2131231580;
		public static int fr_permission_tip_ok = 2131231581;
		public static int fr_permission_wait_msg = 2131231583;
		public static int fr_permission_wait_no = 2131231584;
		public static int fr_permission_wait_open = 2131231585;

		public static int fr_yc_update_title = 2131231604;
		public static int fr_yc_update_desc = 2131231597;
		public static int fr_yc_update_button1 = 2131231594;
		public static int fr_yc_update_button2 = 2131231595;
		public static int fr_yc_update_working = 2131231605;
		public static int fr_yc_update_autoupdate_failed = 2131231593;
		public static int fr_yc_update_download_url_error = 2131231598;
		public static int fr_yc_update_connected_timeout = 2131231596;
		public static int fr_yc_update_error_desc = 2131231601;
		public static int fr_yc_update_error_button1 = 2131231599;
		public static int fr_yc_update_error_button2 = 2131231600;
		public static int fr_yc_update_install_browser = 2131231602;
		public static int fr_yc_update_opentype = 2131231603;

		public static int fr_check_result_title = 2131231565;
		public static int fr_check_result_title1 = 2131231566;
		public static int fr_look_result_title = 2131231570;

		public static int fr_ed_text_error = 2131231568;
		public static int fr_ed_text_hint = 2131231569;

		public static int fr_btn_start = 2131231563;
		public static int fr_btn_check_msg_result = 2131231562;
		public static int fr_btn_cancel = 2131231561;

		public static int fr_txt_result_p = 2131231588;
		public static int fr_txt_result_b = 2131231586;
		public static int fr_txt_result_e = 2131231587;

		//MO_tip
		public static int mo_permission_guide_msg_phone = 2131232151;
		public static int mo_permission_guide_msg_sdcard = 2131232152;
		public static int mo_permission_guide_agree = 2131232149;
		public static int mo_permission_guide_exitGame = 2131232150;
		public static int mo_permission_tip_title = 2131232155;
		public static int mo_permission_tip_msg = 2131232153;
		public static int mo_permission_tip_ok = 2131232154;
		public static int mo_permission_wait_msg = 2131232156;
		public static int mo_permission_wait_no = 2131232157;
		public static int mo_permission_wait_open = 2131232158;

		public static int mo_yc_update_title = 2131232170;
		public static int mo_yc_update_desc = 2131232163;
		public static int mo_yc_update_button1 = 2131232160;
		public static int mo_yc_update_button2 = 2131232161;
		public static int mo_yc_update_working = 2131232171;
		public static int mo_yc_update_autoupdate_failed = 2131232159;
		public static int mo_yc_update_download_url_error = 2131232164;
		public static int mo_yc_update_connected_timeout = 2131232162;
		public static int mo_yc_update_error_desc = 2131232167;
		public static int mo_yc_update_error_button1 = 2131232165;
		public static int mo_yc_update_error_button2 = 2131232166;
		public static int mo_yc_update_install_browser = 2131232168;
		public static int mo_yc_update_opentype = 2131232169;

		//HK_tip
		public static int hk_permission_guide_msg_phone = 2131231907;
		public static int hk_permission_guide_msg_sdcard = 2131231908;
		public static int hk_permission_guide_agree = 2131231905;
		public static int hk_permission_guide_exitGame = 2131231906;
		public static int hk_permission_tip_title = 2131231911;
		public static int hk_permission_tip_msg = 2131231909;
		public static int hk_permission_tip_ok = 2131231910;
		public static int hk_permission_wait_msg = 2131231912;
		public static int hk_permission_wait_no = 2131231913;
		public static int hk_permission_wait_open = 2131231914;

		public static int hk_yc_update_title = 2131231926;
		public static int hk_yc_update_desc = 2131231919;
		public static int hk_yc_update_button1 = 2131231916;
		public static int hk_yc_update_button2 = 2131231917;
		public static int hk_yc_update_working = 2131231927;
		public static int hk_yc_update_autoupdate_failed = 2131231915;
		public static int hk_yc_update_download_url_error = 2131231920;
		public static int hk_yc_update_connected_timeout = 2131231918;
		public static int hk_yc_update_error_desc = 2131231923;
		public static int hk_yc_update_error_button1 = 2131231921;
		public static int hk_yc_update_error_button2 = 2131231922;
		public static int hk_yc_update_install_browser = 2131231924;
		public static int hk_yc_update_opentype = 2131231925;

		//ko_tip
		public static int ko_permission_guide_msg_phone = 2131232045;
		public static int ko_permission_guide_msg_sdcard = 2131232046;
		public static int ko_permission_guide_agree = 2131232043;
		public static int ko_permission_guide_exitGame = 2131232044;
		public static int ko_permission_tip_title = 2131232049;
		public static int ko_permission_tip_msg = 2131232047;
		public static int ko_permission_tip_ok = 2131232048;
		public static int ko_permission_wait_msg = 2131232050;
		public static int ko_permission_wait_no = 2131232051;
		public static int ko_permission_wait_open = 2131232052;

		//th_tip
		public static int th_permission_guide_msg_phone = 2131232246;
		public static int th_permission_guide_msg_sdcard = 2131232247;
		public static int th_permission_guide_agree = 2131232244;
		public static int th_permission_guide_exitGame = 2131232245;
		public static int th_permission_tip_title = 2131232250;
		public static int th_permission_tip_msg = 2131232248;
		public static int th_permission_tip_ok = 2131232249;
		public static int th_permission_wait_msg = 2131232251;
		public static int th_permission_wait_no = 2131232252;
		public static int th_permission_wait_open = 2131232253;

		public static int th_yc_update_title = 2131232279;
		public static int th_yc_update_desc = 2131232272;
		public static int th_yc_update_button1 = 2131232269;
		public static int th_yc_update_button2 = 2131232270;
		public static int th_yc_update_working = 2131232280;
		public static int th_yc_update_autoupdate_failed = 2131232268;
		public static int th_yc_update_download_url_error = 2131232273;
		public static int th_yc_update_connected_timeout = 2131232271;
		public static int th_yc_update_error_desc = 2131232276;
		public static int th_yc_update_error_button1 = 2131232274;
		public static int th_yc_update_error_button2 = 2131232275;
		public static int th_yc_update_install_browser = 2131232277;
		public static int th_yc_update_opentype = 2131232278;

		//ja_tip
		public static int ja_permission_guide_msg_phone = 2131231949;
		public static int ja_permission_guide_msg_sdcard = 2131231950;
		public static int ja_permission_guide_agree = 2131231947;
		public static int ja_permission_guide_exitGame = 2131231948;
		public static int ja_permission_tip_title = 2131231953;
		public static int ja_permission_tip_msg = 2131231951;
		public static int ja_permission_tip_ok = 2131231952;
		public static int ja_permission_wait_msg = 2131231954;
		public static int ja_permission_wait_no = 2131231955;
		public static int ja_permission_wait_open = 2131231956;

		// us_tip
		public static int us_network_title = 2131232397;
		public static int us_no_network_msg = 2131232398;
		public static int us_network_ok = 2131232396;
		public static int us_network_failed = 2131232395;
		public static int us_update_desc = 2131232428;
		public static int us_update_failed = 2131232430;
		public static int us_update_success = 2131232431;
		public static int us_update_error = 2131232429;
		public static int us_check_index = 2131232376;
		public static int us_desc_1 = 2131232379;
		public static int us_mail = 2131232393;
		public static int us_permission_guide_msg_phone = 2131232401;
		public static int us_permission_guide_msg_sdcard = 2131232402;
		public static int us_permission_guide_agree = 2131232399;
		public static int us_permission_guide_exitGame = 2131232400;
		public static int us_permission_tip_title = 2131232405;
		public static int us_permission_tip_msg = 2131232403;
		public static int us_permission_tip_ok = 2131232404;
		public static int us_permission_wait_msg = 2131232406;
		public static int us_permission_wait_no = 2131232407;
		public static int us_permission_wait_open = 2131232408;

		public static int us_yc_update_title = 2131232450;
		public static int us_yc_update_desc = 2131232443;
		public static int us_yc_update_button1 = 2131232440;
		public static int us_yc_update_button2 = 2131232441;
		public static int us_yc_update_working = 2131232451;
		public static int us_yc_update_autoupdate_failed = 2131232439;
		public static int us_yc_update_download_url_error = 2131232444;
		public static int us_yc_update_connected_timeout = 2131232442;
		public static int us_yc_update_error_desc = 2131232447;
		public static int us_yc_update_error_button1 = 2131232445;
		public static int us_yc_update_error_button2 = 2131232446;
		public static int us_yc_update_install_browser = 2131232448;
		public static int us_yc_update_opentype = 2131232449;

		public static int us_yc_private_policy_decline = 2131232435;
		public static int us_yc_private_policy_agree = 2131232432;
		public static int us_yc_private_policy_sure = 2131232436;
		public static int us_yc_private_policy_cancel = 2131232433;
		public static int us_yc_private_policy_content = 2131232434;

		public static int us_yc_private_policy_twice_sure_title = 2131232438;
		public static int us_yc_private_policy_twice_sure_content = 2131232437;

		public static int us_check_result_title = 2131232377;
		public static int us_check_result_title1 = 2131232378;
		public static int us_look_result_title = 2131232392;

		public static int us_ed_text_error = 2131232380;
		public static int us_ed_text_hint = 2131232381;

		public static int us_btn_start = 2131232374;
		public static int us_btn_check_msg_result = 2131232373;
		public static int us_btn_cancel = 2131232372;

		public static int us_txt_result_p = 2131232417;
		public static int us_txt_result_b = 2131232415;
		public static int us_txt_result_e = 2131232416;


	}

}
