package com.fw.gps.tkstar;

/**
 * Holds one int per string resource of the app, for use with Resources.getString,
 * Context.getString and the setText or Toast calls that take a resource ID. Each value is an
 * Android resource ID. The top byte 0x7f marks the app's own package, the next byte 0x0b is the
 * string type, and the low 16 bits are the entry index. For example, 0x7f0b00e7 splits into
 * package 0x7f, type 0x0b and entry 0x00e7, which is 231. The fields are compile-time constants,
 * so every class that reads one holds the number itself. A changed value here only reaches those
 * classes when they are built again.
 */
public final class R$string {

	/**
	 * Entries run from index 0 here to 0x02cf (719) at the last field with no gap, giving 720
	 * strings. Indexes follow the names in plain character-code order, not by meaning. An added or
	 * removed name therefore moves the index of every later entry. Refer to the constant, and
	 * never store or send the raw number as a lasting key.
	 */
	public static final int ACC_OFF = 0x7f0b0000;
	public static final int ACC_ON = 0x7f0b0001;
	public static final int ACC_closed_interval = 0x7f0b0002;
	public static final int ACC_open_interval = 0x7f0b0003;
	public static final int APN_name = 0x7f0b0004;
	public static final int APN_pwd = 0x7f0b0005;
	public static final int APN_username = 0x7f0b0006;
	public static final int ARM = 0x7f0b0007;
	public static final int Add_Device = 0x7f0b0008;
	public static final int AlarmSetting = 0x7f0b0009;
	public static final int Apn = 0x7f0b000a;
	public static final int Are_you_sure_to_send_the_command = 0x7f0b000b;
	public static final int Auto_ARM_time = 0x7f0b000c;
	public static final int Auto_DisARM_after_closed_and_rest_10_mins = 0x7f0b000d;
	public static final int Auto_DisARM_time = 0x7f0b000e;
	public static final int Bank = 0x7f0b000f;
	public static final int Both_passwords_do_not_match_Try_again = 0x7f0b0010;
	public static final int Bus = 0x7f0b0011;
	public static final int Call = 0x7f0b0012;
	public static final int Call_Times = 0x7f0b0013;
	public static final int Car = 0x7f0b0014;
	public static final int Centigrade = 0x7f0b0015;
	public static final int Check_Current_Status = 0x7f0b0016;
	public static final int Check_network_parameter = 0x7f0b0017;
	public static final int Check_other_parameter = 0x7f0b0018;
	public static final int Chinese = 0x7f0b0019;
	/**
	 * Close and close (0x00f7) are two entries with separate IDs. Resource names are
	 * case-sensitive, so each may carry different text.
	 */
	public static final int Close = 0x7f0b001a;
	public static final int Close_engine_cut_ARM_by_external_power = 0x7f0b001b;
	public static final int Command = 0x7f0b001c;
	public static final int Command_Control = 0x7f0b001d;
	public static final int Command_is_invalid = 0x7f0b001e;
	/**
	 * Command_send_failed and command_send_failed (0x0102) are separate entries. Upper-case names
	 * sort first, which puts the upper-case one about 0xe0 entries earlier.
	 */
	public static final int Command_send_failed = 0x7f0b001f;
	public static final int Command_send_failed_due_to_data_error = 0x7f0b0020;
	public static final int Command_send_ok = 0x7f0b0021;
	public static final int Common = 0x7f0b0022;
	public static final int Continuous_driving_time = 0x7f0b0023;
	public static final int Datastatistics = 0x7f0b0024;
	public static final int Delete_GEO_Fence = 0x7f0b0025;
	public static final int Delete_Master_number = 0x7f0b0026;
	public static final int Delete_SOS_number = 0x7f0b0027;
	/**
	 * DeviceInfo (0x0028) and deviceinfo (0x014a) are separate entries, as are Device_Name,
	 * device_name and devicename. Pick the exact name the screen needs.
	 */
	public static final int DeviceInfo = 0x7f0b0028;
	public static final int DeviceList = 0x7f0b0029;
	public static final int DeviceMessage = 0x7f0b002a;
	public static final int Device_Name = 0x7f0b002b;
	public static final int Device_Password = 0x7f0b002c;
	public static final int Device_Type = 0x7f0b002d;
	public static final int Device_name_cannot_be_empty = 0x7f0b002e;
	public static final int DimARM = 0x7f0b002f;
	public static final int Disable_Move_Alarm = 0x7f0b0030;
	public static final int Disable_OverSpeed_alarm = 0x7f0b0031;
	public static final int Disable_auto_continuous_positioningSMS_mode = 0x7f0b0032;
	public static final int Disable_sleep = 0x7f0b0033;
	public static final int Edit_Device = 0x7f0b0034;
	public static final int Electronic = 0x7f0b0035;
	public static final int English = 0x7f0b0036;
	public static final int Fahrenheit = 0x7f0b0037;
	public static final int First_SMS_and_then_call = 0x7f0b0038;
	public static final int Food = 0x7f0b0039;
	public static final int GPRS_Mode = 0x7f0b003a;
	public static final int GPRS_close = 0x7f0b003b;
	public static final int GPRS_open = 0x7f0b003c;
	public static final int GPS_off = 0x7f0b003d;
	public static final int GPS_on = 0x7f0b003e;
	public static final int GPS_work_hours = 0x7f0b003f;
	public static final int GPS_work_mode_setting = 0x7f0b0040;
	public static final int GPS_work_mode_setting2_1 = 0x7f0b0041;
	public static final int GPS_work_mode_setting2_1_desc = 0x7f0b0042;
	public static final int GPS_work_mode_setting2_2 = 0x7f0b0043;
	public static final int GPS_work_mode_setting2_2_desc = 0x7f0b0044;
	public static final int GPS_work_mode_setting_1 = 0x7f0b0045;
	public static final int GPS_work_mode_setting_2 = 0x7f0b0046;
	public static final int GPS_work_mode_setting_3 = 0x7f0b0047;
	public static final int General = 0x7f0b0048;
	public static final int History = 0x7f0b0049;
	public static final int Home = 0x7f0b004a;
	public static final int Hospital = 0x7f0b004b;
	public static final int Hotel = 0x7f0b004c;
	public static final int ICCID_Expire_Date = 0x7f0b004d;
	public static final int IMEI_Code = 0x7f0b004e;
	public static final int IMEI_code_cannot_be_empty = 0x7f0b004f;
	public static final int IP_or_Domain = 0x7f0b0050;
	public static final int Idle_alarm_setting = 0x7f0b0051;
	public static final int Incorrect_password = 0x7f0b0052;
	public static final int Inflection_point = 0x7f0b0053;
	/**
	 * KM, Km and km (0x0182) are three separate entries, and each may hold different text. KM
	 * sorts before Km because 'M' (0x4D) comes before 'm' (0x6D).
	 */
	public static final int KM = 0x7f0b0054;
	public static final int Km = 0x7f0b0055;
	public static final int Language = 0x7f0b0056;
	public static final int Lastmonth = 0x7f0b0057;
	public static final int Lastweek = 0x7f0b0058;
	public static final int Lat_1 = 0x7f0b0059;
	public static final int Lat_2 = 0x7f0b005a;
	public static final int Lat_lon_positioning_and_web_links = 0x7f0b005b;
	public static final int Light = 0x7f0b005c;
	public static final int Listen_and_talk = 0x7f0b005d;
	public static final int Lng_1 = 0x7f0b005e;
	public static final int Lng_2 = 0x7f0b005f;
	public static final int Login_Password = 0x7f0b0060;
	public static final int Low_voltage_alarm_setting = 0x7f0b0061;
	/**
	 * MILE, Mile and mile (0x019b) are separate entries with their own IDs, in the same way as KM,
	 * Km and km.
	 */
	public static final int MILE = 0x7f0b0062;
	public static final int Message = 0x7f0b0063;
	public static final int Mile = 0x7f0b0064;
	public static final int Minimum_break_time = 0x7f0b0065;
	public static final int Monitoring = 0x7f0b0066;
	public static final int Move_Distancem = 0x7f0b0067;
	public static final int Move_upload_frequency = 0x7f0b0068;
	public static final int Navigation = 0x7f0b0069;
	public static final int New_Password = 0x7f0b006a;
	public static final int New_password_cannot_be_empty = 0x7f0b006b;
	/**
	 * Notice and notice (0x01b2) are separate entries.
	 */
	public static final int Notice = 0x7f0b006c;
	public static final int OBD = 0x7f0b006d;
	public static final int OBDDiagnosis = 0x7f0b006e;
	public static final int Oil_off = 0x7f0b006f;
	public static final int Oil_on = 0x7f0b0070;
	public static final int Options = 0x7f0b0071;
	public static final int Parkinglot = 0x7f0b0072;
	public static final int Password_cannot_be_empty = 0x7f0b0073;
	public static final int Password_change = 0x7f0b0074;
	public static final int Password_error = 0x7f0b0075;
	public static final int Person = 0x7f0b0076;
	public static final int Phone_Number = 0x7f0b0077;
	public static final int Phone_Number_Null = 0x7f0b0078;
	public static final int Please_select_the_device_type = 0x7f0b0079;
	public static final int Please_set_the_device_SIM_No_first = 0x7f0b007a;
	public static final int Port = 0x7f0b007b;
	public static final int Positioning_interval_seconds = 0x7f0b007c;
	public static final int Positioning_times_times = 0x7f0b007d;
	public static final int Power_OFF = 0x7f0b007e;
	public static final int Power_ON = 0x7f0b007f;
	public static final int Real_time_location_query = 0x7f0b0080;
	public static final int Records = 0x7f0b0081;
	public static final int Repeat_New_Password = 0x7f0b0082;
	public static final int Resort = 0x7f0b0083;
	public static final int Rest_upload_frequency = 0x7f0b0084;
	public static final int Restart = 0x7f0b0085;
	public static final int Restore_factory_settings = 0x7f0b0086;
	public static final int Resume_SMS = 0x7f0b0087;
	public static final int Revise_password = 0x7f0b0088;
	public static final int SIM_No = 0x7f0b0089;
	public static final int SIM_No_cannot_be_empty = 0x7f0b008a;
	public static final int SMS = 0x7f0b008b;
	public static final int SMS_GPRS_mode = 0x7f0b008c;
	public static final int SMS_Mode = 0x7f0b008d;
	public static final int SMS_location = 0x7f0b008e;
	public static final int SOS_alarm = 0x7f0b008f;
	public static final int Search_SOS_number = 0x7f0b0090;
	public static final int Seekpet = 0x7f0b0091;
	public static final int Seekpets = 0x7f0b0092;
	public static final int Send_commands_through_SMS = 0x7f0b0093;
	public static final int Send_commands_through_platform = 0x7f0b0094;
	public static final int Server_setting = 0x7f0b0095;
	public static final int Set_APN = 0x7f0b0096;
	public static final int Set_Auto_ARM_after_open_and_rest_10_mins = 0x7f0b0097;
	public static final int Set_GEO_Fence = 0x7f0b0098;
	public static final int Set_Master_number = 0x7f0b0099;
	public static final int Set_Move_Alarm = 0x7f0b009a;
	public static final int Set_OverSpeed_alarm = 0x7f0b009b;
	public static final int Set_SOS_number = 0x7f0b009c;
	public static final int Set_Sleep_mode = 0x7f0b009d;
	public static final int Set_auto_continuous_positioningSMS_mode = 0x7f0b009e;
	public static final int Set_monitor_mode = 0x7f0b009f;
	public static final int Set_positioning_mode = 0x7f0b00a0;
	public static final int Set_shake_alarm_times = 0x7f0b00a1;
	public static final int Shake_alarm = 0x7f0b00a2;
	public static final int Shake_alarm_timespan = 0x7f0b00a3;
	public static final int Shop = 0x7f0b00a4;
	public static final int Sleep_Mode_Select = 0x7f0b00a5;
	public static final int Sleep_Model = 0x7f0b00a6;
	public static final int Sleep_Model_Time = 0x7f0b00a7;
	public static final int Sleep_Model_Vibration = 0x7f0b00a8;
	public static final int Sleep_interval_minutes_hour = 0x7f0b00a9;
	public static final int Sound = 0x7f0b00aa;
	/**
	 * Speed and speed (0x0260) are separate entries.
	 */
	public static final int Speed = 0x7f0b00ab;
	public static final int Speed_alarm_setting = 0x7f0b00ac;
	/**
	 * Speedkmh, Speedkmh2 and Speedkmh_m show the rule for shared prefixes. The shorter name comes
	 * first, then '2' (0x32) before '_' (0x5F), giving indexes 0x00ad, 0x00ae and 0x00af.
	 */
	public static final int Speedkmh = 0x7f0b00ad;
	public static final int Speedkmh2 = 0x7f0b00ae;
	public static final int Speedkmh_m = 0x7f0b00af;
	public static final int Start_engine_cut_ARM_by_external_power = 0x7f0b00b0;
	public static final int Stations = 0x7f0b00b1;
	public static final int Status = 0x7f0b00b2;
	public static final int Supermarket = 0x7f0b00b3;
	public static final int Switch_of_temperature = 0x7f0b00b4;
	public static final int Thd_device_is_not_exits = 0x7f0b00b5;
	public static final int The_device_is_exists = 0x7f0b00b6;
	public static final int The_device_is_off_line = 0x7f0b00b7;
	public static final int Thismonth = 0x7f0b00b8;
	public static final int Thisweek = 0x7f0b00b9;
	public static final int Time0_3600seconds = 0x7f0b00ba;
	public static final int Time_1_30_minute = 0x7f0b00bb;
	/**
	 * Timezone and timeZone (0x0290) are separate entries, as is languageAndTimeZone.
	 */
	public static final int Timezone = 0x7f0b00bc;
	public static final int Tracking = 0x7f0b00bd;
	/**
	 * UserInfo and userinfo (0x02bc) are separate entries. The same holds for Username here and
	 * username (0x02bd).
	 */
	public static final int UserInfo = 0x7f0b00be;
	public static final int Username = 0x7f0b00bf;
	public static final int VIN_code = 0x7f0b00c0;
	public static final int Vibration_Sensitivity_1_9_9_the_most_sensitive = 0x7f0b00c1;
	public static final int Water_temperature_setting = 0x7f0b00c2;
	/**
	 * The leading underscore places this name after all upper-case names and before all lower-case
	 * ones, since '_' (0x5F) sorts between 'Z' (0x5A) and 'a' (0x61). That gives index 0x00c3 =
	 * 195, between Water_temperature_setting and action.
	 */
	public static final int _Command_send_failed_due_to_program_error = 0x7f0b00c3;
	public static final int action = 0x7f0b00c4;
	public static final int add = 0x7f0b00c5;
	public static final int addDevice = 0x7f0b00c6;
	public static final int addDeviceDes = 0x7f0b00c7;
	public static final int addElectronic = 0x7f0b00c8;
	public static final int add_device_failed = 0x7f0b00c9;
	public static final int add_device_is_exits = 0x7f0b00ca;
	public static final int add_device_not_exits = 0x7f0b00cb;
	public static final int add_device_success = 0x7f0b00cc;
	public static final int address = 0x7f0b00cd;
	public static final int air_flow = 0x7f0b00ce;
	public static final int alarmAlert = 0x7f0b00cf;
	public static final int alarmDisPower = 0x7f0b00d0;
	public static final int alarmDisplacement = 0x7f0b00d1;
	public static final int alarmExpire = 0x7f0b00d2;
	public static final int alarmLose = 0x7f0b00d3;
	public static final int alarmLowPower = 0x7f0b00d4;
	public static final int alarmOffline = 0x7f0b00d5;
	public static final int alarmRemove = 0x7f0b00d6;
	public static final int alarmSOS = 0x7f0b00d7;
	public static final int alarmType = 0x7f0b00d8;
	public static final int alarmVibration = 0x7f0b00d9;
	public static final int alarmZoneIn = 0x7f0b00da;
	public static final int alarmZoneOut = 0x7f0b00db;
	public static final int alarm_all = 0x7f0b00dc;
	public static final int alertSound = 0x7f0b00dd;
	public static final int alertVibration = 0x7f0b00de;
	public static final int all = 0x7f0b00df;
	public static final int app_name = 0x7f0b00e0;
	public static final int arrears = 0x7f0b00e1;
	public static final int average_speed = 0x7f0b00e2;
	public static final int baiduMap = 0x7f0b00e3;
	public static final int battery_saver_swith = 0x7f0b00e4;
	public static final int battery_voltage = 0x7f0b00e5;
	public static final int beeper_swith = 0x7f0b00e6;

