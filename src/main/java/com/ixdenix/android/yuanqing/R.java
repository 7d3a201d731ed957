package com.ixdenix.android.yuanqing;

public final class R {

    public static final class styleable {


        public static final int[] CircleImageView = {
            0x7f01000a, 0x7f01000b
        };

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_width = 0;
        public static final int[] CropImageView = {
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };

        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 1;
        public static final int[] CustomHalfProgress = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017
        };

        public static final int CustomHalfProgress_bgEndColor = 5;

        public static final int CustomHalfProgress_bgMiddleColor = 4;

        public static final int CustomHalfProgress_bgStartColor = 3;

        public static final int CustomHalfProgress_endAngle = 1;

        public static final int CustomHalfProgress_indicator = 8;

        public static final int CustomHalfProgress_progressColor = 6;

        public static final int CustomHalfProgress_roundCap = 7;

        public static final int CustomHalfProgress_roundWidth = 2;

        public static final int CustomHalfProgress_startAngle = 0;

        public static final int[] DropDownView = {
            0x7f010018, 0x7f010019
        };

        public static final int DropDownView_hint = 1;

        public static final int DropDownView_items = 0;

        public static final int[] DualProgressBar = {
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };

        public static final int DualProgressBar_centerArea = 1;

        public static final int DualProgressBar_leftArea = 0;

        public static final int DualProgressBar_maxValue = 3;

        public static final int DualProgressBar_minValue = 4;

        public static final int DualProgressBar_rightArea = 2;

        public static final int[] HorizontalPicker = {
            android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.marqueeRepeatLimit, 0x7f01001f,
            0x7f010020, 0x7f010021
        };

        public static final int HorizontalPicker_android_ellipsize = 2;

        public static final int HorizontalPicker_android_marqueeRepeatLimit = 3;

        public static final int HorizontalPicker_android_textColor = 1;

        public static final int HorizontalPicker_android_textSize = 0;

        public static final int HorizontalPicker_dividerSize = 5;

        public static final int HorizontalPicker_sideItems = 6;

        public static final int HorizontalPicker_values = 4;

        public static final int[] PageIndexView = {
            0x7f010022, 0x7f010023, 0x7f010024
        };

        public static final int PageIndexView_index_selector = 2;

        public static final int PageIndexView_index_size = 0;

        public static final int PageIndexView_interval_margin = 1;

        public static final int[] TitleBar = {
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
        };

        public static final int TitleBar_leftButtonVisible = 3;

        public static final int TitleBar_rightButtonVisible = 4;

        public static final int TitleBar_rightText = 1;

        public static final int TitleBar_rightTextImg = 2;

