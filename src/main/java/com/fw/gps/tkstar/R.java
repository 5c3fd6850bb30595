package com.fw.gps.tkstar;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int progressdialog = 2130771968;

        public static final int push_left_in = 2130771969;

        public static final int push_left_out = 2130771970;

        public static final int push_right_in = 2130771971;

        public static final int push_right_out = 2130771972;

        public static final int rotate = 2130771973;
    }

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130837504;

        public static final int ambientEnabled = 2130837505;

        public static final int arcColor = 2130837506;

        public static final int backgroundColor = 2130837507;

        public static final int bgColor = 2130837508;

        public static final int bigSliceCount = 2130837509;

        public static final int buttonSize = 2130837510;

        public static final int cameraBearing = 2130837511;

        public static final int cameraMaxZoomPreference = 2130837512;

        public static final int cameraMinZoomPreference = 2130837513;

        public static final int cameraTargetLat = 2130837514;

        public static final int cameraTargetLng = 2130837515;

        public static final int cameraTilt = 2130837516;

        public static final int cameraZoom = 2130837517;

        public static final int circleCrop = 2130837518;

        public static final int circleRadius = 2130837519;

        public static final int colorScheme = 2130837520;

        public static final int coordinatorLayoutStyle = 2130837521;

        public static final int font = 2130837522;

        public static final int fontProviderAuthority = 2130837523;

        public static final int fontProviderCerts = 2130837524;

        public static final int fontProviderFetchStrategy = 2130837525;

        public static final int fontProviderFetchTimeout = 2130837526;

        public static final int fontProviderPackage = 2130837527;

        public static final int fontProviderQuery = 2130837528;

        public static final int fontStyle = 2130837529;

        public static final int fontVariationSettings = 2130837530;

        public static final int fontWeight = 2130837531;

        public static final int headerRadius = 2130837532;

        public static final int headerTextSize = 2130837533;

        public static final int headerTitle = 2130837534;

        public static final int imageAspectRatio = 2130837535;

        public static final int imageAspectRatioAdjust = 2130837536;

        public static final int keylines = 2130837537;

        public static final int latLngBoundsNorthEastLatitude = 2130837538;

        public static final int latLngBoundsNorthEastLongitude = 2130837539;

        public static final int latLngBoundsSouthWestLatitude = 2130837540;

        public static final int latLngBoundsSouthWestLongitude = 2130837541;

        public static final int layout_anchor = 2130837542;

        public static final int layout_anchorGravity = 2130837543;

        public static final int layout_behavior = 2130837544;

        public static final int layout_dodgeInsetEdges = 2130837545;

        public static final int layout_insetEdge = 2130837546;

        public static final int layout_keyline = 2130837547;

        public static final int liteMode = 2130837548;

        public static final int mapId = 2130837549;

        public static final int mapType = 2130837550;

        public static final int maxValue = 2130837551;

        public static final int measureTextSize = 2130837552;

        public static final int minValue = 2130837553;

        public static final int pointerRadius = 2130837554;

        public static final int radius = 2130837555;

        public static final int realTimeValue = 2130837556;

        public static final int scopeUris = 2130837557;

        public static final int sliceCountInOneBigSlice = 2130837558;

        public static final int startAngle = 2130837559;

        public static final int statusBarBackground = 2130837560;

        public static final int stripeMode = 2130837561;

        public static final int stripeWidth = 2130837562;

        public static final int sweepAngle = 2130837563;

        public static final int textColor = 2130837564;

        public static final int ttcIndex = 2130837565;

        public static final int uiCompass = 2130837566;

        public static final int uiMapToolbar = 2130837567;

        public static final int uiRotateGestures = 2130837568;

        public static final int uiScrollGestures = 2130837569;

        public static final int uiScrollGesturesDuringRotateOrZoom = 2130837570;

        public static final int uiTiltGestures = 2130837571;

        public static final int uiZoomControls = 2130837572;

        public static final int uiZoomGestures = 2130837573;

        public static final int useViewLifecycle = 2130837574;

        public static final int zOrderOnTop = 2130837575;
    }

    public static final class color {
        private color() {}

        public static final int bg_color = 2130903040;

        public static final int black = 2130903041;

        public static final int black_t = 2130903042;

        public static final int common_google_signin_btn_text_dark = 2130903043;

        public static final int common_google_signin_btn_text_dark_default = 2130903044;

        public static final int common_google_signin_btn_text_dark_disabled = 2130903045;

        public static final int common_google_signin_btn_text_dark_focused = 2130903046;

        public static final int common_google_signin_btn_text_dark_pressed = 2130903047;

        public static final int common_google_signin_btn_text_light = 2130903048;

        public static final int common_google_signin_btn_text_light_default = 2130903049;

        public static final int common_google_signin_btn_text_light_disabled = 2130903050;

        public static final int common_google_signin_btn_text_light_focused = 2130903051;

        public static final int common_google_signin_btn_text_light_pressed = 2130903052;

        public static final int common_google_signin_btn_tint = 2130903053;

        public static final int grey = 2130903054;

        public static final int grey_t = 2130903055;

        public static final int main_tab_bg_text = 2130903056;

        public static final int notification_action_color_filter = 2130903057;

        public static final int notification_icon_bg_color = 2130903058;

        public static final int ripple_material_light = 2130903059;

        public static final int secondary_text_default_material_light = 2130903060;

        public static final int tab_bg_text = 2130903061;

        public static final int transparent = 2130903062;

        public static final int white = 2130903063;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2130968576;

        public static final int compat_button_inset_vertical_material = 2130968577;

        public static final int compat_button_padding_horizontal_material = 2130968578;

        public static final int compat_button_padding_vertical_material = 2130968579;

        public static final int compat_control_corner_material = 2130968580;

        public static final int compat_notification_large_icon_max_height = 2130968581;

        public static final int compat_notification_large_icon_max_width = 2130968582;

        public static final int notification_action_icon_size = 2130968583;

        public static final int notification_action_text_size = 2130968584;

        public static final int notification_big_circle_margin = 2130968585;

        public static final int notification_content_margin_start = 2130968586;

        public static final int notification_large_icon_height = 2130968587;

        public static final int notification_large_icon_width = 2130968588;

        public static final int notification_main_column_padding_top = 2130968589;

        public static final int notification_media_narrow_margin = 2130968590;

        public static final int notification_right_icon_size = 2130968591;

        public static final int notification_right_side_padding_top = 2130968592;

        public static final int notification_small_icon_background_padding = 2130968593;

        public static final int notification_small_icon_size_as_large = 2130968594;

        public static final int notification_subtext_size = 2130968595;

        public static final int notification_top_pad = 2130968596;

        public static final int notification_top_pad_large_text = 2130968597;
    }

    public static final class drawable {
        private drawable() {}

        public static final int add = 2131034112;

        public static final int add_off = 2131034113;

        public static final int add_on = 2131034114;

        public static final int alarm = 2131034115;

        public static final int alarm_0 = 2131034116;

        public static final int alarm_135 = 2131034117;

        public static final int alarm_180 = 2131034118;

        public static final int alarm_225 = 2131034119;

        public static final int alarm_270 = 2131034120;

        public static final int alarm_315 = 2131034121;

        public static final int alarm_45 = 2131034122;

        public static final int alarm_90 = 2131034123;

        public static final int alarm_enable = 2131034124;

        public static final int alarm_off = 2131034125;

        public static final int alarm_on = 2131034126;

        public static final int alarmdisplacement_icon = 2131034127;

        public static final int alarmvibration_icon = 2131034128;

        public static final int back = 2131034129;

        public static final int back_normal = 2131034130;

        public static final int back_pressed = 2131034131;

        public static final int bank = 2131034132;

        public static final int bank_normal = 2131034133;

        public static final int bank_pressed = 2131034134;

        public static final int battery_0 = 2131034135;

        public static final int battery_1 = 2131034136;

        public static final int battery_2 = 2131034137;

        public static final int battery_3 = 2131034138;

        public static final int battery_4 = 2131034139;

        public static final int battery_5 = 2131034140;

        public static final int bg_btn_blue_c = 2131034141;

        public static final int bg_btn_blue_line_r = 2131034142;

        public static final int bg_btn_blue_r = 2131034143;

        public static final int bg_btn_orangle_r = 2131034144;

        public static final int bg_btn_transparent = 2131034145;

        public static final int bg_btn_white_c = 2131034146;

        public static final int bg_white_t_r = 2131034147;

        public static final int boot_time_icon = 2131034148;

        public static final int btn_arrow_down = 2131034149;

        public static final int btn_arrow_up = 2131034150;

        public static final int btn_fault = 2131034151;

        public static final int btn_hiddentrouble = 2131034152;

        public static final int btn_obd = 2131034153;

        public static final int btn_obd_checked = 2131034154;

        public static final int btn_obd_normal = 2131034155;

        public static final int bus = 2131034156;

        public static final int bus_normal = 2131034157;

        public static final int bus_pressed = 2131034158;

        public static final int callcenternumber_icon = 2131034159;

        public static final int center_number_icon = 2131034160;

        public static final int centernumber_icon = 2131034161;

        public static final int change_password = 2131034162;

        public static final int change_password_icon = 2131034163;

        public static final int checkbox = 2131034164;

        public static final int checkbox_normal = 2131034165;

        public static final int checkbox_play = 2131034166;

        public static final int checkbox_play_play = 2131034167;

        public static final int checkbox_play_stop = 2131034168;

        public static final int checkbox_selected = 2131034169;

        public static final int circle_alarmsetting_normal = 2131034170;

        public static final int circle_command_normal = 2131034171;

        public static final int circle_deviceinfo_normal = 2131034172;

        public static final int circle_devicemessage_normal = 2131034173;

        public static final int circle_electronic_normal = 2131034174;

        public static final int circle_faq_normal = 2131034175;

        public static final int circle_faq_pressed = 2131034176;

        public static final int circle_history_normal = 2131034177;

        public static final int circle_logout_normal = 2131034178;

        public static final int circle_navigation_normal = 2131034179;

        public static final int circle_obd = 2131034180;

        public static final int circle_obddiagnosis_normal = 2131034181;

        public static final int circle_offlinemap_normal = 2131034182;

        public static final int circle_password_normal = 2131034183;

        public static final int circle_recharge_normal = 2131034184;

        public static final int circle_tracking_normal = 2131034185;

        public static final int circle_userinfo_normal = 2131034186;

        public static final int clear_normal = 2131034187;

        public static final int clear_pressed = 2131034188;

        public static final int close = 2131034189;

        public static final int close_normal = 2131034190;

        public static final int close_pressed = 2131034191;

        public static final int command = 2131034192;

        public static final int command_send_by_http = 2131034193;

        public static final int command_send_by_sms = 2131034194;

        public static final int command_send_by_sms_disable = 2131034195;

        public static final int common = 2131034196;

        public static final int common_full_open_on_phone = 2131034197;

        public static final int common_google_signin_btn_icon_dark = 2131034198;

        public static final int common_google_signin_btn_icon_dark_focused = 2131034199;

        public static final int common_google_signin_btn_icon_dark_normal = 2131034200;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131034201;

        public static final int common_google_signin_btn_icon_disabled = 2131034202;

        public static final int common_google_signin_btn_icon_light = 2131034203;

        public static final int common_google_signin_btn_icon_light_focused = 2131034204;

        public static final int common_google_signin_btn_icon_light_normal = 2131034205;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131034206;

        public static final int common_google_signin_btn_text_dark = 2131034207;

        public static final int common_google_signin_btn_text_dark_focused = 2131034208;

        public static final int common_google_signin_btn_text_dark_normal = 2131034209;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131034210;

        public static final int common_google_signin_btn_text_disabled = 2131034211;

        public static final int common_google_signin_btn_text_light = 2131034212;

        public static final int common_google_signin_btn_text_light_focused = 2131034213;

        public static final int common_google_signin_btn_text_light_normal = 2131034214;

        public static final int common_google_signin_btn_text_light_normal_background = 2131034215;

        public static final int control = 2131034216;

        public static final int control_normal = 2131034217;

        public static final int control_pressed = 2131034218;

        public static final int control_view = 2131034219;

        public static final int cut_off_icon = 2131034220;

        public static final int device = 2131034221;

        public static final int device_edit = 2131034222;

        public static final int deviceinfo_icon = 2131034223;

        public static final int download = 2131034224;

        public static final int driving_0 = 2131034225;

        public static final int driving_135 = 2131034226;

        public static final int driving_180 = 2131034227;

        public static final int driving_225 = 2131034228;

        public static final int driving_270 = 2131034229;

        public static final int driving_315 = 2131034230;

        public static final int driving_45 = 2131034231;

        public static final int driving_90 = 2131034232;

        public static final int edit = 2131034233;

        public static final int edit_off = 2131034234;

        public static final int edit_on = 2131034235;

        public static final int electronic = 2131034236;

        public static final int end_point = 2131034237;

        public static final int et_clear = 2131034238;

        public static final int family_number_icon = 2131034239;

        public static final int faq = 2131034240;

        public static final int food = 2131034241;

        public static final int food_normal = 2131034242;

        public static final int food_pressed = 2131034243;

        public static final int general = 2131034244;

        public static final int googleg_disabled_color_18 = 2131034245;

        public static final int googleg_standard_color_18 = 2131034246;

        public static final int gps_close_icon = 2131034247;

        public static final int gps_on_icon = 2131034248;

        public static final int history = 2131034249;

        public static final int hospital = 2131034250;

        public static final int hospital_normal = 2131034251;

        public static final int hospital_pressed = 2131034252;

        public static final int hotel = 2131034253;

        public static final int hotel_normal = 2131034254;

        public static final int hotel_pressed = 2131034255;

        public static final int ic_acc_interval = 2131034256;

        public static final int ic_drive_time = 2131034257;

        public static final int ic_drop = 2131034258;

        public static final int ic_e = 2131034259;

        public static final int ic_fault_normal = 2131034260;

        public static final int ic_left_blue = 2131034261;

        public static final int ic_low_voltage = 2131034262;

        public static final int ic_map_type_normal = 2131034263;

        public static final int ic_map_type_pressed = 2131034264;

        public static final int ic_pass_normal = 2131034265;

        public static final int ic_recharge = 2131034266;

        public static final int ic_recharge_normal = 2131034267;

        public static final int ic_recharge_pressed = 2131034268;

        public static final int ic_remote_restart = 2131034269;

        public static final int ic_right_blue = 2131034270;

        public static final int ic_rise = 2131034271;

        public static final int ic_s = 2131034272;

        public static final int ic_speeding_setting = 2131034273;

        public static final int ic_tracking_command = 2131034274;

        public static final int ic_tracking_electronic = 2131034275;

        public static final int ic_tracking_gps = 2131034276;

        public static final int ic_tracking_history = 2131034277;

        public static final int ic_turning_angle = 2131034278;

        public static final int ic_updata_lat_normal = 2131034279;

        public static final int ic_updata_lat_pressed = 2131034280;

        public static final int icon = 2131034281;

        public static final int increase = 2131034282;

        public static final int languageandtimezone_icon = 2131034283;

        public static final int line_1dp = 2131034284;

        public static final int link = 2131034285;

        public static final int list = 2131034286;

        public static final int list_normal = 2131034287;

        public static final int list_tab = 2131034288;

        public static final int list_tab2 = 2131034289;

        public static final int list_tab_bg = 2131034290;

        public static final int list_tab_normal = 2131034291;

        public static final int list_tab_selected = 2131034292;

        public static final int loading = 2131034293;

        public static final int location_car = 2131034294;

        public static final int location_carandperson = 2131034295;

        public static final int location_normal = 2131034296;

        public static final int location_person = 2131034297;

        public static final int login_bg = 2131034298;

        public static final int login_button = 2131034299;

        public static final int login_button_normal = 2131034300;

        public static final int login_button_pressed = 2131034301;

        public static final int login_pass = 2131034302;

        public static final int login_server = 2131034303;

        public static final int login_tab_account = 2131034304;

        public static final int login_tab_account_normal = 2131034305;

        public static final int login_tab_account_pressed = 2131034306;

        public static final int login_tab_car = 2131034307;

        public static final int login_tab_car_normal = 2131034308;

        public static final int login_tab_car_pressed = 2131034309;

        public static final int login_user = 2131034310;

        public static final int logo = 2131034311;

        public static final int logo_bg = 2131034312;

        public static final int logout = 2131034313;

        public static final int main_button_bg = 2131034314;

        public static final int main_message = 2131034315;

        public static final int main_tab_bg = 2131034316;

        public static final int main_tab_bg_normal = 2131034317;

        public static final int main_tab_bg_pressed = 2131034318;

        public static final int main_tab_home = 2131034319;

        public static final int main_tab_home_normal = 2131034320;

        public static final int main_tab_home_selected = 2131034321;

        public static final int main_tab_list = 2131034322;

        public static final int main_tab_list_normal = 2131034323;

        public static final int main_tab_list_selected = 2131034324;

        public static final int main_tab_message = 2131034325;

        public static final int main_tab_message_normal = 2131034326;

        public static final int main_tab_message_selected = 2131034327;

        public static final int main_tab_tracking = 2131034328;

        public static final int main_tab_tracking_normal = 2131034329;

        public static final int main_tab_tracking_selected = 2131034330;

        public static final int map_alert_bg = 2131034331;

        public static final int map_popup_bg = 2131034332;

        public static final int map_select = 2131034333;

        public static final int map_type_normal = 2131034334;

        public static final int map_type_satellite = 2131034335;

        public static final int maptype = 2131034336;

        public static final int marker = 2131034337;

        public static final int message = 2131034338;

        public static final int midd_point = 2131034339;

        public static final int monitor_number_icon = 2131034340;

        public static final int more_down = 2131034341;

        public static final int more_right = 2131034342;

        public static final int msp_demo_title = 2131034343;

        public static final int msp_demo_title_bg = 2131034344;

        public static final int mylocation_normal = 2131034345;

        public static final int mylocation_pressed = 2131034346;

        public static final int navi = 2131034347;

        public static final int notification_action_background = 2131034348;

        public static final int notification_bg = 2131034349;

        public static final int notification_bg_low = 2131034350;

        public static final int notification_bg_low_normal = 2131034351;

        public static final int notification_bg_low_pressed = 2131034352;

        public static final int notification_bg_normal = 2131034353;

        public static final int notification_bg_normal_pressed = 2131034354;

        public static final int notification_icon_background = 2131034355;

        public static final int notification_template_icon_bg = 2131034356;

        public static final int notification_template_icon_low_bg = 2131034357;

        public static final int notification_tile_bg = 2131034358;

        public static final int notify_panel_notification_icon_bg = 2131034359;

        public static final int obd = 2131034360;

        public static final int obd_check = 2131034361;

        public static final int obd_check_normal = 2131034362;

        public static final int obd_check_pressed = 2131034363;

        public static final int obd_current = 2131034364;

        public static final int obd_data = 2131034365;

        public static final int obd_driving_button_normal = 2131034366;

        public static final int obd_line = 2131034367;

        public static final int obd_mileage_button_normal = 2131034368;

        public static final int obd_oil_button_normal = 2131034369;

        public static final int obd_oil_hundred = 2131034370;

        public static final int obd_oil_today = 2131034371;

        public static final int obd_one_key_check = 2131034372;

        public static final int obd_today = 2131034373;

        public static final int obd_top_bg = 2131034374;

        public static final int obd_total = 2131034375;

        public static final int obd_travel_list_time = 2131034376;

        public static final int obd_travel_time = 2131034377;

        public static final int obd_travel_title = 2131034378;

        public static final int off_alarm_icon = 2131034379;

        public static final int offline_0 = 2131034380;

        public static final int offline_135 = 2131034381;

        public static final int offline_180 = 2131034382;

        public static final int offline_225 = 2131034383;

        public static final int offline_270 = 2131034384;

        public static final int offline_315 = 2131034385;

        public static final int offline_45 = 2131034386;

        public static final int offline_90 = 2131034387;

        public static final int offlinemap = 2131034388;

        public static final int oiloff = 2131034389;

        public static final int oiloff_icon = 2131034390;

        public static final int oiloff_normal = 2131034391;

        public static final int oiloff_pressed = 2131034392;

        public static final int oilon = 2131034393;

        public static final int oilon_icon = 2131034394;

        public static final int oilon_normal = 2131034395;

        public static final int oilon_pressed = 2131034396;

        public static final int online_0 = 2131034397;

        public static final int online_135 = 2131034398;

        public static final int online_180 = 2131034399;

        public static final int online_225 = 2131034400;

        public static final int online_270 = 2131034401;

        public static final int online_315 = 2131034402;

        public static final int online_45 = 2131034403;

        public static final int online_90 = 2131034404;

        public static final int parkinglot = 2131034405;

        public static final int parkinglot_normal = 2131034406;

        public static final int parkinglot_pressed = 2131034407;

        public static final int pic_car = 2131034408;

        public static final int pic_dashboard = 2131034409;

        public static final int pic_light = 2131034410;

        public static final int pic_reddot = 2131034411;

        public static final int pic_spot = 2131034412;

        public static final int plus_24 = 2131034413;

        public static final int progress_drawable = 2131034414;

        public static final int progress_style = 2131034415;

        public static final int publicloading = 2131034416;

        public static final int recharge = 2131034417;

        public static final int records = 2131034418;

        public static final int reduce = 2131034419;

        public static final int refresh = 2131034420;

        public static final int refresh_off = 2131034421;

        public static final int refresh_on = 2131034422;

        public static final int remove_alarm_icon = 2131034423;

        public static final int removealert_icon = 2131034424;

        public static final int removefence = 2131034425;

        public static final int removefence_icon = 2131034426;

        public static final int removefence_normal = 2131034427;

        public static final int removefence_pressed = 2131034428;

        public static final int resort = 2131034429;

        public static final int resort_normal = 2131034430;

        public static final int resort_pressed = 2131034431;

        public static final int restore_oil_icon = 2131034432;

        public static final int save = 2131034433;

        public static final int save_off = 2131034434;

        public static final int save_on = 2131034435;

        public static final int sbar_thumb = 2131034436;

        public static final int seekbar_bg = 2131034437;

        public static final int set_enable = 2131034438;

        public static final int setfence = 2131034439;

        public static final int setfence_icon = 2131034440;

        public static final int setfence_normal = 2131034441;

        public static final int setfence_pressed = 2131034442;

        public static final int shutdown_icon = 2131034443;

        public static final int start_point = 2131034444;

        public static final int stations = 2131034445;

        public static final int stations_normal = 2131034446;

        public static final int stations_pressed = 2131034447;

        public static final int supermarket = 2131034448;

        public static final int supermarket_normal = 2131034449;

        public static final int supermarket_pressed = 2131034450;

        public static final int tab_bg = 2131034451;

        public static final int tab_bg_normal = 2131034452;

        public static final int tab_bg_pressed = 2131034453;

        public static final int title_bg = 2131034454;

        public static final int tracking = 2131034455;

        public static final int tracking_pop_bg = 2131034456;

        public static final int updata_lat = 2131034457;

        public static final int user = 2131034458;

        public static final int vibration_motor_icon = 2131034459;

        public static final int whitelist_icon = 2131034460;

        public static final int work_pattern_icon = 2131034461;

        public static final int zone_name = 2131034462;

        public static final int zoomin = 2131034463;

        public static final int zoomin_disable = 2131034464;

        public static final int zoomin_normal = 2131034465;

        public static final int zoomin_press = 2131034466;

        public static final int zoomout = 2131034467;

        public static final int zoomout_disable = 2131034468;

        public static final int zoomout_normal = 2131034469;

        public static final int zoomout_press = 2131034470;
    }
}