	public static final int begin = 0x7f0b00e7;
	public static final int body_system = 0x7f0b00e8;
	public static final int cancel = 0x7f0b00e9;
	public static final int carSpeed_m = 0x7f0b00ea;
	public static final int car_check = 0x7f0b00eb;
	public static final int car_detection = 0x7f0b00ec;
	public static final int carno_exists = 0x7f0b00ed;
	public static final int center_number = 0x7f0b00ee;
	public static final int change_password = 0x7f0b00ef;
	public static final int change_password_fail = 0x7f0b00f0;
	public static final int change_password_success = 0x7f0b00f1;
	public static final int checkGPS_PS = 0x7f0b00f2;
	public static final int checkTime = 0x7f0b00f3;
	public static final int check_parameter = 0x7f0b00f4;
	public static final int clear_all = 0x7f0b00f5;
	public static final int clear_all_note = 0x7f0b00f6;
	public static final int close = 0x7f0b00f7;
	public static final int close_door = 0x7f0b00f8;
	public static final int closed = 0x7f0b00f9;
	public static final int codeDetail = 0x7f0b00fa;
	public static final int code_error = 0x7f0b00fb;
	public static final int code_frequently = 0x7f0b00fc;
	public static final int code_sendSuccess = 0x7f0b00fd;
	public static final int code_timeout = 0x7f0b00fe;
	public static final int command_invalid = 0x7f0b00ff;
	public static final int command_save = 0x7f0b0100;
	public static final int command_saved = 0x7f0b0101;
	public static final int command_send_failed = 0x7f0b0102;
	public static final int command_sending = 0x7f0b0103;
	public static final int commandsending = 0x7f0b0104;
	public static final int commandsendsuccess = 0x7f0b0105;
	public static final int commandsendtimeout = 0x7f0b0106;
	public static final int commandsendwaitresponse = 0x7f0b0107;
	public static final int commandwaitsend = 0x7f0b0108;
	/**
	 * The common_google_play_services_* names are the ones the Google Play services library uses
	 * for its own prompts. They sit in the same block and are sorted among the app's own names, so
	 * their IDs move along with the rest.
	 */
	public static final int common_google_play_services_enable_button = 0x7f0b0109;
	public static final int common_google_play_services_enable_text = 0x7f0b010a;
	public static final int common_google_play_services_enable_title = 0x7f0b010b;
	public static final int common_google_play_services_install_button = 0x7f0b010c;
	public static final int common_google_play_services_install_text = 0x7f0b010d;
	public static final int common_google_play_services_install_title = 0x7f0b010e;
	public static final int common_google_play_services_notification_channel_name = 0x7f0b010f;
	public static final int common_google_play_services_notification_ticker = 0x7f0b0110;
	public static final int common_google_play_services_unknown_issue = 0x7f0b0111;
	public static final int common_google_play_services_unsupported_text = 0x7f0b0112;
	public static final int common_google_play_services_update_button = 0x7f0b0113;
	public static final int common_google_play_services_update_text = 0x7f0b0114;
	public static final int common_google_play_services_update_title = 0x7f0b0115;
	public static final int common_google_play_services_updating_text = 0x7f0b0116;
	public static final int common_google_play_services_wear_update_text = 0x7f0b0117;
	public static final int common_open_on_phone = 0x7f0b0118;
	public static final int common_signin_button_text = 0x7f0b0119;
	public static final int common_signin_button_text_long = 0x7f0b011a;
	public static final int complete = 0x7f0b011b;
	public static final int completed = 0x7f0b011c;
	public static final int confirm = 0x7f0b011d;
	public static final int confirm_login_password1 = 0x7f0b011e;
	public static final int confirm_login_password2 = 0x7f0b011f;
	public static final int confirm_password = 0x7f0b0120;
	public static final int confirm_password_error = 0x7f0b0121;
	public static final int contact = 0x7f0b0122;
	public static final int contactphone = 0x7f0b0123;
	public static final int control = 0x7f0b0124;
	public static final int coolant_temperature = 0x7f0b0125;
	public static final int course = 0x7f0b0126;
	public static final int course_E = 0x7f0b0127;
	public static final int course_EN = 0x7f0b0128;
	public static final int course_ES = 0x7f0b0129;
	public static final int course_N = 0x7f0b012a;
	public static final int course_S = 0x7f0b012b;
	public static final int course_W = 0x7f0b012c;
	public static final int course_WN = 0x7f0b012d;
	public static final int course_WS = 0x7f0b012e;
	public static final int createTime = 0x7f0b012f;
	public static final int current_fault = 0x7f0b0130;
	public static final int current_mileage = 0x7f0b0131;
	public static final int customer = 0x7f0b0132;
	public static final int customername = 0x7f0b0133;
	public static final int cut_off_oil = 0x7f0b0134;
	public static final int d1_desc = 0x7f0b0135;
	public static final int danger = 0x7f0b0136;
	public static final int data_flow = 0x7f0b0137;
	public static final int day = 0x7f0b0138;
	public static final int del = 0x7f0b0139;
	public static final int del_selected = 0x7f0b013a;
	public static final int del_speed_alarm = 0x7f0b013b;
	public static final int deleteDevice = 0x7f0b013c;
	public static final int deleteElectronic = 0x7f0b013d;
	public static final int deleteFailed = 0x7f0b013e;
	public static final int deleteSuccess = 0x7f0b013f;
	public static final int detection_completed = 0x7f0b0140;
	public static final int deviceID = 0x7f0b0141;
	public static final int device_id = 0x7f0b0142;
	public static final int device_id_not_exists = 0x7f0b0143;
	public static final int device_name = 0x7f0b0144;
	public static final int device_notexist = 0x7f0b0145;
	public static final int device_offline = 0x7f0b0146;
	public static final int device_password = 0x7f0b0147;
	public static final int devicecarno = 0x7f0b0148;
	public static final int deviceexpreid = 0x7f0b0149;
	public static final int deviceinfo = 0x7f0b014a;
	public static final int devicemodel = 0x7f0b014b;
	public static final int devicename = 0x7f0b014c;
	public static final int devicephone = 0x7f0b014d;
	public static final int devicesn = 0x7f0b014e;
	public static final int distance_between_you_and_car = 0x7f0b014f;
	public static final int down_key_name = 0x7f0b0150;
	public static final int driven_distance = 0x7f0b0151;
	public static final int driving = 0x7f0b0152;
	public static final int editelEctronic = 0x7f0b0153;
	public static final int email = 0x7f0b0154;
	public static final int emailFormatError = 0x7f0b0155;
	public static final int emails1 = 0x7f0b0156;
	public static final int emails1_des = 0x7f0b0157;
	public static final int emails2 = 0x7f0b0158;
	public static final int emails2_des = 0x7f0b0159;
	public static final int emails_des = 0x7f0b015a;
	public static final int enable = 0x7f0b015b;
	public static final int endTime = 0x7f0b015c;
	public static final int engine_load = 0x7f0b015d;
	public static final int engine_speed = 0x7f0b015e;
	public static final int error = 0x7f0b015f;
	public static final int exceed_limit = 0x7f0b0160;
	public static final int failure_pay = 0x7f0b0161;
	public static final int faq = 0x7f0b0162;
	public static final int filter_LBS = 0x7f0b0163;
	public static final int filter_Wifi = 0x7f0b0164;
	public static final int find_device_switch = 0x7f0b0165;
	public static final int finish = 0x7f0b0166;
	public static final int flash = 0x7f0b0167;
	public static final int forgot = 0x7f0b0168;
	public static final int fraction = 0x7f0b0169;
	public static final int fuel_consumption = 0x7f0b016a;
	public static final int fuel_pressure_measurement = 0x7f0b016b;
	public static final int getdataerror = 0x7f0b016c;
	public static final int googleMap = 0x7f0b016d;
	public static final int gps_close = 0x7f0b016e;
	public static final int gps_location_30 = 0x7f0b016f;
	public static final int gps_location_3600 = 0x7f0b0170;
	public static final int gps_location_43200 = 0x7f0b0171;
	public static final int gps_location_86400 = 0x7f0b0172;
	public static final int gpsswitch = 0x7f0b0173;
	public static final int hour = 0x7f0b0174;
	public static final int hunderd_fuel = 0x7f0b0175;
	public static final int incorrect_device_info = 0x7f0b0176;
	public static final int inputamount = 0x7f0b0177;
	public static final int instantaneous_fuel_consumption = 0x7f0b0178;
	public static final int intake_abs_pressure = 0x7f0b0179;
	public static final int intake_air_temperature = 0x7f0b017a;
	public static final int internet_system = 0x7f0b017b;
	public static final int intput_code_empty = 0x7f0b017c;
	public static final int intput_device_name_empty = 0x7f0b017d;
	public static final int intput_device_sn_empty = 0x7f0b017e;
	public static final int intput_password_empty = 0x7f0b017f;
	public static final int intput_password_length_error = 0x7f0b0180;
	public static final int item = 0x7f0b0181;
	public static final int km = 0x7f0b0182;
	public static final int languageAndTimeZone = 0x7f0b0183;
	public static final int language_cn = 0x7f0b0184;
	public static final int language_en = 0x7f0b0185;
	public static final int last_update = 0x7f0b0186;
	public static final int lat = 0x7f0b0187;
	public static final int led = 0x7f0b0188;
	public static final int led2 = 0x7f0b0189;
	public static final int led_close = 0x7f0b018a;
	public static final int led_flicker = 0x7f0b018b;
	public static final int led_open = 0x7f0b018c;
	public static final int lng = 0x7f0b018d;
	public static final int loading = 0x7f0b018e;
	public static final int location = 0x7f0b018f;
	public static final int login = 0x7f0b0190;
	public static final int login_password1 = 0x7f0b0191;
	public static final int login_password2 = 0x7f0b0192;
	public static final int loginbyPlate = 0x7f0b0193;
	public static final int loginbyUserName = 0x7f0b0194;
	public static final int loging = 0x7f0b0195;
	public static final int logout = 0x7f0b0196;
	public static final int long_standby_time = 0x7f0b0197;
	public static final int low_battery_alarm = 0x7f0b0198;
	public static final int malfunction = 0x7f0b0199;
	public static final int maximum_speed = 0x7f0b019a;
	public static final int mile = 0x7f0b019b;
	public static final int mileage = 0x7f0b019c;
	public static final int minute = 0x7f0b019d;
	public static final int monitor = 0x7f0b019e;
	public static final int monthly = 0x7f0b019f;
	public static final int movement = 0x7f0b01a0;
	public static final int moving_alarm_swith = 0x7f0b01a1;
	public static final int name = 0x7f0b01a2;
	public static final int name_empty = 0x7f0b01a3;
	public static final int new_password = 0x7f0b01a4;
	public static final int new_password_cannot_be_empty = 0x7f0b01a5;
	public static final int new_password_length_error = 0x7f0b01a6;
	public static final int noFailure = 0x7f0b01a7;
	public static final int no_permission = 0x7f0b01a8;
	public static final int no_result = 0x7f0b01a9;
	public static final int no_results = 0x7f0b01aa;
	public static final int noalipay = 0x7f0b01ab;
	public static final int nocarnumber = 0x7f0b01ac;
	public static final int nodevice = 0x7f0b01ad;
	public static final int nopay = 0x7f0b01ae;
	public static final int not_support = 0x7f0b01af;
	public static final int not_support_google_map = 0x7f0b01b0;
	public static final int notenabled = 0x7f0b01b1;
	public static final int notice = 0x7f0b01b2;
	public static final int number = 0x7f0b01b3;
	public static final int number_Idle_speed = 0x7f0b01b4;
	public static final int number_acceleration = 0x7f0b01b5;
	public static final int number_slow_down = 0x7f0b01b6;
	public static final int number_speeding = 0x7f0b01b7;
	public static final int number_turn = 0x7f0b01b8;
	public static final int obd_Unresolved_failure_code = 0x7f0b01b9;
	public static final int obd_abnormal = 0x7f0b01ba;
	public static final int obd_average_fuel_consumption = 0x7f0b01bb;
	public static final int obd_battery_voltage = 0x7f0b01bc;
	public static final int obd_control_module_voltage = 0x7f0b01bd;
	public static final int obd_detection = 0x7f0b01be;
	public static final int obd_driving_distance_after_fault_lights = 0x7f0b01bf;
	public static final int obd_engine_running_time = 0x7f0b01c0;
	public static final int obd_engine_speed = 0x7f0b01c1;
	public static final int obd_fault_information = 0x7f0b01c2;
	public static final int obd_fuel_level = 0x7f0b01c3;
	public static final int obd_hard_acceleration_times = 0x7f0b01c4;
	public static final int obd_hot_start_time = 0x7f0b01c5;
	public static final int obd_hunderd_fuel_under_the_current_speed = 0x7f0b01c6;
	public static final int obd_isnormal = 0x7f0b01c7;
	public static final int obd_max_speed = 0x7f0b01c8;
	public static final int obd_mileage_after_install = 0x7f0b01c9;
	public static final int obd_normal = 0x7f0b01ca;
	public static final int obd_one_way_fuel_consumption = 0x7f0b01cb;
	public static final int obd_pls_input_1 = 0x7f0b01cc;
	public static final int obd_pls_input_11 = 0x7f0b01cd;
	public static final int obd_pls_input_1_m = 0x7f0b01ce;
	public static final int obd_pls_input_2 = 0x7f0b01cf;
	public static final int obd_pls_input_3 = 0x7f0b01d0;
	public static final int obd_pls_input_4 = 0x7f0b01d1;
	public static final int obd_pls_input_5 = 0x7f0b01d2;
	public static final int obd_pls_input_6 = 0x7f0b01d3;
	public static final int obd_resolved_failure_code = 0x7f0b01d4;
	public static final int obd_singel_driving_time = 0x7f0b01d5;
	public static final int obd_singel_idle_time = 0x7f0b01d6;
	public static final int obd_single_idle_fuel_consumption = 0x7f0b01d7;
	public static final int obd_single_mileage = 0x7f0b01d8;
	public static final int obd_speed = 0x7f0b01d9;
	public static final int obd_total_fuel_consumption = 0x7f0b01da;
	public static final int obd_total_mileage = 0x7f0b01db;
	public static final int obd_water = 0x7f0b01dc;
	public static final int off_alarm_switch = 0x7f0b01dd;