        public static final int TitleBar_titleText = 0;

    }

    public static final class style {

        public static final int AlertDialogTheme = 0x7f0b0000;

        public static final int AppBaseTheme = 0x7f0b0001;

        public static final int AppTheme = 0x7f0b0002;

        public static final int BaseDialogTheme = 0x7f0b0003;

        public static final int BlueBtnStyle = 0x7f0b0004;

        public static final int Crop = 0x7f0b0005;

        public static final int Crop_ActionButton = 0x7f0b0006;

        public static final int Crop_ActionButtonText = 0x7f0b0007;

        public static final int Crop_ActionButtonText_Cancel = 0x7f0b0008;

        public static final int Crop_ActionButtonText_Done = 0x7f0b0009;

        public static final int Crop_DoneCancelBar = 0x7f0b000a;

        public static final int EditTextStyle = 0x7f0b000b;

        public static final int EditTextStyleNoLine = 0x7f0b000c;

        public static final int GrayBtnStyle = 0x7f0b000d;

        public static final int GreenBtnStyle = 0x7f0b000e;

        public static final int OrangeBtnStyle = 0x7f0b000f;

        public static final int SmallGreenBtn = 0x7f0b0010;

        public static final int SmallOrangeBtn = 0x7f0b0011;

        public static final int YellowBtnStyle = 0x7f0b0012;

        public static final int bottom_dialog = 0x7f0b0013;

        public static final int day_text_style = 0x7f0b0014;

        public static final int dialog = 0x7f0b0015;

        public static final int divider = 0x7f0b0016;

        public static final int right_dialog = 0x7f0b0017;

        public static final int select_divider = 0x7f0b0018;

        public static final int theme1 = 0x7f0b0019;

        public static final int theme2 = 0x7f0b001a;

        public static final int theme3 = 0x7f0b001b;

        public static final int theme4 = 0x7f0b001c;

        public static final int theme5 = 0x7f0b001d;

        public static final int week_text_style = 0x7f0b001e;

    }

    public static final class string {


        public static final int AV_ER_EXCEED_MAX_SESSION = 0x7f07001b;

        public static final int AV_ER_FAIL_CREATE_THREAD = 0x7f07001c;

        public static final int AV_ER_INVALID_ARG = 0x7f07001d;

        public static final int AV_ER_INVALID_SID = 0x7f07001e;

        public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = 0x7f07001f;

        public static final int AV_ER_SERV_NO_RESPONSE = 0x7f070020;

        public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = 0x7f070021;

        public static final int AV_ER_TIMEOUT = 0x7f070022;

        public static final int Delete_All_Photos = 0x7f070023;

        public static final int ERROR_CODE = 0x7f070024;

        public static final int EXIST_USER = 0x7f070025;

        public static final int EXITBEGARD_ERROR = 0x7f070026;

        public static final int FAIL_ASSOCIATE = 0x7f070027;

        public static final int FAIL_UPLOAD = 0x7f070028;

        public static final int IMEI_number = 0x7f070029;

        public static final int INVALID_CODE = 0x7f07002a;

        public static final int INVALID_DEVICE = 0x7f07002b;

        public static final int INVALID_FACTORY = 0x7f07002c;

        public static final int INVALID_OLD_PWD = 0x7f07002d;

        public static final int INVALID_PHONE = 0x7f07002e;

        public static final int INVALID_PHONE_CODE = 0x7f07002f;

        public static final int INVALID_POINTS = 0x7f070030;

        public static final int INVALID_PRODUCT = 0x7f070031;

        public static final int INVALID_PWD = 0x7f070032;

        public static final int INVALID_TERMINAL_CATEGORY = 0x7f070033;

        public static final int INVALID_TOKEN_ERROR = 0x7f070034;

        public static final int INVALID_USER = 0x7f070035;

        public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = 0x7f070036;

        public static final int IOTC_ER_CONNECT_IS_CALLING = 0x7f070037;

        public static final int IOTC_ER_DEVICE_NOT_LISTENING = 0x7f070038;

        public static final int IOTC_ER_EXCEED_MAX_SESSION = 0x7f070039;

        public static final int IOTC_ER_FAIL_GET_LOCAL_IP = 0x7f07003a;

        public static final int IOTC_ER_FAIL_RESOLVE_HOSTNAME = 0x7f07003b;

        public static final int IOTC_ER_NOT_INITIALIZED = 0x7f07003c;

        public static final int IOTC_ER_SERVER_NOT_RESPONSE = 0x7f07003d;

        public static final int IOTC_ER_TIMEOUT = 0x7f07003e;

        public static final int IOTC_ER_UNLICENSE = 0x7f07003f;

        public static final int NAME_TIME_NOT_ENOUGH = 0x7f070040;

        public static final int NONE_CODE = 0x7f070041;

        public static final int OLD_PASSWORD_ERROR = 0x7f070042;

        public static final int PASSWORD_ERROR = 0x7f070043;

        public static final int PHONE_EXISTS = 0x7f070044;

        public static final int REGISTER_USER = 0x7f070045;

        public static final int REQUEST_PARAM_FORMAT_ERROR = 0x7f070046;

        public static final int REQUEST_PARAM_MISS = 0x7f070047;

        public static final int SOS_number = 0x7f070048;

        public static final int SOS_number_declare = 0x7f070049;

        public static final int SYSTEM_ERROR = 0x7f07004a;

        public static final int UMAppUpdate = 0x7f070000;

        public static final int UMBreak_Network = 0x7f070001;

        public static final int UMDialog_InstallAPK = 0x7f070002;

        public static final int UMGprsCondition = 0x7f070003;

        public static final int UMIgnore = 0x7f070004;

        public static final int UMNewVersion = 0x7f070005;

        public static final int UMNotNow = 0x7f070006;

        public static final int UMTargetSize = 0x7f070007;

        public static final int UMToast_IsUpdating = 0x7f070008;

        public static final int UMUpdateCheck = 0x7f07004b;

        public static final int UMUpdateContent = 0x7f070009;

        public static final int UMUpdateNow = 0x7f07000a;

        public static final int UMUpdateSize = 0x7f07000b;

        public static final int UMUpdateTitle = 0x7f07000c;

        public static final int UNKNOWN_ERROR = 0x7f07004c;

        public static final int abnormal_heartbeat = 0x7f07004d;

        public static final int abnormal_sensor = 0x7f07004e;

        public static final int abnormal_sleep_hint = 0x7f07004f;

        public static final int account_add = 0x7f070050;

        public static final int account_associated = 0x7f070051;

        public static final int account_associated_notify = 0x7f070052;

        public static final int add = 0x7f070053;

        public static final int add_account_associated = 0x7f070054;

        public static final int add_beguard = 0x7f070055;

        public static final int add_button = 0x7f070056;

        public static final int add_camera_way1 = 0x7f070057;

        public static final int add_camera_way1_description = 0x7f070058;

        public static final int add_camera_way1_description2 = 0x7f070059;

        public static final int add_camera_way2 = 0x7f07005a;

        public static final int add_device = 0x7f07005b;

        public static final int add_device_associated = 0x7f07005c;

        public static final int add_device_way = 0x7f07005d;

        public static final int add_new_alert = 0x7f07005e;

        public static final int add_new_beguard = 0x7f07005f;

        public static final int add_new_black_list = 0x7f070060;

        public static final int add_new_black_num = 0x7f070061;

        public static final int add_new_pens = 0x7f070062;

        public static final int add_new_white_list = 0x7f070063;

        public static final int add_new_white_num = 0x7f070064;

        public static final int add_pen = 0x7f070065;

        public static final int add_pen_note = 0x7f070066;

        public static final int add_pen_success = 0x7f070067;

        public static final int add_route_time_zone = 0x7f070068;

        public static final int add_sound_alert = 0x7f070069;

        public static final int add_sound_alert_success = 0x7f07006a;

        public static final int add_time_note = 0x7f07006b;

        public static final int add_time_zone = 0x7f07006c;

        public static final int add_time_zone_success = 0x7f07006d;

        public static final int added_black_list = 0x7f07006e;

        public static final int added_pens = 0x7f07006f;

        public static final int added_white_list = 0x7f070070;

        public static final int adding = 0x7f070071;

        public static final int address = 0x7f070072;

        public static final int address_complete = 0x7f070073;

        public static final int after = 0x7f070074;

        public static final int age = 0x7f070075;

        public static final int album = 0x7f070076;

        public static final int album_image = 0x7f070077;

        public static final int album_video = 0x7f070078;

        public static final int alert_button_delete = 0x7f070079;

        public static final int alert_content = 0x7f07007a;

        public static final int alert_input_name = 0x7f07007b;

        public static final int alert_login = 0x7f07007c;

        public static final int alert_name_required = 0x7f07007d;

        public static final int all_day_calories = 0x7f07007e;

        public static final int all_day_distance = 0x7f07007f;

        public static final int all_day_step = 0x7f070080;

        public static final int already_sound_alert = 0x7f070081;

        public static final int alter = 0x7f070082;

        public static final int ap_name = 0x7f070083;

        public static final int app_name = 0x7f070084;

        public static final int apply_verification_code = 0x7f070085;

        public static final int apply_verification_code_notify = 0x7f070086;

        public static final int area = 0x7f070087;

        public static final int area_pick_info = 0x7f070088;

        public static final int associated_account = 0x7f070089;

        public static final int auto_upload = 0x7f07008a;

        public static final int avatar_upload_error = 0x7f07008b;

        public static final int baby_birthday = 0x7f07008c;

        public static final int baby_data = 0x7f07008d;

        public static final int baby_name = 0x7f07008e;

        public static final int back_to_chart = 0x7f07008f;

        public static final int before = 0x7f070090;

        public static final int begin = 0x7f070091;

        public static final int begin_date_can_not_after_end_date = 0x7f070092;

        public static final int begin_date_too_large_end_date = 0x7f070093;

        public static final int begin_time = 0x7f070094;

        public static final int beguard_info = 0x7f070095;

        public static final int beguard_info_upload_success = 0x7f070096;

        public static final int beguard_name = 0x7f070097;

        public static final int beguard_name1 = 0x7f070098;

        public static final int beguard_name2 = 0x7f070099;

        public static final int beguard_name3 = 0x7f07009a;

        public static final int beguard_name4 = 0x7f07009b;

        public static final int beguard_number = 0x7f07009c;

        public static final int beguard_number1 = 0x7f07009d;

        public static final int beguard_number2 = 0x7f07009e;

        public static final int beguard_number3 = 0x7f07009f;

        public static final int beguard_number4 = 0x7f0700a0;

        public static final int beguard_psd = 0x7f0700a1;

        public static final int beguard_set = 0x7f0700a2;

        public static final int birthday = 0x7f0700a3;

        public static final int birthday_required = 0x7f0700a4;

        public static final int birthday_too_late = 0x7f0700a5;

        public static final int black_list_modify = 0x7f0700a6;

        public static final int black_list_searching = 0x7f0700a7;

        public static final int black_list_setting = 0x7f0700a8;

        public static final int black_set = 0x7f0700a9;

        public static final int black_set_info = 0x7f0700aa;

        public static final int block = 0x7f0700ab;

        public static final int blood_measuring = 0x7f0700ac;

        public static final int blood_oxygen = 0x7f0700ad;

        public static final int blood_pressure = 0x7f0700ae;

        public static final int blood_sugar = 0x7f0700af;

        public static final int bluetooth_connect_error = 0x7f0700b0;

        public static final int bluetooth_error = 0x7f0700b1;

        public static final int bluetooth_open_alert = 0x7f0700b2;

        public static final int bmi_desc_high = 0x7f0700b3;

        public static final int bmi_desc_little_high = 0x7f0700b4;

        public static final int bmi_desc_low = 0x7f0700b5;

        public static final int bmi_high = 0x7f0700b6;

        public static final int bmi_little_high = 0x7f0700b7;

        public static final int bmi_low = 0x7f0700b8;

        public static final int bmi_normal = 0x7f0700b9;

        public static final int bo_day_average = 0x7f0700ba;

        public static final int bo_little_low = 0x7f0700bb;

        public static final int bo_measuring = 0x7f0700bc;

        public static final int bo_month = 0x7f0700bd;

        public static final int bo_name = 0x7f0700be;

        public static final int bo_normal_hint = 0x7f0700bf;

        public static final int bo_record = 0x7f0700c0;

        public static final int bo_test = 0x7f0700c1;

        public static final int bone_unit = 0x7f0700c2;

        public static final int bottom_alert = 0x7f0700c3;

        public static final int bp_abnormal_name = 0x7f0700c4;

        public static final int bp_alert_info = 0x7f0700c5;

        public static final int bp_alert_title = 0x7f0700c6;

        public static final int bp_day_hb = 0x7f0700c7;

        public static final int bp_day_high = 0x7f0700c8;

        public static final int bp_day_low = 0x7f0700c9;

        public static final int bp_default_device = 0x7f0700ca;

        public static final int bp_error_disturb = 0x7f0700cb;

        public static final int bp_error_gas = 0x7f0700cc;

        public static final int bp_error_messure = 0x7f0700cd;

        public static final int bp_error_no_pressure = 0x7f0700ce;

        public static final int bp_error_release = 0x7f0700cf;

        public static final int bp_error_start = 0x7f0700d0;

        public static final int bp_expert_suggest = 0x7f0700d1;

        public static final int bp_high = 0x7f0700d2;

        public static final int bp_high_name = 0x7f0700d3;

        public static final int bp_info_uploading = 0x7f0700d4;

        public static final int bp_low = 0x7f0700d5;

        public static final int bp_low_name = 0x7f0700d6;

        public static final int bp_messuring = 0x7f0700d7;

        public static final int bp_month_hb = 0x7f0700d8;

        public static final int bp_month_high = 0x7f0700d9;

        public static final int bp_month_low = 0x7f0700da;

        public static final int bp_normal_hint = 0x7f0700db;

        public static final int bp_record = 0x7f0700dc;

        public static final int bp_success_conn = 0x7f0700dd;

        public static final int bp_test = 0x7f0700de;

        public static final int bp_upload_success = 0x7f0700df;

        public static final int bracelet_alert_info = 0x7f0700e0;

        public static final int bracelet_default_device = 0x7f0700e1;

        public static final int bs_alert_info = 0x7f0700e2;

        public static final int bs_alert_title = 0x7f0700e3;

        public static final int bs_day_average = 0x7f0700e4;

        public static final int bs_day_average_high = 0x7f0700e5;

        public static final int bs_day_average_low = 0x7f0700e6;

        public static final int bs_default_device = 0x7f0700e7;

        public static final int bs_little_high = 0x7f0700e8;

        public static final int bs_little_low = 0x7f0700e9;

        public static final int bs_measuring = 0x7f0700ea;

        public static final int bs_month = 0x7f0700eb;

        public static final int bs_month_high = 0x7f0700ec;

        public static final int bs_month_low = 0x7f0700ed;

        public static final int bs_name = 0x7f0700ee;

        public static final int bs_normal_hint = 0x7f0700ef;

        public static final int bs_record = 0x7f0700f0;

        public static final int bs_test = 0x7f0700f1;

        public static final int bs_upload_success = 0x7f0700f2;

        public static final int btnAdvanced = 0x7f0700f3;

        public static final int btnCancel = 0x7f0700f4;

        public static final int btnExit = 0x7f0700f5;

        public static final int btnFormat = 0x7f0700f6;

        public static final int btnFormatSDCard = 0x7f0700f7;

        public static final int btnManageWiFiNetworks = 0x7f0700f8;

        public static final int btnModifySecurityCode = 0x7f0700f9;

        public static final int btnRefresh = 0x7f0700fa;

        public static final int btnRetry = 0x7f0700fb;

        public static final int btnRunInBackground = 0x7f0700fc;

        public static final int btnScan = 0x7f0700fd;

        public static final int btnSearch = 0x7f0700fe;

        public static final int btn_cancel = 0x7f0700ff;

        public static final int btn_ensure = 0x7f070100;

        public static final int btn_finish = 0x7f070101;

        public static final int btn_login = 0x7f070102;

        public static final int btn_pick_photo = 0x7f070103;

        public static final int btn_question = 0x7f070104;

        public static final int btn_register = 0x7f070105;

        public static final int btn_save = 0x7f070106;

        public static final int btn_setting = 0x7f070107;

        public static final int btn_submit = 0x7f070108;

        public static final int btn_take_photo = 0x7f070109;

        public static final int button_delete_title = 0x7f07010a;

        public static final int button_deleting = 0x7f07010b;

        public static final int button_detail = 0x7f07010c;

        public static final int button_list = 0x7f07010d;

        public static final int cal_high_desc = 0x7f07010e;

        public static final int cal_low_desc = 0x7f07010f;

        public static final int call_cost_money = 0x7f070110;

        public static final int call_score_info = 0x7f070111;

        public static final int calorie_unit = 0x7f070112;

        public static final int camera_list = 0x7f070113;

        public static final int can_multi_select = 0x7f070114;

        public static final int can_not_add_point = 0x7f070115;

        public static final int cancel = 0x7f070116;

        public static final int center_latitude = 0x7f070117;

        public static final int center_longitude = 0x7f070118;

        public static final int change = 0x7f070119;

        public static final int change_associate_account = 0x7f07011a;

        public static final int chat_flip_record_cancel = 0x7f07011b;

        public static final int chat_record_too_short = 0x7f07011c;

        public static final int chat_release_record_cancel = 0x7f07011d;

        public static final int chbShowHiddenWiFiPassword = 0x7f07011e;

        public static final int chbShowTipsFormatSDCard = 0x7f07011f;

        public static final int child_mode = 0x7f070120;

        public static final int child_mode_detail = 0x7f070121;

        public static final int choose = 0x7f070122;

        public static final int choose_gps_upload_interval_title = 0x7f070123;

        public static final int choose_gps_upload_mode = 0x7f070124;

        public static final int choose_if_enable = 0x7f070125;

        public static final int choose_mark = 0x7f070126;

        public static final int choose_phone_type = 0x7f070127;

        public static final int choose_phone_type_title = 0x7f070128;

        public static final int choose_running_mode = 0x7f070129;

        public static final int circle = 0x7f07012a;

        public static final int city_selection = 0x7f07012b;

        public static final int clear_content = 0x7f07012c;

        public static final int click_setting = 0x7f07012d;

        public static final int close = 0x7f07012e;

        public static final int cold_num = 0x7f07012f;

        public static final int command_alert_info = 0x7f070130;

        public static final int command_begin_time = 0x7f070131;

        public static final int command_end_time = 0x7f070132;

        public static final int command_sending = 0x7f070133;

        public static final int comment = 0x7f070134;

        public static final int comment_input_hint = 0x7f070135;

        public static final int comment_success = 0x7f070136;

        public static final int commit = 0x7f070137;

        public static final int commit_comment = 0x7f070138;

        public static final int company_info = 0x7f070139;

        public static final int compile = 0x7f07013a;

        public static final int complete = 0x7f07013b;

        public static final int complete_no = 0x7f07013c;

        public static final int complete_ok = 0x7f07013d;

        public static final int connect_bom = 0x7f07013e;

        public static final int connect_bom_info = 0x7f07013f;

        public static final int connect_bpm = 0x7f070140;

        public static final int connect_bpm_info = 0x7f070141;

        public static final int connect_bracelet = 0x7f070142;

        public static final int connect_bracelet_info = 0x7f070143;

        public static final int connect_bsm = 0x7f070144;

        public static final int connect_bsm_info = 0x7f070145;

        public static final int connect_weight = 0x7f070146;

        public static final int connect_weight_info = 0x7f070147;

        public static final int connection_timeout = 0x7f070148;

        public static final int connmode_lan = 0x7f070149;

        public static final int connmode_none = 0x7f07014a;

        public static final int connmode_p2p = 0x7f07014b;

        public static final int connmode_relay = 0x7f07014c;

        public static final int connstus_connected = 0x7f07014d;

        public static final int connstus_connecting = 0x7f07014e;

        public static final int connstus_connection_failed = 0x7f07014f;

        public static final int connstus_disconnect = 0x7f070150;

        public static final int connstus_unknown_device = 0x7f070151;

        public static final int connstus_wrong_password = 0x7f070152;

        public static final int consultations_editing = 0x7f070153;

    }
}