	public static final int offline = 0x7f0b01de;
	public static final int offlinemap = 0x7f0b01df;
	public static final int oiloff = 0x7f0b01e0;
	public static final int oilon = 0x7f0b01e1;
	public static final int old_password = 0x7f0b01e2;
	public static final int old_password_cannot_be_empty = 0x7f0b01e3;
	public static final int online = 0x7f0b01e4;
	public static final int open = 0x7f0b01e5;
	public static final int open_door = 0x7f0b01e6;
	public static final int orderid = 0x7f0b01e7;
	public static final int orderinfo = 0x7f0b01e8;
	public static final int overspeed_alerm = 0x7f0b01e9;
	public static final int overspeed_alert = 0x7f0b01ea;
	public static final int paid = 0x7f0b01eb;
	public static final int parameter_error = 0x7f0b01ec;
	public static final int parkingTime = 0x7f0b01ed;
	public static final int password = 0x7f0b01ee;
	public static final int password_cannot_be_null = 0x7f0b01ef;
	public static final int password_is_incorrect = 0x7f0b01f0;
	public static final int password_simple_ps = 0x7f0b01f1;
	public static final int password_simple_ps2 = 0x7f0b01f2;
	public static final int paying = 0x7f0b01f3;
	public static final int paystatus = 0x7f0b01f4;
	public static final int paytime = 0x7f0b01f5;
	public static final int percentage_of_oil = 0x7f0b01f6;
	public static final int plate = 0x7f0b01f7;
	public static final int plate_cannot_be_null = 0x7f0b01f8;
	public static final int plate_or_password_error = 0x7f0b01f9;
	public static final int point_empty = 0x7f0b01fa;
	public static final int point_error = 0x7f0b01fb;
	public static final int position = 0x7f0b01fc;
	public static final int power_system = 0x7f0b01fd;
	public static final int privacyPolicy = 0x7f0b01fe;
	public static final int privacy_agree = 0x7f0b01ff;
	public static final int privacy_content = 0x7f0b0200;
	public static final int privacy_content_check = 0x7f0b0201;
	public static final int privacy_content_check_alert = 0x7f0b0202;
	public static final int privacy_disagree = 0x7f0b0203;
	public static final int privacy_title = 0x7f0b0204;
	public static final int process = 0x7f0b0205;
	public static final int progress = 0x7f0b0206;
	public static final int pwd_change_note = 0x7f0b0207;
	public static final int radius = 0x7f0b0208;
	public static final int radius_empty = 0x7f0b0209;
	public static final int radius_error = 0x7f0b020a;
	public static final int radius_error_100 = 0x7f0b020b;
	public static final int re_examination = 0x7f0b020c;
	public static final int real_time_tracking = 0x7f0b020d;
	public static final int recharge = 0x7f0b020e;
	public static final int recharge_mileage = 0x7f0b020f;
	public static final int recharge_record = 0x7f0b0210;
	public static final int rechargeamount = 0x7f0b0211;
	public static final int refresh_timeout = 0x7f0b0212;
	public static final int refund = 0x7f0b0213;
	public static final int reg = 0x7f0b0214;
	public static final int reg_account = 0x7f0b0215;
	public static final int register = 0x7f0b0216;
	public static final int remember = 0x7f0b0217;
	public static final int remote_restart = 0x7f0b0218;
	/**
	 * remove_alarm_switch and remove_alarm_swith differ by one letter and are two entries with
	 * separate IDs and possibly different text. Code must name the one it means exactly.
	 */
	public static final int remove_alarm_switch = 0x7f0b0219;
	public static final int remove_alarm_swith = 0x7f0b021a;
	public static final int removefence = 0x7f0b021b;
	public static final int required_field_is_empty = 0x7f0b021c;
	public static final int reset_password = 0x7f0b021d;
	public static final int reset_password_success = 0x7f0b021e;
	public static final int responsetime = 0x7f0b021f;
	public static final int rest = 0x7f0b0220;
	public static final int rest_note = 0x7f0b0221;
	public static final int restore_oil = 0x7f0b0222;
	public static final int return_whithout_save = 0x7f0b0223;
	public static final int rmb = 0x7f0b0224;
	public static final int run_note = 0x7f0b0225;
	public static final int run_play = 0x7f0b0226;
	public static final int saveSucess = 0x7f0b0227;
	public static final int savefailed = 0x7f0b0228;
	public static final int search = 0x7f0b0229;
	public static final int searching_please_wait = 0x7f0b022a;
	public static final int second = 0x7f0b022b;
	public static final int selectpoint = 0x7f0b022c;
	public static final int sendCode = 0x7f0b022d;
	public static final int sendtime = 0x7f0b022e;
	public static final int sentinel_tracking = 0x7f0b022f;
	public static final int sentinel_tracking_close = 0x7f0b0230;
	public static final int server = 0x7f0b0231;
	public static final int server_cannot_be_null = 0x7f0b0232;
	public static final int serviceName = 0x7f0b0233;
	public static final int servicePhone = 0x7f0b0234;
	public static final int set_APN_name = 0x7f0b0235;
	public static final int set_APN_pwd = 0x7f0b0236;
	public static final int set_APN_username = 0x7f0b0237;
	public static final int set_device_language = 0x7f0b0238;
	public static final int set_device_timezone = 0x7f0b0239;
	public static final int set_overspeed = 0x7f0b023a;
	public static final int set_overspeed_des = 0x7f0b023b;
	public static final int set_overspeed_des2 = 0x7f0b023c;
	public static final int set_overspeed_des_m = 0x7f0b023d;
	public static final int set_password = 0x7f0b023e;
	public static final int set_speed_alarm = 0x7f0b023f;
	public static final int set_upload_interval = 0x7f0b0240;
	public static final int setfence = 0x7f0b0241;
	public static final int setting = 0x7f0b0242;
	public static final int share = 0x7f0b0243;
	public static final int share_delete = 0x7f0b0244;
	public static final int share_period = 0x7f0b0245;
	/**
	 * Order is by characters, not by the number in the name. '0' (0x30) sorts before '2' (0x32),
	 * so share_period_10080 takes 0x0246 ahead of share_period_120 at 0x0247, and share_period_60
	 * comes last at 0x024b.
	 */
	public static final int share_period_10080 = 0x7f0b0246;
	public static final int share_period_120 = 0x7f0b0247;
	public static final int share_period_1440 = 0x7f0b0248;
	public static final int share_period_30 = 0x7f0b0249;
	public static final int share_period_43200 = 0x7f0b024a;
	public static final int share_period_60 = 0x7f0b024b;
	public static final int share_title = 0x7f0b024c;
	public static final int show_all = 0x7f0b024d;
	public static final int show_all_points = 0x7f0b024e;
	public static final int show_stay_points = 0x7f0b024f;
	public static final int showlbs = 0x7f0b0250;
	public static final int showwifi = 0x7f0b0251;
	public static final int shutdown = 0x7f0b0252;
	public static final int sign_in_with = 0x7f0b0253;
	public static final int sim = 0x7f0b0254;
	public static final int sim_activation = 0x7f0b0255;
	public static final int sim_activation_alert = 0x7f0b0256;
	public static final int sim_alert_close = 0x7f0b0257;
	public static final int sim_recharge = 0x7f0b0258;
	public static final int sim_recharge2 = 0x7f0b0259;
	public static final int sim_recharge_alert = 0x7f0b025a;
	public static final int single_location = 0x7f0b025b;
	public static final int sms_touchuan = 0x7f0b025c;
	public static final int sosnumber = 0x7f0b025d;
	public static final int spd_desc = 0x7f0b025e;
	public static final int spd_desc_m = 0x7f0b025f;
	public static final int speed = 0x7f0b0260;
	public static final int speed_units = 0x7f0b0261;
	public static final int startTime = 0x7f0b0262;
	public static final int stationary = 0x7f0b0263;
	public static final int status_bar_notification_info_overflow = 0x7f0b0264;
	public static final int stroke_report = 0x7f0b0265;
	public static final int successful_copy = 0x7f0b0266;
	public static final int successful_payment = 0x7f0b0267;
	public static final int sure_send_command = 0x7f0b0268;
	public static final int sure_to_del = 0x7f0b0269;
	public static final int sure_to_delete = 0x7f0b026a;
	public static final int sure_to_exit = 0x7f0b026b;
	public static final int sure_to_logout = 0x7f0b026c;
	public static final int temperature_h = 0x7f0b026d;
	public static final int temperature_l = 0x7f0b026e;
	public static final int temperature_range = 0x7f0b026f;
	public static final int termsConditions = 0x7f0b0270;
	public static final int test_Report = 0x7f0b0271;
	public static final int the_meter_shows = 0x7f0b0272;
	public static final int third_login = 0x7f0b0273;
	public static final int third_login_Cancel = 0x7f0b0274;
	public static final int third_login_apple = 0x7f0b0275;
	public static final int third_login_apple_login = 0x7f0b0276;
	public static final int third_login_bind = 0x7f0b0277;
	public static final int third_login_bind_content_apple = 0x7f0b0278;
	public static final int third_login_bind_content_facebook = 0x7f0b0279;
	public static final int third_login_bind_content_google = 0x7f0b027a;
	public static final int third_login_bind_failed_2030 = 0x7f0b027b;
	public static final int third_login_bind_failed_2031 = 0x7f0b027c;
	public static final int third_login_bind_success = 0x7f0b027d;
	public static final int third_login_bind_title_apple = 0x7f0b027e;
	public static final int third_login_bind_title_facebook = 0x7f0b027f;
	public static final int third_login_bind_title_google = 0x7f0b0280;
	public static final int third_login_desc = 0x7f0b0281;
	public static final int third_login_error = 0x7f0b0282;
	public static final int third_login_facebook = 0x7f0b0283;
	public static final int third_login_facebook_login = 0x7f0b0284;
	public static final int third_login_google = 0x7f0b0285;
	public static final int third_login_google_login = 0x7f0b0286;
	public static final int third_login_unbind_content_apple = 0x7f0b0287;
	public static final int third_login_unbind_content_facebook = 0x7f0b0288;
	public static final int third_login_unbind_content_google = 0x7f0b0289;
	public static final int third_login_unbind_failed = 0x7f0b028a;
	public static final int third_login_unbind_success = 0x7f0b028b;
	public static final int third_login_unbind_title_apple = 0x7f0b028c;
	public static final int third_login_unbind_title_facebook = 0x7f0b028d;
	public static final int third_login_unbind_title_google = 0x7f0b028e;
	public static final int throttle_position = 0x7f0b028f;
	public static final int timeZone = 0x7f0b0290;
	public static final int time_10_180_second = 0x7f0b0291;
	public static final int time_1_240_hour = 0x7f0b0292;
	public static final int time_2_24_hour = 0x7f0b0293;
	public static final int time_2_48_hour = 0x7f0b0294;
	public static final int time_5_360_minute = 0x7f0b0295;
	public static final int time_5_4320_minute = 0x7f0b0296;
	public static final int timing_GPS_off = 0x7f0b0297;
	public static final int timing_GPS_on = 0x7f0b0298;
	public static final int timing_tracking = 0x7f0b0299;
	public static final int timing_upload = 0x7f0b029a;
	public static final int tips = 0x7f0b029b;
	public static final int tips_desc = 0x7f0b029c;
	public static final int today = 0x7f0b029d;
	/**
	 * today, today1 and today_fuel follow the shared-prefix rule. The bare name comes first, then
	 * '1' (0x31), then '_' (0x5F), giving 0x029d, 0x029e and 0x029f.
	 */
	public static final int today1 = 0x7f0b029e;
	public static final int today_fuel = 0x7f0b029f;
	public static final int today_mileage = 0x7f0b02a0;
	public static final int today_mileage_m = 0x7f0b02a1;
	public static final int top_up = 0x7f0b02a2;
	public static final int total_mileage = 0x7f0b02a3;
	public static final int total_mileage2 = 0x7f0b02a4;
	public static final int total_mileage_m = 0x7f0b02a5;
	public static final int tracking_once = 0x7f0b02a6;
	public static final int under_system = 0x7f0b02a7;
	public static final int unit = 0x7f0b02a8;
	public static final int up_key_name = 0x7f0b02a9;
	public static final int upload_frequency = 0x7f0b02aa;
	public static final int upload_interval = 0x7f0b02ab;
	public static final int upload_interval2 = 0x7f0b02ac;
	/**
	 * The same character order puts upload_interval2_180 (0x02ad) before _30, _3600, _60 and _600
	 * (0x02b1). Likewise upload_interval3_86400 ends that run at 0x02b7.
	 */
	public static final int upload_interval2_180 = 0x7f0b02ad;
	public static final int upload_interval2_30 = 0x7f0b02ae;
	public static final int upload_interval2_3600 = 0x7f0b02af;
	public static final int upload_interval2_60 = 0x7f0b02b0;
	public static final int upload_interval2_600 = 0x7f0b02b1;
	public static final int upload_interval3_10 = 0x7f0b02b2;
	public static final int upload_interval3_30 = 0x7f0b02b3;
	public static final int upload_interval3_3600 = 0x7f0b02b4;
	public static final int upload_interval3_60 = 0x7f0b02b5;
	public static final int upload_interval3_600 = 0x7f0b02b6;
	public static final int upload_interval3_86400 = 0x7f0b02b7;
	public static final int upload_interval_Custom = 0x7f0b02b8;
	public static final int upload_interval_Range = 0x7f0b02b9;
	public static final int user_is_exits = 0x7f0b02ba;
	public static final int user_not_exits = 0x7f0b02bb;
	public static final int userinfo = 0x7f0b02bc;
	public static final int username = 0x7f0b02bd;
	public static final int username_cannot_be_null = 0x7f0b02be;
	public static final int username_or_password_error = 0x7f0b02bf;
	public static final int verification_code = 0x7f0b02c0;
	public static final int verification_code1 = 0x7f0b02c1;
	public static final int verification_code2 = 0x7f0b02c2;
	public static final int vibration_alarm_switch = 0x7f0b02c3;
	public static final int vibration_motor = 0x7f0b02c4;
	public static final int view_on_map = 0x7f0b02c5;
	public static final int walk_lowActive = 0x7f0b02c6;
	public static final int walk_note = 0x7f0b02c7;
	public static final int waring = 0x7f0b02c8;
	public static final int waring_internet_error = 0x7f0b02c9;
	public static final int waring_start_time_is_after_end = 0x7f0b02ca;
	public static final int waring_time = 0x7f0b02cb;
	public static final int weekly = 0x7f0b02cc;
	public static final int work_pattern = 0x7f0b02cd;
	/**
	 * yesterDay and yesterday are distinct entries. Upper-case 'D' (0x44) sorts before 'd' (0x64),
	 * so yesterDay takes 0x02ce and yesterday 0x02cf.
	 */
	public static final int yesterDay = 0x7f0b02ce;
	/**
	 * Last entry at 0x02cf, that is 719, so the block holds 720 strings numbered 0 through 719.
	 */
	public static final int yesterday = 0x7f0b02cf;

	/**
	 * The only constructor is private and the class has no methods, so it is never instantiated
	 * and is read only through its static fields.
	 */
	private R$string() {}
}
