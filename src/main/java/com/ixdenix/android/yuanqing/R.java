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

        public static final int ctxEditCamera = 2131165530;
        public static final int ctxReconnect = 2131165531;
        public static final int ctxRemoveCamera = 2131165532;
        public static final int ctxViewEvent = 2131165533;
        public static final int ctxViewSnapshot = 2131165534;
        public static final int current_account = 2131165535;
        public static final int current_account_associated = 2131165536;
        public static final int current_device_associated = 2131165537;
        public static final int current_version = 2131165538;
        public static final int data_day = 2131165539;
        public static final int data_generating = 2131165540;
        public static final int data_info = 2131165541;
        public static final int data_time = 2131165542;
        public static final int date_format2 = 2131165543;
        public static final int date_hint = 2131165544;
        public static final int date_select = 2131165545;
        public static final int day = 2131165546;
        public static final int dayCount = 2131165547;
        public static final int deep_sleep_average = 2131165548;
        public static final int deep_sleep_time = 2131165549;
        public static final int default_device = 2131165550;
        public static final int default_down_limit = 2131165551;
        public static final int default_high = 2131165552;
        public static final int default_high_name = 2131165553;
        public static final int default_low = 2131165554;
        public static final int default_low_name = 2131165555;
        public static final int default_none = 2131165556;
        public static final int default_none_temperature = 2131165557;
        public static final int default_up_limit = 2131165558;
        public static final int delete = 2131165559;
        public static final int delete_associated_ensure = 2131165560;
        public static final int delete_audio = 2131165561;
        public static final int delete_beguard = 2131165562;
        public static final int delete_beguard_ensure = 2131165563;
        public static final int delete_black_list = 2131165564;
        public static final int delete_black_list_ensure = 2131165565;
        public static final int delete_image = 2131165566;
        public static final int delete_pen = 2131165567;
        public static final int delete_pen_ensure = 2131165568;
        public static final int delete_pen_success = 2131165569;
        public static final int delete_sound_alert = 2131165570;
        public static final int delete_sound_alert_ensure = 2131165571;
        public static final int delete_success = 2131165572;
        public static final int delete_time_zone = 2131165573;
        public static final int delete_time_zone_ensure = 2131165574;
        public static final int delete_time_zone_success = 2131165575;
        public static final int delete_upload_time_zone = 2131165576;
        public static final int delete_upload_time_zone_ensure = 2131165577;
        public static final int delete_white_list = 2131165578;
        public static final int delete_white_list_ensure = 2131165579;
        public static final int deleting = 2131165580;
        public static final int desc_high = 2131165581;
        public static final int desc_low = 2131165582;
        public static final int desc_normal = 2131165583;
        public static final int device_associated = 2131165584;
        public static final int device_connect_error = 2131165585;
        public static final int device_connecting = 2131165586;
        public static final int device_name = 2131165587;
        public static final int device_password = 2131165588;
        public static final int device_scaning = 2131165589;
        public static final int device_unsupported = 2131165590;
        public static final int dialog_AboutMe = 2131165591;
        public static final int dialog_AddCamera = 2131165592;
        public static final int dialog_AdvancedSetting = 2131165593;
        public static final int dialog_EditCamera = 2131165594;
        public static final int dialog_EventSearch = 2131165595;
        public static final int dialog_Exit = 2131165596;
        public static final int dialog_FormatSDCard = 2131165597;
        public static final int dialog_LanSearch = 2131165598;
        public static final int dialog_LiveView = 2131165599;
        public static final int dialog_ManagWiFiNetworks = 2131165600;
        public static final int dialog_ModifySecurityCode = 2131165601;
        public static final int dialog_Playback = 2131165602;
        public static final int distance_date = 2131165603;
        public static final int dlgAreYouSureToDeleteAllSnapshot = 2131165604;
        public static final int dlgAreYouSureToDeleteThisSnapshot = 2131165605;
        public static final int dlgDeleteSnapshotNo = 2131165606;
        public static final int dlgDeleteSnapshotYes = 2131165607;
        public static final int doctor_name = 2131165608;
        public static final int domicile_place = 2131165609;
        public static final int domicile_place_a = 2131165610;
        public static final int douban = 2131165611;
        public static final int down_limit = 2131165612;
        public static final int dropbox = 2131165613;
        public static final int ecg_little_low = 2131165614;
        public static final int ecg_measuring = 2131165615;
        public static final int ecg_normal_hint = 2131165616;
        public static final int ecg_test = 2131165617;
        public static final int ecg_test_info = 2131165618;
        public static final int edit = 2131165619;
        public static final int edit_account_associated = 2131165620;
        public static final int email = 2131165621;
        public static final int email_invalid = 2131165622;
        public static final int empty = 2131165623;
        public static final int empty_info = 2131165624;
        public static final int empty_name = 2131165625;
        public static final int end_test = 2131165626;
        public static final int ensure = 2131165627;
        public static final int ensure_exit = 2131165628;
        public static final int ensure_logout = 2131165629;
        public static final int environment_mode = 2131165630;
        public static final int error_associate_self = 2131165631;
        public static final int error_bp_pass = 2131165632;
        public static final int error_circle_size = 2131165633;
        public static final int error_getting_bs = 2131165634;
        public static final int error_name_required = 2131165635;
        public static final int error_no_power = 2131165636;
        public static final int error_polygon_size = 2131165637;
        public static final int error_result = 2131165638;
        public static final int error_shut_down = 2131165639;
        public static final int error_vertex_size = 2131165640;
        public static final int evernote = 2131165641;
        public static final int evttype_all = 2131165642;
        public static final int evttype_expt_reboot = 2131165643;
        public static final int evttype_fulltime_recording = 2131165644;
        public static final int evttype_io_alarm = 2131165645;
        public static final int evttype_io_alarm_pass = 2131165646;
        public static final int evttype_motion_detection = 2131165647;
        public static final int evttype_motion_pass = 2131165648;
        public static final int evttype_sd_fault = 2131165649;
        public static final int evttype_video_lost = 2131165650;
        public static final int evttype_video_resume = 2131165651;
        public static final int exist_beguard = 2131165652;
        public static final int exist_black_num = 2131165653;
        public static final int exist_white_num = 2131165654;
        public static final int expert_desc = 2131165655;
        public static final int facebook = 2131165656;
        public static final int family_number = 2131165657;
        public static final int fast_imei_success = 2131165658;
        public static final int fat = 2131165659;
        public static final int fat_result_incomplete = 2131165660;
        public static final int fat_unit = 2131165661;
        public static final int fat_upload_success = 2131165662;
        public static final int female = 2131165663;
        public static final int fence_set = 2131165664;
        public static final int fence_set_info = 2131165665;
        public static final int find_pwd = 2131165666;
        public static final int finish = 2131165667;
        public static final int flickr = 2131165668;
        public static final int folder_all = 2131165669;
        public static final int format_count = 2131165670;
        public static final int format_high_percent = 2131165671;
        public static final int format_low_percent = 2131165672;
        public static final int format_normal_percent = 2131165673;
        public static final int forum_name = 2131165674;
        public static final int four_guard_number_declare = 2131165675;
        public static final int foursquare = 2131165676;
        public static final int friday = 2131165677;
        public static final int fullname_required = 2131165678;
        public static final int function_building = 2131165679;
        public static final int function_dec = 2131165680;
        public static final int gender = 2131165681;
        public static final int gender_required = 2131165682;
        public static final int get_up_time = 2131165683;
        public static final int get_verify_code = 2131165684;
        public static final int get_verify_code_error = 2131165685;
        public static final int google_plus_client_inavailable = 2131165686;
        public static final int googleplus = 2131165687;
        public static final int gprs_device = 2131165688;
        public static final int gps_mode = 2131165689;
        public static final int gps_mode_detail = 2131165690;
        public static final int gps_upload_interval = 2131165691;
        public static final int guard = 2131165692;
        public static final int guarding = 2131165693;
        public static final int hard_loading = 2131165694;
        public static final int health_detect = 2131165695;
        public static final int health_forum_title = 2131165696;
        public static final int health_history_bo = 2131165697;
        public static final int health_history_bp = 2131165698;
        public static final int health_history_bs = 2131165699;
        public static final int health_history_sleep = 2131165700;
        public static final int health_history_sport = 2131165701;
        public static final int health_history_weight = 2131165702;
        public static final int health_info_complete = 2131165703;
        public static final int health_knowledge_title = 2131165704;
        public static final int health_query = 2131165705;
        public static final int health_query_title = 2131165706;
        public static final int health_record = 2131165707;
        public static final int health_record_name = 2131165708;
        public static final int health_remind = 2131165709;
        public static final int health_store = 2131165710;
        public static final int health_store_desc = 2131165711;
        public static final int health_vaccine = 2131165712;
        public static final int heart_beat = 2131165713;
        public static final int heart_rate = 2131165714;
        public static final int height = 2131165715;
        public static final int height_invalid = 2131165716;
        public static final int height_required = 2131165717;
        public static final int high = 2131165718;
        public static final int highest = 2131165719;
        public static final int hint_choose_phone = 2131165720;
        public static final int hint_content = 2131165721;
        public static final int hint_doctor_id = 2131165722;
        public static final int hint_name = 2131165723;
        public static final int hint_new_pwd = 2131165724;
        public static final int hint_new_pwd_again = 2131165725;
        public static final int hint_nickname = 2131165726;
        public static final int hint_password = 2131165727;
        public static final int hint_phone_num = 2131165728;
        public static final int hint_tele_number = 2131165729;
        public static final int hint_verify_code = 2131165730;
        public static final int history = 2131165731;
        public static final int history_searching = 2131165732;
        public static final int history_view = 2131165733;
        public static final int home_security = 2131165734;
        public static final int home_security_desc = 2131165735;
        public static final int hospital = 2131165736;
        public static final int hospital_searching = 2131165737;
        public static final int hospital_title = 2131165738;
        public static final int hour = 2131165739;
        public static final int if_gps_upload_enable = 2131165740;
        public static final int ignore = 2131165741;
        public static final int im = 2131165742;
        public static final int image_format_error = 2131165743;
        public static final int imgDesc_EventDetail = 2131165744;
        public static final int imgDesc_NoPhotos = 2131165745;
        public static final int immediate_listen = 2131165746;
        public static final int immediate_locate = 2131165747;
        public static final int indoor_mode = 2131165748;
        public static final int inertia_sub_mode = 2131165749;
        public static final int info_baby = 2131165750;
        public static final int info_clear_content = 2131165751;
        public static final int info_delete_audio = 2131165752;
        public static final int info_delete_image = 2131165753;
        public static final int info_getting = 2131165754;
        public static final int info_un_completed = 2131165755;
        public static final int inner_unit = 2131165756;
        public static final int inoculate_papers = 2131165757;
        public static final int inoculate_place = 2131165758;
        public static final int input_IMEI_number = 2131165759;
        public static final int input_account_phone = 2131165760;
        public static final int input_account_phone_notify = 2131165761;
        public static final int input_imei = 2131165762;
        public static final int input_label = 2131165763;
        public static final int input_name = 2131165764;
        public static final int input_phone_number = 2131165765;
        public static final int input_psd_number = 2131165766;
        public static final int input_real_name = 2131165767;
        public static final int input_uid = 2131165768;
        public static final int input_valid_phone_Number = 2131165769;
        public static final int instagram = 2131165770;
        public static final int instagram_client_inavailable = 2131165771;
        public static final int instapager_login_html = 2131165772;
        public static final int integral = 2131165773;
        public static final int integral_body_test = 2131165774;
        public static final int integral_complete_info = 2131165775;
        public static final int integral_info = 2131165776;
        public static final int integral_login = 2131165777;
        public static final int integral_login_bbs = 2131165778;
        public static final int integral_use = 2131165779;
        public static final int interval_num = 2131165780;
        public static final int interval_time = 2131165781;
        public static final int invalid_phone_number = 2131165782;
        public static final int invalid_time = 2131165783;
        public static final int invisible_in_class = 2131165784;
        public static final int invisible_in_class_detail = 2131165785;
        public static final int irregular_heart_rate = 2131165786;
        public static final int jiexun = 2131165787;
        public static final int jump_to_test = 2131165788;
        public static final int jump_to_try = 2131165789;
        public static final int kaixin = 2131165790;
        public static final int lan_search = 2131165791;
        public static final int last_version = 2131165792;
        public static final int later_speaking = 2131165793;
        public static final int latitude = 2131165794;
        public static final int left_right_flip = 2131165795;
        public static final int linkedin = 2131165796;
        public static final int list_friends = 2131165797;
        public static final int load_failed = 2131165798;
        public static final int loading_expert_phone = 2131165799;
        public static final int locate_description = 2131165800;
        public static final int locate_failed = 2131165801;
        public static final int locating = 2131165802;
        public static final int location_notify = 2131165803;
        public static final int location_query = 2131165804;
        public static final int location_query_info = 2131165805;
        public static final int location_sub_mode = 2131165806;
        public static final int login = 2131165807;
        public static final int login_ing = 2131165808;
        public static final int logout = 2131165809;
        public static final int long_press_alert = 2131165810;
        public static final int longitude = 2131165811;
        public static final int low = 2131165812;
        public static final int lowest = 2131165813;
        public static final int lstClickToAddCamera = 2131165814;
        public static final int male = 2131165815;
        public static final int mark = 2131165816;
        public static final int mark_name = 2131165817;
        public static final int max_img_count = 2131165818;
        public static final int medicine_alert = 2131165819;
        public static final int message_query = 2131165820;
        public static final int message_query_info = 2131165821;
        public static final int message_query_success = 2131165822;
        public static final int message_sending = 2131165823;
        public static final int meter = 2131165824;
        public static final int middle = 2131165825;
        public static final int mine_make_friends = 2131165826;
        public static final int mine_query = 2131165827;
        public static final int minute = 2131165828;
        public static final int minutes = 2131165829;
        public static final int mode_searching = 2131165830;
        public static final int mode_set = 2131165831;
        public static final int mode_set_info = 2131165832;
        public static final int mode_setting = 2131165833;
        public static final int modify = 2131165834;
        public static final int modify_pen = 2131165835;
        public static final int modify_pen_success = 2131165836;
        public static final int modify_route_time_zone = 2131165837;
        public static final int modify_sound_alert = 2131165838;
        public static final int modify_sound_alert_success = 2131165839;
        public static final int modify_success = 2131165840;
        public static final int modify_time_zone = 2131165841;
        public static final int modify_time_zone_success = 2131165842;
        public static final int moi = 2131165843;
        public static final int monday = 2131165844;
        public static final int monitor_phone = 2131165845;
        public static final int month = 2131165846;
        public static final int msg_amount_limit = 2131165847;
        public static final int msg_no_camera = 2131165848;
        public static final int multi_media = 2131165849;
        public static final int multi_share = 2131165850;
        public static final int mus = 2131165851;
        public static final int muscle_unit = 2131165852;
        public static final int must_write = 2131165853;
        public static final int my_comment = 2131165854;
        public static final int my_data_open = 2131165855;
        public static final int my_query_detail = 2131165856;
        public static final int my_query_history = 2131165857;
        public static final int my_query_over = 2131165858;
        public static final int name = 2131165859;
        public static final int name_required = 2131165860;
        public static final int nearby_hospital = 2131165861;
        public static final int nearby_hospital_title = 2131165862;
        public static final int need_time_zone_when_commit_mode = 2131165863;
        public static final int need_upload = 2131165864;
        public static final int neteasemicroblog = 2131165865;
        public static final int network_failed = 2131165866;
        public static final int new_password = 2131165867;
        public static final int next_step = 2131165868;
        public static final int next_text = 2131165869;
        public static final int nickname_required = 2131165870;
        public static final int no_account = 2131165871;
        public static final int no_account_associated = 2131165872;
        public static final int no_account_register = 2131165873;
        public static final int no_app_found = 2131165874;
        public static final int no_beguard_alert = 2131165875;
        public static final int no_bp_result = 2131165876;
        public static final int no_consultations = 2131165877;
        public static final int no_content = 2131165878;
        public static final int no_data = 2131165879;
        public static final int no_device = 2131165880;
        public static final int no_history_data = 2131165881;
        public static final int no_message_query_success = 2131165882;
        public static final int no_mode_when_commit_mode = 2131165883;
        public static final int no_new_apk = 2131165884;
        public static final int no_password = 2131165885;
        public static final int no_phone_number = 2131165886;
        public static final int no_search_result = 2131165887;
        public static final int no_send_content = 2131165888;
        public static final int no_time_alert = 2131165889;
        public static final int no_verification_code = 2131165890;
        public static final int none = 2131165891;
        public static final int normal_sleep_hint = 2131165892;
        public static final int not_enough_positions = 2131165893;
        public static final int note_in_auto_mode = 2131165894;
        public static final int note_when_no_pen = 2131165895;
        public static final int note_when_no_time_zone = 2131165896;
        public static final int note_when_no_upload_time_zone = 2131165897;
        public static final int now_address = 2131165898;
        public static final int now_address_a = 2131165899;
        public static final int now_run_mode = 2131165900;
        public static final int ntfAppRunning = 2131165901;
        public static final int ntfCameraRunning = 2131165902;
        public static final int ntfIncomingEvent = 2131165903;
        public static final int ntfIncomingMultipleEvent = 2131165904;
        public static final int ntfLastEventFrom = 2131165905;
        public static final int ntfLastEventIs = 2131165906;
        public static final int null_positions = 2131165907;
        public static final int number_set = 2131165908;
        public static final int number_set_info = 2131165909;
        public static final int ok = 2131165910;
        public static final int one_guard_number_declare = 2131165911;
        public static final int one_key_register = 2131165912;
        public static final int optAbout = 2131165913;
        public static final int optAddCamera = 2131165914;
        public static final int optExit = 2131165915;
        public static final int optExplain = 2131165916;
        public static final int other_set = 2131165917;
        public static final int other_set_info = 2131165918;
        public static final int outdoor_mode = 2131165919;
        public static final int oxygen_test = 2131165920;
        public static final int oxygen_test_info = 2131165921;
        public static final int page_error = 2131165922;
        public static final int parent_mode = 2131165923;
        public static final int parent_mode_detail = 2131165924;
        public static final int password_ensure_error = 2131165925;
        public static final int password_format_error = 2131165926;
        public static final int password_reset_success = 2131165927;
        public static final int pb_high_limit = 2131165928;
        public static final int pb_little_high = 2131165929;
        public static final int pb_little_low = 2131165930;
        public static final int pb_low_limit = 2131165931;
        public static final int pb_standard = 2131165932;
        public static final int pen_radius = 2131165933;
        public static final int pen_setting = 2131165934;
        public static final int pen_shape = 2131165935;
        public static final int period_upload = 2131165936;
        public static final int perior_pick = 2131165937;
        public static final int person_health = 2131165938;
        public static final int person_health_desc = 2131165939;
        public static final int person_info = 2131165940;
        public static final int person_security = 2131165941;
        public static final int person_security_desc = 2131165942;
        public static final int personal_info = 2131165943;
        public static final int phone = 2131165944;
        public static final int phone_complete = 2131165945;
        public static final int phone_num_changed = 2131165946;
        public static final int phone_num_required = 2131165947;
        public static final int phone_num_wrong = 2131165948;
        public static final int photograph = 2131165949;
        public static final int pic_compressing = 2131165950;
        public static final int pic_hint = 2131165951;
        public static final int pic_upload = 2131165952;
        public static final int pinterest = 2131165953;
        public static final int pinterest_client_inavailable = 2131165954;
        public static final int please_choose = 2131165955;
        public static final int please_choose_monitor_phone = 2131165956;
        public static final int please_choose_pen_shape = 2131165957;
        public static final int please_input_address = 2131165958;
        public static final int please_input_mark = 2131165959;
        public static final int please_input_receive_phone = 2131165960;
        public static final int please_input_search_address = 2131165961;
        public static final int please_select = 2131165962;
        public static final int polygon = 2131165963;
        public static final int position = 2131165964;
        public static final int postcode = 2131165965;
        public static final int pre_text = 2131165966;
        public static final int pressure_test = 2131165967;
        public static final int pressure_test_info = 2131165968;
        public static final int preview = 2131165969;
        public static final int prompt = 2131165970;
        public static final int province_selection = 2131165971;
        public static final int pull_to_refresh = 2131165972;
        public static final int pwd_resetting = 2131165973;
        public static final int qq = 2131165974;
        public static final int qq_client_inavailable = 2131165975;
        public static final int copy_right = 2131165524;
        public static final int crop__cancel = 2131165525;
        public static final int crop__done = 2131165526;
        public static final int crop__pick_error = 2131165527;
        public static final int crop__saving = 2131165528;
        public static final int crop__wait = 2131165529;
        public static final int quarry_date=2131165976;
        public static final int query=2131165977;
        public static final int query_again=2131165978;
        public static final int query_count=2131165979;
        public static final int query_create_success=2131165980;
        public static final int query_creating=2131165981;
        public static final int query_date=2131165982;
        public static final int query_detail=2131165983;
        public static final int query_hint=2131165984;
        public static final int query_input_hint=2131165985;
        public static final int query_state=2131165986;
        public static final int question=2131165987;
        public static final int quit_add=2131165988;
        public static final int quit_modify=2131165989;
        public static final int qzone=2131165990;
        public static final int radius=2131165991;
        public static final int rate_comment=2131165992;
        public static final int rated=2131165993;
        public static final int receive_number=2131165994;
        public static final int receive_phone=2131165995;
        public static final int record=2131165996;
        public static final int recording=2131165997;
        public static final int recording_fail=2131165998;
        public static final int recording_tips_format=2131165999;
        public static final int recording_tips_size=2131166000;
        public static final int recover=2131166001;
        public static final int refreshing=2131166002;
        public static final int register=2131166003;
        public static final int register_ing=2131166004;
        public static final int register_success=2131166005;
        public static final int release_to_refresh=2131166006;
        public static final int remind_time=2131166007;
        public static final int renren=2131166008;
        public static final int reset_standard=2131166009;
        public static final int result_getting=2131166010;
        public static final int retest=2131166011;
        public static final int return_to_bp=2131166012;
        public static final int route_searching=2131166013;
        public static final int route_setting=2131166014;
        public static final int run_distance=2131166015;
        public static final int run_energy=2131166016;
        public static final int run_step=2131166017;
        public static final int satisfied=2131166018;
        public static final int saturday=2131166019;
        public static final int save=2131166020;
        public static final int save_info=2131166021;
        public static final int scan_again=2131166022;
        public static final int scan_qrcode=2131166023;
        public static final int scan_qrcode_for_button=2131166024;
        public static final int scan_qrcode_for_imei=2131166025;
        public static final int school_mode=2131166026;
        public static final int school_mode_detail=2131166027;
        public static final int search_position=2131166028;
        public static final int select_area=2131166029;
        public static final int select_begin_time=2131166030;
        public static final int select_call_name=2131166031;
        public static final int select_city=2131166032;
        public static final int select_date=2131166033;
        public static final int select_day=2131166034;
        public static final int select_end_time=2131166035;
        public static final int select_manufactory=2131166036;
        public static final int select_month=2131166037;
        public static final int select_on_or_off=2131166038;
        public static final int select_one_plat_at_least=2131166039;
        public static final int select_province=2131166040;
        public static final int select_right_time=2131166041;
        public static final int select_score=2131166042;
        public static final int select_section=2131166043;
        public static final int select_zone=2131166044;
        public static final int self=2131166045;
        public static final int send_black_list_success=2131166046;
        public static final int send_content=2131166047;
        public static final int send_message_query=2131166048;
        public static final int send_number=2131166049;
        public static final int send_query=2131166050;
        public static final int send_time=2131166051;
        public static final int send_white_list_success=2131166052;
        public static final int senser_set=2131166053;
        public static final int senser_set_info=2131166054;
        public static final int serve_you=2131166055;
        public static final int set=2131166056;
        public static final int set_account_name=2131166057;
        public static final int set_beguard_name=2131166058;
        public static final int set_mode_success=2131166059;
        public static final int set_remind_time=2131166060;
        public static final int set_target_first=2131166061;
        public static final int seting=2131166062;
        public static final int setting_title=2131166063;
        public static final int shallow_sleep_average=2131166064;
        public static final int shallow_sleep_time=2131166065;
        public static final int share=2131166066;
        public static final int share_bp_title=2131166067;
        public static final int share_canceled=2131166068;
        public static final int share_completed=2131166069;
        public static final int share_failed=2131166070;
        public static final int share_to=2131166071;
        public static final int share_to_qzone=2131166072;
        public static final int sharing=2131166073;
        public static final int shop=2131166074;
        public static final int shortmessage=2131166075;
        public static final int show_location=2131166076;
        public static final int show_password=2131166077;
        public static final int signed_times=2131166078;
        public static final int sinaweibo=2131166079;
        public static final int single_mode=2131166080;
        public static final int sleep_alert=2131166081;
        public static final int sleep_average=2131166082;
        public static final int sleep_record=2131166083;
        public static final int sleep_time=2131166084;
        public static final int sleep_time_complete=2131166085;
        public static final int sleep_time_duration=2131166086;
        public static final int sleep_time_setting=2131166087;
        public static final int sohumicroblog=2131166088;
        public static final int sohusuishenkan=2131166089;
        public static final int sos_number5=2131166090;
        public static final int sos_sub_mode=2131166091;
        public static final int sound_alert=2131166092;
        public static final int sound_alert_info=2131166093;
        public static final int speak_title=2131166094;
        public static final int sport=2131166095;
        public static final int sport_alert=2131166096;
        public static final int sport_alert_title=2131166097;
        public static final int sport_record=2131166098;
        public static final int sport_target=2131166099;
        public static final int sport_test=2131166100;
        public static final int sport_test_info=2131166101;
        public static final int sports_goal=2131166102;
        public static final int sports_target=2131166103;
        public static final int spot_num=2131166104;
        public static final int standard_alert=2131166105;
        public static final int standard_setting=2131166106;
        public static final int start=2131166107;
        public static final int start_sleep=2131166108;
        public static final int start_test=2131166109;
        public static final int start_to_test=2131166110;
        public static final int start_use=2131166111;
        public static final int stop=2131166112;
        public static final int style_set=2131166113;
        public static final int sub_style_title=2131166114;
        public static final int submit_question=2131166115;
        public static final int submit_succeed=2131166116;
        public static final int submiting=2131166117;
        public static final int sugar_test=2131166118;
        public static final int sugar_test_info=2131166119;
        public static final int sunday=2131166120;
        public static final int sure=2131166121;
        public static final int sure_add=2131166122;
        public static final int sure_modify=2131166123;
        public static final int sure_password=2131166124;
        public static final int sync_bracelet_data=2131166125;
        public static final int target=2131166126;
        public static final int target_complete=2131166127;
        public static final int target_weight_div=2131166128;
        public static final int target_weight_invalid=2131166129;
        public static final int target_weight_required=2131166130;
        public static final int tb_munion_tip_download_prefix=2131166131;
        public static final int tencentweibo=2131166132;
        public static final int test_count=2131166133;
        public static final int this_number=2131166134;
        public static final int three_guard_number_declare=2131166135;
        public static final int thursday=2131166136;
        public static final int time_alert=2131166137;
        public static final int time_empty=2131166138;
        public static final int time_str=2131166139;
        public static final int time_zone=2131166140;
        public static final int times=2131166141;
        public static final int tipConnectWiFiNetworkFailed=2131166142;
        public static final int tipConnectWiFiNetworkSuccess=2131166143;
        public static final int tips_add_camera_duplicated=2131166144;
        public static final int tips_add_camera_ok=2131166145;
        public static final int tips_all_field_can_not_empty=2131166146;
        public static final int tips_attach_button_ok=2131166147;
        public static final int tips_camera_name=2131166148;
        public static final int tips_detach_button_ok=2131166149;
        public static final int tips_dev_security_code=2131166150;
        public static final int tips_dev_uid=2131166151;
        public static final int tips_dev_uid_character=2131166152;
        public static final int tips_dev_uid_not=2131166153;
        public static final int tips_dev_uid_special_characters=2131166154;
        public static final int tips_edit_camera_ok=2131166155;
        public static final int tips_format_sdcard_confirm=2131166156;
        public static final int tips_format_sdcard_failed=2131166157;
        public static final int tips_format_sdcard_success=2131166158;
        public static final int tips_modify_security_code_ok=2131166159;
        public static final int tips_new_passwords_do_not_match=2131166160;
        public static final int tips_no_barcode_scanner=2131166161;
        public static final int tips_no_sdcard=2131166162;
        public static final int tips_no_snapshot_found=2131166163;
        public static final int tips_old_password_is_wrong=2131166164;
        public static final int tips_play_record_end=2131166165;
        public static final int tips_play_record_failed=2131166166;
        public static final int tips_play_record_timeout=2131166167;
        public static final int tips_remove_camera_confirm=2131166168;
        public static final int tips_remove_camera_ok=2131166169;
        public static final int tips_search_custom=2131166170;
        public static final int tips_search_event_no_result=2131166171;
        public static final int tips_search_within_a_day=2131166172;
        public static final int tips_search_within_a_week=2131166173;
        public static final int tips_search_within_an_hour=2131166174;
        public static final int tips_search_within_half_a_day=2131166175;
        public static final int tips_snapshot_failed=2131166176;
        public static final int tips_snapshot_ok=2131166177;
        public static final int tips_warning=2131166178;
        public static final int tips_wifi_connect_failed=2131166179;
        public static final int tips_wifi_connected=2131166180;
        public static final int tips_wifi_connecting=2131166181;
        public static final int tips_wifi_disconnect=2131166182;
        public static final int tips_wifi_ready=2131166183;
        public static final int tips_wifi_remote_device_connecting=2131166184;
        public static final int tips_wifi_remote_device_timeout=2131166185;
        public static final int tips_wifi_retrieving=2131166186;
        public static final int tips_wifi_weak_signal=2131166187;
        public static final int tips_wifi_wrongpassword=2131166188;
        public static final int title_edit_account_associated=2131166189;
        public static final int to=2131166190;
        public static final int today_sport=2131166191;
        public static final int today_task=2131166192;
        public static final int total_step=2131166193;
        public static final int tp_measuring=2131166194;
        public static final int tp_normal_hint=2131166195;
        public static final int tp_test=2131166196;
        public static final int tp_test_info=2131166197;
        public static final int trace_set=2131166198;
        public static final int trace_set_info=2131166199;
        public static final int track_count=2131166200;
        public static final int track_date=2131166201;
        public static final int track_fast=2131166202;
        public static final int track_inner=2131166203;
        public static final int track_notify=2131166204;
        public static final int track_outer=2131166205;
        public static final int track_over=2131166206;
        public static final int track_query=2131166207;
        public static final int track_query_info=2131166208;
        public static final int track_slow=2131166209;
        public static final int track_start=2131166210;
        public static final int track_sub_mode=2131166211;
        public static final int track_watch=2131166212;
        public static final int tuesday=2131166213;
        public static final int tumblr=2131166214;
        public static final int twitter=2131166215;
        public static final int two_guard_number_declare=2131166216;
        public static final int txtAddCamera=2131166217;
        public static final int txtAdvancedSetting=2131166218;
        public static final int txtAudioOff=2131166219;
        public static final int txtBPS=2131166220;
        public static final int txtBad=2131166221;
        public static final int txtCameraOffline=2131166222;
        public static final int txtConfirmPassword=2131166223;
        public static final int txtCopyRightInfo=2131166224;
        public static final int txtDeviceInfo=2131166225;
        public static final int txtDeviceModel=2131166226;
        public static final int txtDeviceSetting=2131166227;
        public static final int txtDeviceVersion=2131166228;
        public static final int txtEnvironment=2131166229;
        public static final int txtEventNotification=2131166230;
        public static final int txtEventSetting=2131166231;
        public static final int txtEventTime=2131166232;
        public static final int txtEventType=2131166233;
        public static final int txtFPS=2131166234;
        public static final int txtFormatSDCard=2131166235;
        public static final int txtFormatSDCardDesc=2131166236;
        public static final int txtFormatSDCardTitle=2131166237;
        public static final int txtFrameRatio=2131166238;
        public static final int txtGood=2131166239;
        public static final int txtListen=2131166240;
        public static final int txtListening=2131166241;
        public static final int txtLoadEventList=2131166242;
        public static final int txtMicrophone=2131166243;
        public static final int txtMotionDetectionSetting=2131166244;
        public static final int txtMute=2131166245;
        public static final int txtName=2131166246;
        public static final int txtNewPassword=2131166247;
        public static final int txtNoNetworkConnection=2131166248;
        public static final int txtNoPhotos=2131166249;
        public static final int txtNoPhotosDetail=2131166250;
        public static final int txtNoResultFound=2131166251;
        public static final int txtNormal=2131166252;
        public static final int txtOldPassword=2131166253;
        public static final int txtOnlineNumber=2131166254;
        public static final int txtQuality=2131166255;
        public static final int txtRecordSetting=2131166256;
        public static final int txtRecordingMode=2131166257;
        public static final int txtSearchEventDuration=2131166258;
        public static final int txtSearchEventFrom=2131166259;
        public static final int txtSearchEventTo=2131166260;
        public static final int txtSearchEventType=2131166261;
        public static final int txtSecurityCode=2131166262;
        public static final int txtSecuritySetting=2131166263;
        public static final int txtSpeak=2131166264;
        public static final int txtSpeaker=2131166265;
        public static final int txtSpeaking=2131166266;
        public static final int txtStorageFreeSize=2131166267;
        public static final int txtStorageTotalSize=2131166268;
        public static final int txtTimeZoneSetting=2131166269;
        public static final int txtTurnOffAudio=2131166270;
        public static final int txtTurnOnMicrophone=2131166271;
        public static final int txtTurnOnSpeaker=2131166272;
        public static final int txtUID=2131166273;
        public static final int txtVenderName=2131166274;
        public static final int txtVideoFlip=2131166275;
        public static final int txtVideoQuality=2131166276;
        public static final int txtVideoSetting=2131166277;
        public static final int txtWiFiPasssword=2131166278;
        public static final int txtWiFiSSID=2131166279;
        public static final int txtWiFiSecurity=2131166280;
        public static final int txtWiFiSetting=2131166281;
        public static final int txtWiFiSignal=2131166282;
        public static final int txtWirelessPassword=2131166283;
        public static final int umeng_common_action_cancel=2131165197;
        public static final int umeng_common_action_continue=2131165198;
        public static final int umeng_common_action_info_exist=2131165199;
        public static final int umeng_common_action_pause=2131165200;
        public static final int umeng_common_download_failed=2131165201;
        public static final int umeng_common_download_finish=2131165202;
        public static final int umeng_common_download_notification_prefix=2131165203;
        public static final int umeng_common_icon=2131166284;
        public static final int umeng_common_info_interrupt=2131165204;
        public static final int umeng_common_network_break_alert=2131165205;
        public static final int umeng_common_patch_finish=2131165206;
        public static final int umeng_common_pause_notification_prefix=2131165207;
        public static final int umeng_common_silent_download_finish=2131165208;
        public static final int umeng_common_start_download_notification=2131165209;
        public static final int umeng_common_start_patch_notification=2131165210;
        public static final int unknown_date=2131166285;
        public static final int unknown_device_type=2131166286;
        public static final int unsatisfied=2131166287;
        public static final int up_down_flip=2131166288;
        public static final int up_limit=2131166289;
        public static final int up_load=2131166290;
        public static final int upload_comment=2131166291;
        public static final int upload_info=2131166292;
        public static final int upload_route_success=2131166293;
        public static final int upload_time=2131166294;
        public static final int uv_num=2131166295;
        public static final int vaccine_alert_title=2131166296;
        public static final int vaccine_date=2131166297;
        public static final int vaccine_time=2131166298;
        public static final int verification_code_error=2131166299;
        public static final int verify_code_resend=2131166300;
        public static final int version_update=2131166301;
        public static final int very_satisfied=2131166302;
        public static final int vft=2131166303;
        public static final int video_quality=2131166304;
        public static final int view_button_detail=2131166305;
        public static final int view_detail=2131166306;
        public static final int view_heart_detail=2131166307;
        public static final int vkontakte=2131166308;
        public static final int voice=2131166309;
        public static final int wait_for_smartwifi=2131166310;
        public static final int wait_to_test=2131166311;
        public static final int walk_distance=2131166312;
        public static final int walk_energy=2131166313;
        public static final int walk_step=2131166314;
        public static final int wanna_query=2131166315;
        public static final int water_unit=2131166316;
        public static final int website=2131166317;
        public static final int wechat=2131166318;
        public static final int wechat_client_inavailable=2131166319;
        public static final int wechatfavorite=2131166320;
        public static final int wechatmoments=2131166321;
        public static final int wednesday=2131166322;
        public static final int weibo_oauth_regiseter=2131166323;
        public static final int weibo_upload_content=2131166324;
        public static final int weight=2131166325;
        public static final int weight_alert_info=2131166326;
        public static final int weight_alert_title=2131166327;
        public static final int weight_day_average=2131166328;
        public static final int weight_default_device=2131166329;
        public static final int weight_invalid=2131166330;
        public static final int weight_month=2131166331;
        public static final int weight_name=2131166332;
        public static final int weight_record=2131166333;
        public static final int weight_required=2131166334;
        public static final int weight_test=2131166335;
        public static final int weight_test_info=2131166336;
        public static final int weight_test_timeout=2131166337;
        public static final int white_list_modify=2131166338;
        public static final int white_list_searching=2131166339;
        public static final int white_list_setting=2131166340;
        public static final int white_set=2131166341;
        public static final int white_set_info=2131166342;
        public static final int work_place=2131166343;
        public static final int work_place_a=2131166344;
        public static final int work_unit_a=2131166345;
        public static final int write_baby_birthday=2131166346;
        public static final int wrong_case32=2131166347;
        public static final int wrong_case42=2131166348;
        public static final int wrong_case43=2131166349;
        public static final int wrong_caseorder=2131166350;
        public static final int wrong_not_enough=2131166351;
        public static final int wrong_null_number_or_string=2131166352;
        public static final int wrong_number_or_name=2131166353;
        public static final int wthr_cloudy=2131166354;
        public static final int wthr_cloudy_sunny=2131166355;
        public static final int wthr_dusty=2131166356;
        public static final int wthr_foggy=2131166357;
        public static final int wthr_hailstone=2131166358;
        public static final int wthr_large_rain=2131166359;
        public static final int wthr_large_rainstorm=2131166360;
        public static final int wthr_large_snow=2131166361;
        public static final int wthr_little_rain=2131166362;
        public static final int wthr_little_rain_sunny=2131166363;
        public static final int wthr_little_snow=2131166364;
        public static final int wthr_middle_rain=2131166365;
        public static final int wthr_middle_snow=2131166366;
        public static final int wthr_no_sun=2131166367;
        public static final int wthr_rain_snow=2131166368;
        public static final int wthr_rainstorm=2131166369;
        public static final int wthr_sandy=2131166370;
        public static final int wthr_sandy_storm=2131166371;
        public static final int wthr_sunny=2131166372;
        public static final int wthr_sunny_cloudy=2131166373;
        public static final int wthr_thunder=2131166374;
        public static final int wthr_thunder_rain=2131166375;
        public static final int xlistview_footer_hint_normal=2131166376;
        public static final int xlistview_footer_hint_ready=2131166377;
        public static final int xlistview_header_hint_loading=2131166378;
        public static final int xlistview_header_hint_normal=2131166379;
        public static final int xlistview_header_hint_ready=2131166380;
        public static final int xlistview_header_last_time=2131166381;
        public static final int year=2131166382;
        public static final int yesterday_sleep=2131166383;
        public static final int yixin=2131166384;
        public static final int yixin_client_inavailable=2131166385;
        public static final int yixinmoments=2131166386;
        public static final int youdao=2131166387;
        public static final int zone_selection=2131166388;
    }
    public static final class raw {
    	    public static final int sound=2131034112;
    	    public static final int beep=2131034113;
    }
    public static final class menu {
		public static final int menu_connection=0x7f0c0000;
		public static final int menu_device_list=0x7f0c0001;
		public static final int menu_disconnection=0x7f0c0002;
		public static final int menu_terminal=0x7f0c0003;
    }
    public static final class layout {
		public static final int acitivity_nearby_hospital=0x7f030000;
		public static final int activity_add_account=0x7f030001;
		public static final int activity_add_associated_device=0x7f030002;
		public static final int activity_add_button=0x7f030003;
		public static final int activity_add_list=0x7f030004;
		public static final int activity_add_sound_alert=0x7f030005;
		public static final int activity_apk_check=0x7f030006;
		public static final int activity_associated=0x7f030007;
		public static final int activity_associated_device=0x7f030008;
		public static final int activity_baby_data=0x7f030009;
		public static final int activity_beguard_add_black=0x7f03000a;
		public static final int activity_beguard_add_white=0x7f03000b;
		public static final int activity_beguard_black_setting=0x7f03000c;
		public static final int activity_beguard_number_setting=0x7f03000d;
		public static final int activity_beguard_send_command=0x7f03000e;
		public static final int activity_beguard_white_setting=0x7f03000f;
		public static final int activity_bluetooth_select=0x7f030010;
		public static final int activity_bo_history=0x7f030011;
		public static final int activity_bo_test=0x7f030012;
		public static final int activity_bp_history=0x7f030013;
		public static final int activity_bp_test=0x7f030014;
		public static final int activity_bracelet=0x7f030015;
		public static final int activity_bs_history=0x7f030016;
		public static final int activity_bs_test=0x7f030017;
		public static final int activity_button_detail=0x7f030018;
		public static final int activity_default=0x7f030019;
		public static final int activity_ecg_test=0x7f03001a;
		public static final int activity_edit_gps_time_zone=0x7f03001b;
		public static final int activity_edit_time_zone=0x7f03001c;
		public static final int activity_fence_setting=0x7f03001d;
		public static final int activity_find_pwd=0x7f03001e;
		public static final int activity_forum=0x7f03001f;
		public static final int activity_health_knowledge=0x7f030020;
		public static final int activity_health_remind=0x7f030021;
		public static final int activity_health_welcome=0x7f030022;
		public static final int activity_image_view=0x7f030023;
		public static final int activity_info_setting=0x7f030024;
		public static final int activity_integral_info=0x7f030025;
		public static final int activity_knowledge_detail=0x7f030026;
		public static final int activity_list_setting=0x7f030027;
		public static final int activity_locale=0x7f030028;
		public static final int activity_locus_play=0x7f030029;
		public static final int activity_login=0x7f03002a;
		public static final int activity_main=0x7f03002b;
		public static final int activity_main_health=0x7f03002c;
		public static final int activity_main_health_history=0x7f03002d;
		public static final int activity_main_query=0x7f03002e;
		public static final int activity_main_security=0x7f03002f;
		public static final int activity_main_security_add=0x7f030030;
		public static final int activity_main_setting=0x7f030031;
		public static final int activity_mode_setting=0x7f030032;
		public static final int activity_my_query_chat=0x7f030033;
		public static final int activity_my_query_list=0x7f030034;
		public static final int activity_pen=0x7f030035;
		public static final int activity_pen_setting=0x7f030036;
		public static final int activity_quary_location=0x7f030037;
		public static final int activity_query_chat=0x7f030038;
		public static final int activity_query_comment=0x7f030039;
		public static final int activity_query_list=0x7f03003a;
		public static final int activity_register=0x7f03003b;
		public static final int activity_route_setting=0x7f03003c;
		public static final int activity_security_beguard_info=0x7f03003d;
		public static final int activity_security_beguard_setting=0x7f03003e;
		public static final int activity_security_guard=0x7f03003f;
		public static final int activity_send_query=0x7f030040;
		public static final int activity_sleep_history=0x7f030041;
		public static final int activity_sleep_time=0x7f030042;
		public static final int activity_sound_alert=0x7f030043;
		public static final int activity_splash=0x7f030044;
		public static final int activity_sport_history=0x7f030045;
		public static final int activity_sport_target=0x7f030046;
		public static final int activity_theme=0x7f030047;
		public static final int activity_tp_test=0x7f030048;
		public static final int activity_track_search=0x7f030049;
		public static final int activity_weight_history=0x7f03004a;
		public static final int activity_weight_test=0x7f03004b;
		public static final int activity_welcome=0x7f03004c;
		public static final int adapter_associated_device=0x7f03004d;
		public static final int adapter_associated_user=0x7f03004e;
		public static final int adapter_health_remind=0x7f03004f;
		public static final int adapter_integral=0x7f030050;
		public static final int adapter_theme_item=0x7f030051;
		public static final int album_adapter=0x7f030052;
		public static final int babybirthday=0x7f030053;
		public static final int beguardlist_setting_footview=0x7f030054;
		public static final int bt_activity_autoconnect=0x7f030055;
		public static final int bt_activity_devicelist=0x7f030056;
		public static final int bt_activity_listener=0x7f030057;
		public static final int bt_activity_simple=0x7f030058;
		public static final int bt_activity_terminal=0x7f030059;
		public static final int bt_device_layout_list=0x7f03005a;
		public static final int bt_device_layout_text=0x7f03005b;
		public static final int bt_device_list=0x7f03005c;
		public static final int bt_main=0x7f03005d;
		public static final int cam_add=0x7f03005e;
		public static final int cam_add_device=0x7f03005f;
		public static final int cam_add_device_row=0x7f030060;
		public static final int cam_advanced_settings=0x7f030061;
		public static final int cam_edit_device=0x7f030062;
		public static final int cam_env_dialog=0x7f030063;
		public static final int cam_event_list=0x7f030064;
		public static final int cam_event_view=0x7f030065;
		public static final int cam_format_sdcard=0x7f030066;
		public static final int cam_gridviewgalleryactivity=0x7f030067;
		public static final int cam_live_view_landscape=0x7f030068;
		public static final int cam_live_view_portrait=0x7f030069;
		public static final int cam_loading_events=0x7f03006a;
		public static final int cam_main=0x7f03006b;
		public static final int cam_main_item=0x7f03006c;
		public static final int cam_mjpg4_live_view_portrait=0x7f03006d;
		public static final int cam_mjpg4_view_landscape=0x7f03006e;
		public static final int cam_modify_security_code=0x7f03006f;
		public static final int cam_monitor_live_view_landscape=0x7f030070;
		public static final int cam_monitor_live_view_portrait=0x7f030071;
		public static final int cam_more_dialog=0x7f030072;
		public static final int cam_myspinner=0x7f030073;
		public static final int cam_no_network_connection=0x7f030074;
		public static final int cam_no_photo=0x7f030075;
		public static final int cam_no_result=0x7f030076;
		public static final int cam_photo_thumbnails=0x7f030077;
		public static final int cam_play=0x7f030078;
		public static final int cam_playback_landscape=0x7f030079;
		public static final int cam_playback_portrait=0x7f03007a;
		public static final int cam_pull_to_refresh=0x7f03007b;
		public static final int cam_search_device=0x7f03007c;
		public static final int cam_search_device_result=0x7f03007d;
		public static final int cam_search_event=0x7f03007e;
		public static final int cam_search_event_custom=0x7f03007f;
		public static final int cam_search_event_history_item=0x7f030080;
		public static final int cam_search_event_myspinner=0x7f030081;
		public static final int cam_search_event_predefined_item=0x7f030082;
		public static final int cam_search_event_result=0x7f030083;
		public static final int cam_seting_dialog=0x7f030084;
		public static final int cam_smart_set=0x7f030085;
		public static final int cam_splash=0x7f030086;
		public static final int cam_two_way_audio=0x7f030087;
		public static final int cam_video_dialog=0x7f030088;
		public static final int camera_is_offline=0x7f030089;
		public static final int cmp_customer_actionbar=0x7f03008a;
		public static final int crop__activity_crop=0x7f03008b;
		public static final int crop__layout_done_cancel=0x7f03008c;
		public static final int custom_loading=0x7f03008d;
		public static final int custom_tab=0x7f03008e;
		public static final int custom_testing=0x7f03008f;
		public static final int custom_tp_testing=0x7f030090;
		public static final int device_name=0x7f030091;
		public static final int dialog_pick_time=0x7f030092;
		public static final int fotter_add_account=0x7f030093;
		public static final int fragment_date=0x7f030094;
		public static final int fragment_multi_image=0x7f030095;
		public static final int fragment_time=0x7f030096;
		public static final int image_detail_fragment=0x7f030097;
		public static final int info_marker_item=0x7f030098;
		public static final int input_full_name=0x7f030099;
		public static final int item_button=0x7f03009a;
		public static final int item_button_device=0x7f03009b;
		public static final int item_table_body=0x7f03009c;
		public static final int item_table_body_first=0x7f03009d;
		public static final int item_table_header_end=0x7f03009e;
		public static final int item_table_header_first=0x7f03009f;
		public static final int item_table_header_normal=0x7f0300a0;
		public static final int item_table_header_start=0x7f0300a1;
		public static final int layout_add_item=0x7f0300a2;
		public static final int layout_associated_item=0x7f0300a3;
		public static final int layout_beguard_item=0x7f0300a4;
		public static final int layout_bo_progress=0x7f0300a5;
		public static final int layout_bo_setting_dialog=0x7f0300a6;
		public static final int layout_bottom_dialog=0x7f0300a7;
		public static final int layout_bottom_headimage_dialog=0x7f0300a8;
		public static final int layout_category_dialog=0x7f0300a9;
		public static final int layout_category_item=0x7f0300aa;
		public static final int layout_command_item=0x7f0300ab;
		public static final int layout_date_dialog=0x7f0300ac;
		public static final int layout_device=0x7f0300ad;
		public static final int layout_dialog=0x7f0300ae;
		public static final int layout_drop_down=0x7f0300af;
		public static final int layout_drop_item=0x7f0300b0;
		public static final int layout_drop_list_item=0x7f0300b1;
		public static final int layout_drop_popup=0x7f0300b2;
		public static final int layout_drop_view_popup=0x7f0300b3;
		public static final int layout_dual_progress=0x7f0300b4;
		public static final int layout_expert_team=0x7f0300b5;
		public static final int layout_gps_auto_upload=0x7f0300b6;
		public static final int layout_gps_period_upload=0x7f0300b7;
		public static final int layout_health_item=0x7f0300b8;
		public static final int layout_hospital_item=0x7f0300b9;
		public static final int layout_info_dialog=0x7f0300ba;
		public static final int layout_invisible_mode=0x7f0300bb;
		public static final int layout_invisible_mode_item=0x7f0300bc;
		public static final int layout_item=0x7f0300bd;
		public static final int layout_list_item=0x7f0300be;
		public static final int layout_locale_item=0x7f0300bf;
		public static final int layout_measure_result=0x7f0300c0;
		public static final int layout_mode_listview=0x7f0300c1;
		public static final int layout_my_question=0x7f0300c2;
		public static final int layout_pen_item=0x7f0300c3;
		public static final int layout_period_mode_item=0x7f0300c4;
		public static final int layout_photo_item=0x7f0300c5;
		public static final int layout_photo_small_item=0x7f0300c6;
		public static final int layout_pop_info=0x7f0300c7;
		public static final int layout_pop_list_item=0x7f0300c8;
		public static final int layout_popup_listview=0x7f0300c9;
		public static final int layout_question_item=0x7f0300ca;
		public static final int layout_right_select_dialog=0x7f0300cb;
		public static final int layout_single_mode_item=0x7f0300cc;
		public static final int layout_single_wheel_dialog=0x7f0300cd;
		public static final int layout_sound_alert_item=0x7f0300ce;
		public static final int layout_sub_health_item=0x7f0300cf;
		public static final int layout_title_bar=0x7f0300d0;
		public static final int layout_tp_progress=0x7f0300d1;
		public static final int layout_tp_setting_dialog=0x7f0300d2;
		public static final int layout_view_pager=0x7f0300d3;
		public static final int layout_wheel_dialog=0x7f0300d4;
		public static final int list_item=0x7f0300d5;
		public static final int list_item_camera=0x7f0300d6;
		public static final int list_item_folder=0x7f0300d7;
		public static final int list_item_image=0x7f0300d8;
		public static final int list_setting_footview=0x7f0300d9;
		public static final int mac_manage_device_wifi=0x7f0300da;
		public static final int message_chat_in=0x7f0300db;
		public static final int message_chat_out=0x7f0300dc;
		public static final int no_content_layout=0x7f0300dd;
		public static final int phone_popwindow=0x7f0300de;
		public static final int phone_selecte_item=0x7f0300df;
		public static final int photo_viewer=0x7f0300e0;
		public static final int qr_code_action=0x7f0300e1;
		public static final int slide_date_time_picker=0x7f0300e2;
		public static final int tb_munion_aditem=0x7f0300e3;
		public static final int toast_layout=0x7f0300e4;
		public static final int umeng_common_download_notification=0x7f0300e5;
		public static final int umeng_update_dialog=0x7f0300e6;
		public static final int vaccine_data=0x7f0300e7;
		public static final int vaccine_item=0x7f0300e8;
		public static final int vaccine_knowledge=0x7f0300e9;
		public static final int xlistview_footer=0x7f0300ea;
		public static final int xlistview_header=0x7f0300eb;
    }
    public static final class id {
		public static final int CH_button=0x7f0a029e;
		public static final int PhoneImageGrid=0x7f0a02b2;
		public static final int action_settings=0x7f0a03ec;
		public static final int ad_image=0x7f0a03bc;
		public static final int add_new_alert=0x7f0a01dd;
		public static final int add_new_list_ll=0x7f0a03a9;
		public static final int add_new_list_tv=0x7f0a03aa;
		public static final int add_new_time_zone_rl=0x7f0a035a;
		public static final int add_pen_tv=0x7f0a019b;
		public static final int add_time_zone_bt=0x7f0a0361;
		public static final int added_list_tv=0x7f0a011b;
		public static final int after=0x7f0a03dc;
		public static final int age=0x7f0a03d6;
		public static final int alert_content=0x7f0a002f;
		public static final int alert_info=0x7f0a0391;
		public static final int alert_view=0x7f0a0178;
		public static final int always=0x7f0a0011;
		public static final int arrow=0x7f0a02cc;
		public static final int audio_anim=0x7f0a0181;
		public static final int auto_focus=0x7f0a0000;
		public static final int auto_mode_baseline=0x7f0a01c1;
		public static final int auto_mode_rl=0x7f0a01bf;
		public static final int auto_mode_tv=0x7f0a01c0;
		public static final int babyname=0x7f0a03cf;
		public static final int back_btn=0x7f0a0394;
		public static final int bar_bp=0x7f0a00a7;
		public static final int bar_bs=0x7f0a00e6;
		public static final int before=0x7f0a03db;
		public static final int begin_hour=0x7f0a00eb;
		public static final int begin_minute=0x7f0a00ec;
		public static final int begin_time=0x7f0a006f;
		public static final int begintime=0x7f0a0390;
		public static final int below_ll=0x7f0a018f;
		public static final int bg_drawable=0x7f0a03e6;
		public static final int birthday_date=0x7f0a03d0;
		public static final int block_main_func=0x7f0a0135;
		public static final int bo_bar=0x7f0a032a;
		public static final int bo_meter=0x7f0a008b;
		public static final int bottom_layout=0x7f0a0220;
		public static final int bp_chart=0x7f0a007d;
		public static final int bp_hint_info=0x7f0a0096;
		public static final int btnAdvanced=0x7f0a0275;
		public static final int btnAlter=0x7f0a02e4;
		public static final int btnAutoConnect=0x7f0a024b;
		public static final int btnCancel=0x7f0a0274;
		public static final int btnClose=0x7f0a027f;
		public static final int btnConnect=0x7f0a0241;
		public static final int btnDeviceList=0x7f0a024c;
		public static final int btnFormatSDCard=0x7f0a0269;
		public static final int btnHigh=0x7f0a02f9;
		public static final int btnHighest=0x7f0a02f8;
		public static final int btnIndoorMode=0x7f0a0277;
		public static final int btnListener=0x7f0a024a;
		public static final int btnLow=0x7f0a02fb;
		public static final int btnLowest=0x7f0a02fc;
		public static final int btnManageWiFiNetworks=0x7f0a0262;
		public static final int btnMiddle=0x7f0a02fa;
		public static final int btnModifySecurityCode=0x7f0a0258;
		public static final int btnMore=0x7f0a02a4;
		public static final int btnOK=0x7f0a0273;
		public static final int btnOutdoorMode=0x7f0a0278;
		public static final int btnRetry=0x7f0a02ae;
		public static final int btnSend=0x7f0a0240;
		public static final int btnSimple=0x7f0a0249;
		public static final int btnStartDate=0x7f0a02d4;
		public static final int btnStartTime=0x7f0a02d5;
		public static final int btnStopDate=0x7f0a02d6;
		public static final int btnStopTime=0x7f0a02d7;
		public static final int btnSure=0x7f0a02ea;
		public static final int btnTerminal=0x7f0a024d;
		public static final int btn_audio=0x7f0a0186;
		public static final int btn_audio_delete=0x7f0a0183;
		public static final int btn_audio_play=0x7f0a0180;
		public static final int btn_back=0x7f0a02fd;
		public static final int btn_black_add_ensure=0x7f0a0058;
		public static final int btn_bo=0x7f0a014f;
		public static final int btn_bo_category=0x7f0a0151;
		public static final int btn_bp=0x7f0a013e;
		public static final int btn_bp_category=0x7f0a0140;
		public static final int btn_bp_history=0x7f0a0152;
		public static final int btn_bs=0x7f0a0141;
		public static final int btn_bs_category=0x7f0a0143;
		public static final int btn_bs_history=0x7f0a0153;
		public static final int btn_cancel=0x7f0a0027;
		public static final int btn_clear_content=0x7f0a017b;
		public static final int btn_close=0x7f0a0337;
		public static final int btn_day=0x7f0a0080;
		public static final int btn_delete=0x7f0a0318;
		public static final int btn_detail=0x7f0a0317;
		public static final int btn_detail_change=0x7f0a00db;
		public static final int btn_detail_next=0x7f0a00da;
		public static final int btn_detail_pre=0x7f0a00d8;
		public static final int btn_device=0x7f0a0024;
		public static final int btn_done=0x7f0a0301;
		public static final int btn_drop_down=0x7f0a0343;
		public static final int btn_ecg=0x7f0a0149;
		public static final int btn_ecg_category=0x7f0a014b;
		public static final int btn_electronic_medical_record=0x7f0a0157;
		public static final int btn_ensure=0x7f0a0026;
		public static final int btn_finish=0x7f0a0051;
		public static final int btn_forum=0x7f0a013d;
		public static final int btn_guard=0x7f0a0327;
		public static final int btn_health=0x7f0a0136;
		public static final int btn_health_knowledge=0x7f0a013c;
		public static final int btn_health_query=0x7f0a013b;
		public static final int btn_history=0x7f0a0087;
		public static final int btn_home_security=0x7f0a0139;
		public static final int btn_img_del=0x7f0a0103;
		public static final int btn_input=0x7f0a0185;
		public static final int btn_layout_test_end=0x7f0a0025;
		public static final int btn_left=0x7f0a0331;
		public static final int btn_locus=0x7f0a01e4;
		public static final int btn_login=0x7f0a021f;
		public static final int btn_login_ensure=0x7f0a0128;
		public static final int btn_make_call=0x7f0a01d4;
		public static final int btn_mode_change=0x7f0a0097;
		public static final int btn_modify=0x7f0a0321;
		public static final int btn_month=0x7f0a007f;
		public static final int btn_my_query=0x7f0a0159;
		public static final int btn_nearby_hospital=0x7f0a013a;
		public static final int btn_next_step1=0x7f0a02ec;
		public static final int btn_next_step2=0x7f0a02f1;
		public static final int btn_next_way1=0x7f0a024e;
		public static final int btn_next_way2=0x7f0a024f;
		public static final int btn_photo=0x7f0a0187;
		public static final int btn_query=0x7f0a01a9;
		public static final int btn_query_comment=0x7f0a01b7;
		public static final int btn_register=0x7f0a01be;
		public static final int btn_retest=0x7f0a0092;
		public static final int btn_right=0x7f0a0332;
		public static final int btn_save=0x7f0a00fc;
		public static final int btn_save_info=0x7f0a0093;
		public static final int btn_scan_again=0x7f0a007a;
		public static final int btn_security=0x7f0a0138;
		public static final int btn_send_query=0x7f0a01d1;
		public static final int btn_set=0x7f0a0326;
		public static final int btn_share=0x7f0a00a0;
		public static final int btn_show_password=0x7f0a02f0;
		public static final int btn_sleep=0x7f0a00bf;
		public static final int btn_sleep_history=0x7f0a0156;
		public static final int btn_sleep_setting=0x7f0a00a8;
		public static final int btn_sport=0x7f0a00be;
		public static final int btn_sport_category=0x7f0a0148;
		public static final int btn_sport_history=0x7f0a0155;
		public static final int btn_start_test=0x7f0a0091;
		public static final int btn_store=0x7f0a0137;
		public static final int btn_submit=0x7f0a0020;
		public static final int btn_sure=0x7f0a023f;
		public static final int btn_target_setting=0x7f0a00aa;
		public static final int btn_top_right=0x7f0a032f;
		public static final int btn_tp=0x7f0a014c;
		public static final int btn_tp_category=0x7f0a014e;
		public static final int btn_tp_layout_test_end=0x7f0a01fb;
		public static final int btn_tp_retest=0x7f0a01fc;
		public static final int btn_tp_start_test=0x7f0a01fa;
		public static final int btn_verify_code=0x7f0a00f5;
		public static final int btn_weight=0x7f0a0144;
		public static final int btn_weight_category=0x7f0a0146;
		public static final int btn_weight_history=0x7f0a0154;
		public static final int btn_white_add_ensure=0x7f0a0077;
		public static final int button1=0x7f0a0049;
		public static final int button3=0x7f0a004c;
		public static final int button4=0x7f0a004f;
		public static final int buttonHorizontalDivider=0x7f0a03b8;
		public static final int buttonVerticalDivider=0x7f0a03ba;
		public static final int button_scan=0x7f0a0248;
		public static final int button_submit=0x7f0a006e;
		public static final int cancel1=0x7f0a005a;
		public static final int cancel2=0x7f0a005f;
		public static final int cancel3=0x7f0a0064;
		public static final int cancel4=0x7f0a0069;
		public static final int cancelButton=0x7f0a03b9;
		public static final int cancel_btn=0x7f0a0336;
		public static final int category_btn=0x7f0a0310;
		public static final int changing=0x7f0a0012;
		public static final int chart_info=0x7f0a0203;
		public static final int chbShowHiddenPassword=0x7f0a03ae;
		public static final int chbShowTipsFormatSDCard=0x7f0a027e;
		public static final int checkmark=0x7f0a03a8;
		public static final int close_view=0x7f0a0349;
		public static final int commit=0x7f0a02fe;
		public static final int commit_bt=0x7f0a011a;
		public static final int commit_ll=0x7f0a0119;
		public static final int company=0x7f0a01e1;
		 public final static int saturday = 2131362668;
		    public final static int saturday_bt = 2131361848;
		    public final static int sb_sport = 2131362287;
		    public final static int scale_meter = 2131362793;
		    public final static int scollView = 2131362090;
		    public final static int scrollView1 = 2131362373;
		    public final static int search = 2131361907;
		    public final static int search_book_contents_failed = 2131361804;
		    public final static int search_book_contents_succeeded = 2131361805;
		    public final static int search_img = 2131362197;
		    public final static int search_panel = 2131362207;
		    public final static int select_btn = 2131362613;
		    public final static int send_content = 2131362622;
		    public final static int send_time = 2131362621;
		    public final static int shape_ddv = 2131362192;
		    public final static int share_bg = 2131361953;
		    public final static int singe_mode_ll = 2131362153;
		    public final static int single_mode_baseline = 2131362155;
		    public final static int single_mode_tv = 2131362154;
		    public final static int size = 2131362726;
		    public final static int sleep_chart = 2131362261;
		    public final static int sleep_hour = 2131361968;
		    public final static int sleep_minute = 2131361969;
		    public final static int sleep_progress = 2131361965;
		    public final static int sleep_time_title = 2131361966;
		    public final static int slidingTabLayout = 2131362742;
		    public final static int softMonitor = 2131362490;
		    public final static int spinEnvironment = 2131362398;
		    public final static int spinEventNotification = 2131362405;
		    public final static int spinEventType = 2131362520;
		    public final static int spinMotionDetection = 2131362404;
		    public final static int spinRecordingMode = 2131362407;
		    public final static int spinTimeZone = 2131362412;
		    public final static int spinVideoFlip = 2131362396;
		    public final static int spinVideoQuality = 2131362394;
		    public final static int spinWiFiSSID = 2131362731;
		    public final static int splash = 2131362546;
		    public final static int step1_pane = 2131362539;
		    public final static int step2_pane = 2131362541;
		    public final static int stop_hour = 2131362029;
		    public final static int stop_minute = 2131362030;
		    public final static int sub_title = 2131362611;
		    public final static int submit_bt = 2131361835;
		    public final static int sunday = 2131362662;
		    public final static int sunday_bt = 2131361842;
		    public final static int sure_bt = 2131362033;
		    public final static int sure_btn = 2131361852;
		    public final static int tabText = 2131362564;
		    public final static int tag_column = 2131361806;
		    public final static int tag_row = 2131361807;
		    public final static int tag_type_view = 2131361808;
		    public final static int take_btn = 2131362612;
		    public final static int target_setting_hint = 2131361976;
		    public final static int test_suggestion = 2131361926;
		    public final static int test_tp_suggestion = 2131362297;
		    public final static int text = 2131362672;
		    public final static int text1 = 2131362722;
		    public final static int textRead = 2131362374;
		    public final static int textStatus = 2131362370;
		    public final static int three_call = 2131361894;
		    public final static int three_select_call = 2131361895;
		    public final static int thursday = 2131362666;
		    public final static int thursday_bt = 2131361846;
		    public final static int time = 2131362426;
		    public final static int timePicker = 2131362578;
		    public final static int timeline_area = 2131362574;
		    public final static int title = 2131362391;
		    public final static int title_bar = 2131361812;
		    public final static int toast_content = 2131362750;
		    public final static int top = 2131362773;
		    public final static int tp_bar = 2131362713;
		    public final static int tp_measure_bar = 2131362715;
		    public final static int tp_meter = 2131362293;
		    public final static int tp_notmeasure_bar = 2131362714;
		    public final static int tuesday = 2131362664;
		    public final static int tuesday_bt = 2131361844;
		    public final static int tvAp = 2131362542;
		    public final static int tvCameraName = 2131362463;
		    public final static int tvConnectionStatus = 2131362484;
		    public final static int tvDate = 2131362492;
		    public final static int tvDeviceName = 2131362528;
		    public final static int tvDevicePassword = 2131362530;
		    public final static int tvInfo = 2131362469;
		    public final static int tvName = 2131362360;
		    public final static int tvNewPassword = 2131362534;
		    public final static int tvOnlineNumber = 2131362486;
		    public final static int tvRecord = 2131362501;
		    public final static int tvResolution = 2131362485;
		    public final static int tvSeting = 2131362525;
		    public final static int tvSignal = 2131362487;
		    public final static int tvSurePassword = 2131362536;
		    public final static int tvTitle = 2131362494;
		    public final static int tvUUID = 2131362526;
		    public final static int tvVersion = 2131362527;
		    public final static int tv_address = 2131362653;
		    public final static int tv_age = 2131361916;
		    public final static int tv_alert_content = 2131362626;
		    public final static int tv_alert_title = 2131362625;
		    public final static int tv_area = 2131362059;
		    public final static int tv_area_name = 2131362645;
		    public final static int tv_associated_name = 2131362595;
		    public final static int tv_audio_length = 2131362178;
		    public final static int tv_begin_time = 2131361904;
		    public final static int tv_bmi = 2131362311;
		    public final static int tv_bmi_desc = 2131362312;
		    public final static int tv_bo_aver = 2131361925;
		    public final static int tv_bo_category = 2131362128;
		    public final static int tv_bo_result = 2131361934;
		    public final static int tv_bo_title = 2131361924;
		    public final static int tv_bone = 2131362331;
		    public final static int tv_bone_desc = 2131362330;
		    public final static int tv_bp_category = 2131362111;
		    public final static int tv_bp_high = 2131361957;
		    public final static int tv_bp_high_title = 2131361945;
		    public final static int tv_bp_low = 2131361956;
		    public final static int tv_bp_low_title = 2131361947;
		    public final static int tv_bp_month_hb = 2131361950;
		    public final static int tv_bp_month_high = 2131361946;
		    public final static int tv_bp_month_low = 2131361948;
		    public final static int tv_bs_aver = 2131362017;
		    public final static int tv_bs_category = 2131362114;
		    public final static int tv_bs_day_count = 2131361999;
		    public final static int tv_bs_day_high_count = 2131362003;
		    public final static int tv_bs_day_high_percent = 2131362002;
		    public final static int tv_bs_day_low_count = 2131362005;
		    public final static int tv_bs_day_low_percent = 2131362004;
		    public final static int tv_bs_day_normal_count = 2131362001;
		    public final static int tv_bs_day_normal_percent = 2131362000;
		    public final static int tv_bs_high_aver = 2131362019;
		    public final static int tv_bs_high_count = 2131361995;
		    public final static int tv_bs_high_percent = 2131361994;
		    public final static int tv_bs_high_title = 2131362018;
		    public final static int tv_bs_low_aver = 2131362015;
		    public final static int tv_bs_low_count = 2131361997;
		    public final static int tv_bs_low_percent = 2131361996;
		    public final static int tv_bs_low_title = 2131362014;
		    public final static int tv_bs_normal_count = 2131361993;
		    public final static int tv_bs_normal_percent = 2131361992;
		    public final static int tv_bs_result = 2131362021;
		    public final static int tv_bs_title = 2131362016;
		    public final static int tv_calorie = 2131362319;
		    public final static int tv_calorie_desc = 2131362318;
		    public final static int tv_chat_content = 2131362736;
		    public final static int tv_chat_date = 2131362737;
		    public final static int tv_cold_num = 2131362099;
		    public final static int tv_complete_info_score = 2131362066;
		    public final static int tv_content = 2131362170;
		    public final static int tv_current_day = 2131362278;
		    public final static int tv_current_month = 2131361922;
		    public final static int tv_date = 2131362698;
		    public final static int tv_day_period = 2131362590;
		    public final static int tv_deep_sleep = 2131361988;
		    public final static int tv_deep_sleep_month = 2131362263;
		    public final static int tv_detail_date = 2131362009;
		    public final static int tv_device_category = 2131362617;
		    public final static int tv_device_id = 2131362623;
		    public final static int tv_device_name = 2131361827;
		    public final static int tv_device_type_info = 2131362616;
		    public final static int tv_dialog_title = 2131362656;
		    public final static int tv_distance = 2131361980;
		    public final static int tv_distance_progress = 2131362275;
		    public final static int tv_district = 2131362218;
		    public final static int tv_doctor = 2131362219;
		    public final static int tv_doctor_desc = 2131362220;
		    public final static int tv_duration = 2131362166;
		    public final static int tv_ecg_category = 2131362122;
		    public final static int tv_end_time = 2131361906;
		    public final static int tv_energy = 2131361981;
		    public final static int tv_fat = 2131362316;
		    public final static int tv_fat_desc = 2131362315;
		    public final static int tv_heart_beat = 2131361958;
		    public final static int tv_heart_beat_title = 2131361949;
		    public final static int tv_high = 2131362638;
		    public final static int tv_high_area = 2131362643;
		    public final static int tv_hint = 2131362165;
		    public final static int tv_hk = 2131362651;
		    public final static int tv_hospital_name = 2131362652;
		    public final static int tv_hospital_phone = 2131362654;
		    public final static int tv_imei = 2131362246;
		    public final static int tv_inner = 2131362328;
		    public final static int tv_inner_desc = 2131362327;
		    public final static int tv_item = 2131362678;
		    public final static int tv_item_content = 2131362630;
		    public final static int tv_item_title = 2131362631;
		    public final static int tv_jump = 2131362047;
		    public final static int tv_left = 2131362709;
		    public final static int tv_limit = 2131362604;
		    public final static int tv_location = 2131362097;
		    public final static int tv_low = 2131362635;
		    public final static int tv_low_area = 2131362641;
		    public final static int tv_manfactor_name = 2131362619;
		    public final static int tv_mobile = 2131362697;
		    public final static int tv_mode = 2131362601;
		    public final static int tv_muscle = 2131362325;
		    public final static int tv_muscle_desc = 2131362324;
		    public final static int tv_name = 2131361862;
		    public final static int tv_next = 2131362072;
		    public final static int tv_next_day = 2131362279;
		    public final static int tv_next_month = 2131361923;
		    public final static int tv_no_account = 2131362089;
		    public final static int tv_page_index = 2131362071;
		    public final static int tv_period_desc = 2131362592;
		    public final static int tv_phone = 2131362063;
		    public final static int tv_pre = 2131362070;
		    public final static int tv_pre_day = 2131362277;
		    public final static int tv_pre_month = 2131361921;
		    public final static int tv_query_content = 2131362684;
		    public final static int tv_query_count = 2131362647;
		    public final static int tv_query_date = 2131362685;
		    public final static int tv_query_over = 2131362185;
		    public final static int tv_query_over_desc = 2131362186;
		    public final static int tv_register = 2131362337;
		    public final static int tv_right = 2131362711;
		    public final static int tv_right_img = 2131362712;
		    public final static int tv_run_distance = 2131362281;
		    public final static int tv_run_energy = 2131362285;
		    public final static int tv_run_step = 2131362283;
		    public final static int tv_satisfied = 2131362226;
		    public final static int tv_section = 2131362682;
		    public final static int tv_select_item = 2131362079;
		    public final static int tv_select_layout = 2131362077;
		    public final static int tv_select_name = 2131362628;
		    public final static int tv_selected_item = 2131362078;
		    public final static int tv_shallow_sleep = 2131361989;
		    public final static int tv_shallow_sleep_month = 2131362264;
		    public final static int tv_sleep = 2131361987;
		    public final static int tv_sleep_duration = 2131361961;
		    public final static int tv_sleep_month = 2131362262;
		    public final static int tv_sport_category = 2131362119;
		    public final static int tv_sport_num = 2131362100;
		    public final static int tv_standard_area = 2131362642;
		    public final static int tv_standard_setting = 2131361929;
		    public final static int tv_start = 2131362048;
		    public final static int tv_state = 2131362683;
		    public final static int tv_step = 2131361985;
		    public final static int tv_table_body = 2131362588;
		    public final static int tv_table_body_first = 2131362589;
		    public final static int tv_table_header = 2131362591;
		    public final static int tv_target = 2131361978;
		    public final static int tv_target_distance = 2131361963;
		    public final static int tv_target_div = 2131362313;
		    public final static int tv_target_title = 2131361979;
		    public final static int tv_team_desc = 2131362646;
		    public final static int tv_temperature = 2131362095;
		    public final static int tv_test_count = 2131361991;
		    public final static int tv_time = 2131361928;
		    public final static int tv_title = 2131362606;
		    public final static int tv_tp_category = 2131362125;
		    public final static int tv_tp_limit = 2131362717;
		    public final static int tv_tp_result = 2131362295;
		    public final static int tv_try = 2131362338;
		    public final static int tv_unsatisfied = 2131362223;
		    public final static int tv_uv_num = 2131362098;
		    public final static int tv_very_satisfied = 2131362229;
		    public final static int tv_walk_distance = 2131362280;
		    public final static int tv_walk_energy = 2131362284;
		    public final static int tv_walk_step = 2131362282;
		    public final static int tv_water = 2131362322;
		    public final static int tv_water_desc = 2131362321;
		    public final static int tv_weather = 2131362094;
		    public final static int tv_weight = 2131362310;
		    public final static int tv_weight_aver = 2131362334;
		    public final static int tv_weight_category = 2131362117;
		    public final static int tv_weight_title = 2131362333;
		    public final static int tv_wind = 2131362096;
		    public final static int two_call = 2131361889;
		    public final static int two_select_call = 2131361890;
		    public final static int txtBitRate = 2131362448;
		    public final static int txtConnectionMode = 2131362441;
		    public final static int txtConnectionSlash = 2131362440;
		    public final static int txtConnectionStatus = 2131362439;
		    public final static int txtDeviceModel = 2131362414;
		    public final static int txtDeviceVersion = 2131362415;
		    public final static int txtDispFrmPreSeco = 2131362458;
		    public final static int txtEventTime = 2131362505;
		    public final static int txtEventType = 2131362504;
		    public final static int txtFPSSlash = 2131362446;
		    public final static int txtFormatSDCard = 2131362410;
		    public final static int txtFrameCount = 2131362455;
		    public final static int txtFrameCountSlash = 2131362454;
		    public final static int txtFrameRate = 2131362445;
		    public final static int txtIncompleteFrameCount = 2131362453;
		    public final static int txtNoPhotos = 2131362480;
		    public final static int txtNoPhotosDetail = 2131362481;
		    public final static int txtOnlineNumber = 2131362450;
		    public final static int txtOnlineNumberSlash = 2131362451;
		    public final static int txtPerformance = 2131362457;
		    public final static int txtQuality = 2131362456;
		    public final static int txtRecvFrmPreSec = 2131362460;
		    public final static int txtRecvFrmSlash = 2131362459;
		    public final static int txtResolution = 2131362442;
		    public final static int txtResolutionSlash = 2131362443;
		    public final static int txtSearchPredefined = 2131362523;
		    public final static int txtSearchTimeDuration = 2131362524;
		    public final static int txtShowBPS = 2131362447;
		    public final static int txtShowFPS = 2131362444;
		    public final static int txtShowFrameRatio = 2131362452;
		    public final static int txtShowOnlineNumber = 2131362449;
		    public final static int txtStartTime = 2131362521;
		    public final static int txtStopTime = 2131362522;
		    public final static int txtStorageFreeSize = 2131362418;
		    public final static int txtStorageTotalSize = 2131362417;
		    public final static int txtVenderName = 2131362416;
		    public final static int txtWiFiSSID = 2131362400;
		    public final static int txtWiFiSecurity = 2131362733;
		    public final static int txtWiFiSignal = 2131362732;
		    public final static int txtWiFiStatus = 2131362401;
		    public final static int uid = 2131362513;
		    public final static int umeng_common_icon_view = 2131362751;
		    public final static int umeng_common_notification = 2131362755;
		    public final static int umeng_common_notification_controller = 2131362752;
		    public final static int umeng_common_progress_bar = 2131362758;
		    public final static int umeng_common_progress_text = 2131362757;
		    public final static int umeng_common_rich_notification_cancel = 2131362754;
		    public final static int umeng_common_rich_notification_continue = 2131362753;
		    public final static int umeng_common_title = 2131362756;
		    public final static int umeng_update_content = 2131362762;
		    public final static int umeng_update_frame = 2131362759;
		    public final static int umeng_update_id_cancel = 2131362765;
		    public final static int umeng_update_id_check = 2131362763;
		    public final static int umeng_update_id_close = 2131362761;
		    public final static int umeng_update_id_ignore = 2131362766;
		    public final static int umeng_update_id_ok = 2131362764;
		    public final static int umeng_update_wifi_indicator = 2131362760;
		    public final static int unsatisfied_rating_bar = 2131362222;
		    public final static int upload_at = 2131362695;
		    public final static int upload_image_layout = 2131362172;
		    public final static int user_avatar = 2131362138;
		    public final static int vaccine = 2131362775;
		    public final static int vaccine_false = 2131362772;
		    public final static int vaccine_true = 2131362771;
		    public final static int vertical_line = 2131362594;
		    public final static int very_satis_rating_bar = 2131362228;
		    public final static int viewLine = 2131362488;
		    public final static int viewPager = 2131362743;
		    public final static int view_h = 2131362680;
		    public final static int view_high_h = 2131362639;
		    public final static int view_high_l = 2131362637;
		    public final static int view_l = 2131362679;
		    public final static int view_low_h = 2131362636;
		    public final static int view_low_l = 2131362634;
		    public final static int view_pager = 2131362045;
		    public final static int view_phone = 2131362259;
		    public final static int view_satisfied = 2131362224;
		    public final static int view_unsatisfied = 2131362221;
		    public final static int view_very_satisfied = 2131362227;
		    public final static int viewfinder_view = 2131362741;
		    public final static int wednesday = 2131362665;
		    public final static int wednesday_bt = 2131361845;
		    public final static int weight_meter = 2131362309;
		    public final static int wheel = 2131362608;
		    public final static int wheel_high = 2131362721;
		    public final static int wheel_low = 2131362720;
		    public final static int wv_day = 2131362366;
		    public final static int wv_end_hour = 2131362267;
		    public final static int wv_end_minute = 2131362268;
		    public final static int wv_month = 2131362364;
		    public final static int wv_start_hour = 2131362265;
		    public final static int wv_start_minute = 2131362266;
		    public final static int wv_year = 2131362362;
		    public final static int xlistview_footer_content = 2131362781;
		    public final static int xlistview_footer_hint_textview = 2131362783;
		    public final static int xlistview_footer_progressbar = 2131362782;
		    public final static int xlistview_header_arrow = 2131362788;
		    public final static int xlistview_header_content = 2131362784;
		    public final static int xlistview_header_hint_textview = 2131362786;
		    public final static int xlistview_header_progressbar = 2131362789;
		    public final static int xlistview_header_text = 2131362785;
		    public final static int xlistview_header_time = 2131362787;
		    public final static int zone_delete_bt = 2131362670;
		    public final static int zone_mode_name = 2131362661;
		    public final static int zone_modify_bt = 2131362669;
		    public final static int zone_name_tv = 2131362659;
		    public final static int zone_time_tv = 2131362660;
    }
    public static final class drawable {
		 public final static int abnormal_icon = 2130837504;
		    public final static int account_associated_img = 2130837505;
		    public final static int action_btn = 2130837506;
		    public final static int add = 2130837507;
		    public final static int add_associated_img = 2130837508;
		    public final static int add_camera_bg = 2130837509;
		    public final static int add_camera_cancel = 2130837510;
		    public final static int add_camera_lan = 2130837511;
		    public final static int add_camera_line = 2130837512;
		    public final static int add_camera_qrcode = 2130837513;
		    public final static int add_camera_refresh = 2130837514;
		    public final static int add_camera_sure = 2130837515;
		    public final static int add_image = 2130837516;
		    public final static int add_img = 2130837517;
		    public final static int alert_bg = 2130837518;
		    public final static int alert_big_icon = 2130837519;
		    public final static int alert_dialog_bg = 2130837520;
		    public final static int alert_icon = 2130837521;
		    public final static int alert_large_icon = 2130837522;
		    public final static int apk_update_img = 2130837523;
		    public final static int arrow = 2130837524;
		    public final static int arrow_big_right = 2130837525;
		    public final static int arrow_down = 2130837526;
		    public final static int arrow_left = 2130837527;
		    public final static int arrow_right = 2130837528;
		    public final static int arrow_selector = 2130837529;
		    public final static int arrow_solid_right = 2130837530;
		    public final static int arrow_up = 2130837531;
		    public final static int asv = 2130837532;
		    public final static int asy = 2130837533;
		    public final static int audio_bg = 2130837534;
		    public final static int audio_bg_right_s = 2130837535;
		    public final static int audio_bg_s = 2130837536;
		    public final static int audio_icon_cancel = 2130837537;
		    public final static int audio_icon_n = 2130837538;
		    public final static int audio_icon_p = 2130837539;
		    public final static int audio_icon_selector = 2130837540;
		    public final static int audio_right_bg = 2130837541;
		    public final static int audio_stop_icon = 2130837542;
		    public final static int auth_follow_bg = 2130837543;
		    public final static int auth_follow_cb_chd = 2130837544;
		    public final static int auth_follow_cb_unc = 2130837545;
		    public final static int auth_title_back = 2130837546;
		    public final static int baby_data_down_image = 2130837547;
		    public final static int baby_imag_background = 2130837548;
		    public final static int baby_image = 2130837549;
		    public final static int back_icon = 2130837550;
		    public final static int bg_bs_count = 2130837551;
		    public final static int bg_striped = 2130837552;
		    public final static int bg_striped_img = 2130837553;
		    public final static int bg_striped_split_img = 2130837554;
		    public final static int block_color_1_n = 2130837555;
		    public final static int block_color_1_p = 2130837556;
		    public final static int block_color_2_n = 2130837557;
		public static final int block_color_2_p=0x7f020036;
		public static final int block_color_3_n=0x7f020037;
		public static final int block_color_3_p=0x7f020038;
		public static final int block_color_4_n=0x7f020039;
		public static final int block_color_4_p=0x7f02003a;
		public static final int block_color_5_n=0x7f02003b;
		public static final int block_color_5_p=0x7f02003c;
		public static final int blue_btn_n=0x7f02003d;
		public static final int blue_btn_p=0x7f02003e;
		public static final int blue_button_selector=0x7f02003f;
		public static final int blue_icon=0x7f020040;
		public static final int blue_point=0x7f020041;
		public static final int bluetooth_connection_icon=0x7f020042;
		public static final int bo_data_icon=0x7f020043;
		public static final int bo_empty=0x7f020044;
		public static final int bo_full=0x7f020045;
		public static final int bo_history_icon=0x7f020046;
		public static final int bo_icon=0x7f020047;
		public static final int bo_measure_bar=0x7f020048;
		public static final int bo_result_bg=0x7f020049;
		public static final int bo_welcome_1=0x7f02004a;
		public static final int bo_welcome_2=0x7f02004b;
		public static final int bp_abnormal_icon=0x7f02004c;
		public static final int bp_empty=0x7f02004d;
		public static final int bp_full=0x7f02004e;
		public static final int bp_heart_beat=0x7f02004f;
		public static final int bp_hign_icon=0x7f020050;
		public static final int bp_history_icon=0x7f020051;
		public static final int bp_icon=0x7f020052;
		public static final int bp_low_icon=0x7f020053;
		public static final int bp_measuring_bg=0x7f020054;
		public static final int bp_month_hign=0x7f020055;
		public static final int bp_month_low=0x7f020056;
		public static final int bp_welcome_1=0x7f020057;
		public static final int bp_welcome_2=0x7f020058;
		public static final int bracelet_welcome_1=0x7f020059;
		public static final int bracelet_welcome_2=0x7f02005a;
		public static final int bs_data_icon=0x7f02005b;
		public static final int bs_empty=0x7f02005c;
		public static final int bs_full=0x7f02005d;
		public static final int bs_history_icon=0x7f02005e;
		public static final int bs_icon=0x7f02005f;
		public static final int bs_welcome_1=0x7f020060;
		public static final int bs_welcome_2=0x7f020061;
		public static final int btn_add=0x7f020062;
		public static final int btn_add_pic_loading=0x7f020063;
		public static final int btn_back=0x7f020064;
		public static final int btn_back_nor=0x7f020065;
		public static final int btn_back_pre=0x7f020066;
		public static final int btn_selected=0x7f020067;
		public static final int btn_unselected=0x7f020068;
		public static final int button=0x7f020069;
		public static final int camera_album=0x7f02006a;
		public static final int camera_button=0x7f02006b;
		public static final int camera_content_bg=0x7f02006c;
		public static final int camera_detail_bg=0x7f02006d;
		public static final int camera_dialog_bg=0x7f02006e;
		public static final int camera_dialog_close=0x7f02006f;
		public static final int camera_function_album=0x7f020070;
		public static final int camera_function_bg=0x7f020071;
		public static final int camera_function_bg_click=0x7f020072;
		public static final int camera_function_environment=0x7f020073;
		public static final int camera_function_left_right_flip=0x7f020074;
		public static final int camera_function_record=0x7f020075;
		public static final int camera_function_selector=0x7f020076;
		public static final int camera_function_seting=0x7f020077;
		public static final int camera_function_snapshot=0x7f020078;
		public static final int camera_function_top_down_flip=0x7f020079;
		public static final int camera_function_video=0x7f02007a;
		public static final int camera_function_voice=0x7f02007b;
		public static final int camera_icon=0x7f02007c;
		public static final int camera_more=0x7f02007d;
		public static final int camera_name_icon=0x7f02007e;
		public static final int camera_online=0x7f02007f;
		public static final int camera_picture=0x7f020080;
		public static final int camera_remove=0x7f020081;
		public static final int camera_seting=0x7f020082;
		public static final int camera_seting_close=0x7f020083;
		public static final int camera_seting_pen=0x7f020084;
		public static final int camera_snapshot=0x7f020085;
		public static final int camera_sounds=0x7f020086;
		public static final int camera_sounds_bg=0x7f020087;
		public static final int camera_video_close=0x7f020088;
		public static final int camera_video_item_bg=0x7f020089;
		public static final int camera_video_item_bg_checked=0x7f02008a;
		public static final int camera_video_title_bg=0x7f02008b;
		public static final int camera_white_bg=0x7f02008c;
		public static final int ceo_record=0x7f02008d;
		public static final int ceo_record_play=0x7f02008e;
		public static final int chat_msg_bg_in=0x7f02008f;
		public static final int chat_msg_bg_out=0x7f020090;
		public static final int child_model=0x7f020091;
		public static final int city_location=0x7f020092;
		public static final int classic_platform_corners_bg=0x7f020093;
		public static final int clip_bo_loading=0x7f020094;
		public static final int clip_bp_loading=0x7f020095;
		public static final int clip_bs_loading=0x7f020096;
		public static final int clip_tp_loading=0x7f020097;
		public static final int cold_icon=0x7f020098;
		public static final int comment_input_bg=0x7f020099;
		public static final int compile_bg=0x7f02009a;
		public static final int complete_ok_img=0x7f02009b;
		public static final int confirm=0x7f02009c;
		public static final int crop__divider=0x7f02009d;
		public static final int crop__ic_cancel=0x7f02009e;
		public static final int crop__ic_done=0x7f02009f;
		public static final int crop__selectable_background=0x7f0200a0;
		public static final int crop__texture=0x7f0200a1;
		public static final int crop__tile=0x7f0200a2;
		public static final int data_img=0x7f0200a3;
		public static final int date_bg=0x7f0200a4;
		public static final int date_btn_selector=0x7f0200a5;
		public static final int date_divider_1=0x7f0200a6;
		public static final int date_divider_2=0x7f0200a7;
		public static final int date_divider_middle=0x7f0200a8;
		public static final int date_icon=0x7f0200a9;
		public static final int date_select_n=0x7f0200aa;
		public static final int date_select_p=0x7f0200ab;
		public static final int day_icon=0x7f0200ac;
		public static final int day_text_back_selector=0x7f0200ad;
		public static final int day_text_color_selector=0x7f0200ae;
		public static final int default_avatar=0x7f0200af;
		public static final int default_check=0x7f0200b0;
		public static final int default_check_s=0x7f0200b1;
		public static final int default_error=0x7f0200b2;
		public static final int default_high_icon=0x7f0200b3;
		public static final int default_low_icon=0x7f0200b4;
		public static final int delete=0x7f0200b5;
		public static final int delete_associated_img=0x7f0200b6;
		public static final int delete_icon=0x7f0200b7;
		public static final int device_icon=0x7f0200b8;
		public static final int distance_icon=0x7f0200b9;
		public static final int doctor_rectord=0x7f0200ba;
		public static final int down_select=0x7f0200bb;
		public static final int download_icon=0x7f0200bc;
		public static final int drop_down_n=0x7f0200bd;
		public static final int drop_down_p=0x7f0200be;
		public static final int drop_down_selector=0x7f0200bf;
		public static final int dual_progress_bg=0x7f0200c0;
		public static final int ecg_icon=0x7f0200c1;
		public static final int edit_associated_img=0x7f0200c2;
		public static final int edit_text_divider=0x7f0200c3;
		public static final int editsharp=0x7f0200c4;
		public static final int edittext_back=0x7f0200c5;
		public static final int energy_icon=0x7f0200c6;
		public static final int expert_avatar=0x7f0200c7;
		public static final int fast=0x7f0200c8;
		public static final int female_icon=0x7f0200c9;
		public static final int female_icon_n=0x7f0200ca;
		public static final int female_icon_s=0x7f0200cb;
		public static final int female_selector=0x7f0200cc;
		public static final int forum_icon=0x7f0200cd;
		public static final int four_phone=0x7f0200ce;
		public static final int gps_model=0x7f0200cf;
		public static final int gray_alert_icon=0x7f0200d0;
		public static final int gray_btn=0x7f0200d1;
		public static final int gray_btn_bg=0x7f0200d2;
		public static final int gray_btn_n=0x7f0200d3;
		public static final int gray_btn_p=0x7f0200d4;
		public static final int gray_button=0x7f0200d5;
		public static final int gray_button_selector=0x7f0200d6;
		public static final int gray_write=0x7f0200d7;
		public static final int green_btn=0x7f0200d8;
		public static final int green_btn_bg=0x7f0200d9;
		public static final int green_btn_bg_p=0x7f0200da;
		public static final int green_btn_selector=0x7f0200db;
		public static final int green_button_n=0x7f0200dc;
		public static final int green_button_p=0x7f0200dd;
		public static final int green_button_selector=0x7f0200de;
		public static final int green_circle=0x7f0200df;
		public static final int green_icon=0x7f0200e0;
		public static final int green_line=0x7f0200e1;
		public static final int green_progress_bg=0x7f0200e2;
		public static final int green_search=0x7f0200e3;
		public static final int ground_gb_n=0x7f0200e4;
		public static final int ground_gb_p=0x7f0200e5;
		public static final int guard=0x7f0200e6;
		public static final int head=0x7f0200e7;
		public static final int health_bg_n=0x7f0200e8;
		public static final int health_bg_p=0x7f0200e9;
		public static final int health_bg_selector=0x7f0200ea;
		public static final int health_icon=0x7f0200eb;
		public static final int health_knowledge_icon=0x7f0200ec;
		public static final int health_query_icon=0x7f0200ed;
		public static final int health_remind_img=0x7f0200ee;
		public static final int health_sport_icon=0x7f0200ef;
		public static final int health_store_bg_n=0x7f0200f0;
		public static final int health_store_bg_p=0x7f0200f1;
		public static final int health_store_bg_selector=0x7f0200f2;
		public static final int health_vaccine_img=0x7f0200f3;
		public static final int help=0x7f0200f4;
		public static final int hide_model=0x7f0200f5;
		public static final int history=0x7f0200f6;
		public static final int history_icon=0x7f0200f7;
		public static final int history_view_icon=0x7f0200f8;
		public static final int hollow_btn_n=0x7f0200f9;
		public static final int hollow_btn_p=0x7f0200fa;
		public static final int hollow_btn_selector=0x7f0200fb;
		public static final int holo_arrow_left=0x7f0200fc;
		public static final int holo_arrow_right=0x7f0200fd;
		public static final int holo_button_bg=0x7f0200fe;
		public static final int home_security=0x7f0200ff;
		public static final int home_security_bg_n=0x7f020100;
		public static final int home_security_bg_p=0x7f020101;
		public static final int home_security_bg_selector=0x7f020102;
		public static final int hospital_icon=0x7f020103;
		public static final int ic_add_camera=0x7f020104;
		public static final int ic_album=0x7f020105;
		public static final int ic_delete_camera=0x7f020106;
		public static final int ic_details_more=0x7f020107;
		public static final int ic_edit_camera=0x7f020108;
		public static final int ic_launcher=0x7f020109;
		public static final int ic_menu_album=0x7f02010a;
		public static final int ic_menu_back=0x7f02010b;
		public static final int ic_menu_microphone=0x7f02010c;
		public static final int ic_menu_overflow=0x7f02010d;
		public static final int ic_menu_pause=0x7f02010e;
		public static final int ic_menu_pause_inverse=0x7f02010f;
		public static final int ic_menu_play=0x7f020110;
		public static final int ic_menu_play_inverse=0x7f020111;
		public static final int ic_menu_search=0x7f020112;
		public static final int ic_menu_snapshot=0x7f020113;
		public static final int ic_menu_snapshot_inverse=0x7f020114;
		public static final int ic_menu_speaker=0x7f020115;
		public static final int ic_reconnect_camera=0x7f020116;
		public static final int ic_shrink_up=0x7f020117;
		public static final int ic_view_event=0x7f020118;
		public static final int icon_address=0x7f020119;
		public static final int icon_birthday=0x7f02011a;
		public static final int icon_bs_his_high=0x7f02011b;
		public static final int icon_bs_his_low=0x7f02011c;
		public static final int icon_camera=0x7f02011d;
		public static final int icon_email=0x7f02011e;
		public static final int icon_gallery=0x7f02011f;
		public static final int icon_gcoding=0x7f020120;
		public static final int icon_name=0x7f020121;
		public static final int icon_phone=0x7f020122;
		public static final int icon_qq=0x7f020123;
		public static final int icon_sports=0x7f020124;
		public static final int icon_thumb=0x7f020125;
		public static final int image_delete=0x7f020126;
		public static final int img_cancel=0x7f020127;
		public static final int input_bg=0x7f020128;
		public static final int input_icon_n=0x7f020129;
		public static final int input_icon_p=0x7f02012a;
		public static final int input_icon_selector=0x7f02012b;
		public static final int inside_pages_picture=0x7f02012c;
		public static final int integral_info_img=0x7f02012d;
		public static final int ipcam_ch=0x7f02012e;
		public static final int ipcam_ch_off=0x7f02012f;
		public static final int ipcam_ch_on=0x7f020130;
		public static final int item_line=0x7f020131;
		public static final int knowledge_icon=0x7f020132;
		public static final int left_clip_orange_progress=0x7f020133;
		public static final int light_blue_point=0x7f020134;
		public static final int loading_1=0x7f020135;
		public static final int loading_10=0x7f020136;
		public static final int loading_11=0x7f020137;
		public static final int loading_12=0x7f020138;
		public static final int loading_2=0x7f020139;
		public static final int loading_3=0x7f02013a;
		public static final int loading_4=0x7f02013b;
		public static final int loading_5=0x7f02013c;
		public static final int loading_6=0x7f02013d;
		public static final int loading_7=0x7f02013e;
		public static final int loading_8=0x7f02013f;
		public static final int loading_9=0x7f020140;
		public static final int loading_bg=0x7f020141;
		public static final int location=0x7f020142;
		public static final int locus_icon=0x7f020143;
		public static final int logo_douban=0x7f020144;
		public static final int logo_dropbox=0x7f020145;
		public static final int logo_email=0x7f020146;
		public static final int logo_evernote=0x7f020147;
		public static final int logo_facebook=0x7f020148;
		public static final int logo_flickr=0x7f020149;
		public static final int logo_foursquare=0x7f02014a;
		public static final int logo_googleplus=0x7f02014b;
		public static final int logo_instagram=0x7f02014c;
		public static final int logo_kaixin=0x7f02014d;
		public static final int logo_linkedin=0x7f02014e;
		public static final int logo_neteasemicroblog=0x7f02014f;
		public static final int logo_pinterest=0x7f020150;
		public static final int logo_qq=0x7f020151;
		public static final int logo_qzone=0x7f020152;
		public static final int logo_renren=0x7f020153;
		public static final int logo_shortmessage=0x7f020154;
		public static final int logo_sinaweibo=0x7f020155;
		public static final int logo_sohumicroblog=0x7f020156;
		public static final int logo_sohusuishenkan=0x7f020157;
		public static final int logo_tencentweibo=0x7f020158;
		public static final int logo_tumblr=0x7f020159;
		public static final int logo_twitter=0x7f02015a;
		public static final int logo_vkontakte=0x7f02015b;
		public static final int logo_wechat=0x7f02015c;
		public static final int logo_wechatfavorite=0x7f02015d;
		public static final int logo_wechatmoments=0x7f02015e;
		public static final int logo_yixin=0x7f02015f;
		public static final int logo_yixinmoments=0x7f020160;
		public static final int logo_youdao=0x7f020161;
		public static final int male_icon=0x7f020162;
		public static final int male_icon_n=0x7f020163;
		public static final int male_icon_s=0x7f020164;
		public static final int male_selector=0x7f020165;
		public static final int map_popup=0x7f020166;
		public static final int map_sign=0x7f020167;
		public static final int marker_bg_img=0x7f020168;
		public static final int marker_item_img=0x7f020169;
		public static final int marker_location_img=0x7f02016a;
		public static final int measure_bg=0x7f02016b;
		public static final int measure_line=0x7f02016c;
		public static final int message=0x7f02016d;
		public static final int meter_arrow=0x7f02016e;
		public static final int mine_query_icon=0x7f02016f;
		public static final int modify=0x7f020170;
		public static final int month_icon=0x7f020171;
		public static final int my_task_img=0x7f020172;
		public static final int nearby_hospital=0x7f020173;
		public static final int new_apk_img=0x7f020174;
		public static final int news_index_n=0x7f020175;
		public static final int news_index_p=0x7f020176;
		public static final int news_index_selector=0x7f020177;
		public static final int no_associated_img=0x7f020178;
		public static final int no_content_icon=0x7f020179;
		public static final int normal_circle=0x7f02017a;
		public static final int normal_circle_button=0x7f02017b;
		public static final int normal_icon=0x7f02017c;
		public static final int nty_alert=0x7f02017d;
		public static final int nty_app=0x7f02017e;
		public static final int off=0x7f02017f;
		public static final int on=0x7f020180;
		public static final int one_phone=0x7f020181;
		public static final int orange_btn_n=0x7f020182;
		public static final int orange_btn_p=0x7f020183;
		public static final int orange_button_selector=0x7f020184;
		public static final int orange_circle=0x7f020185;
		public static final int orange_circle_button=0x7f020186;
		public static final int orange_progress=0x7f020187;
		public static final int page_index_n=0x7f020188;
		public static final int page_index_s=0x7f020189;
		public static final int page_index_selector=0x7f02018a;
		public static final int parent_model=0x7f02018b;
		public static final int partner_closed_img=0x7f02018c;
		public static final int partner_opened_img=0x7f02018d;
		public static final int pause_img=0x7f02018e;
		public static final int personal_info_img=0x7f02018f;
		public static final int photo_icon_n=0x7f020190;
		public static final int photo_icon_p=0x7f020191;
		public static final int photo_icon_selector=0x7f020192;
		public static final int pic_broken=0x7f020193;
		public static final int pin=0x7f020194;
		public static final int play=0x7f020195;
		public static final int play_audio_0=0x7f020196;
		public static final int play_audio_1=0x7f020197;
		public static final int play_audio_2=0x7f020198;
		public static final int play_audio_3=0x7f020199;
		public static final int play_audio_right_0=0x7f02019a;
		public static final int play_audio_right_1=0x7f02019b;
		public static final int play_audio_right_2=0x7f02019c;
		public static final int play_audio_right_3=0x7f02019d;
		public static final int popwindow_bg=0x7f02019e;
		public static final int pulltorefresh_arrow=0x7f02019f;
		public static final int query_icon=0x7f0201a0;
		public static final int query_phone=0x7f0201a1;
		public static final int radio_btn_n=0x7f0201a2;
		public static final int radio_btn_p=0x7f0201a3;
		public static final int radio_btn_selector=0x7f0201a4;
		public static final int result_arrow_left=0x7f0201a5;
		public static final int right_arrow=0x7f0201a6;
		public static final int right_clip_orange_progress=0x7f0201a7;
		public static final int round_gb_selector=0x7f0201a8;
		public static final int running_mode_color_seletor=0x7f0201a9;
		public static final int running_mode_drawable_selector=0x7f0201aa;
		public static final int running_mode_selector=0x7f0201ab;
		public static final int scale_meter=0x7f0201ac;
		public static final int school_model=0x7f0201ad;
		public static final int search_icon=0x7f0201ae;
		public static final int search_listview=0x7f0201af;
		public static final int security_beguard_setting_n=0x7f0201b0;
		public static final int security_beguard_setting_p=0x7f0201b1;
		public static final int security_beguard_setting_selector=0x7f0201b2;
		public static final int security_bg_n=0x7f0201b3;
		public static final int security_bg_p=0x7f0201b4;
		public static final int security_bg_selector=0x7f0201b5;
		public static final int security_icon=0x7f0201b6;
		public static final int seekbar=0x7f0201b7;
		public static final int select_bottom=0x7f0201b8;
		public static final int selection_divider=0x7f0201b9;
		public static final int selector_indicator=0x7f0201ba;
		public static final int set=0x7f0201bb;
		public static final int setting_icon=0x7f0201bc;
		public static final int shadow_bottom=0x7f0201bd;
		public static final int shadow_left=0x7f0201be;
		public static final int shadow_right=0x7f0201bf;
		public static final int shadow_top=0x7f0201c0;
		public static final int share_icon=0x7f0201c1;
		public static final int share_tb_back=0x7f0201c2;
		public static final int share_vp_back=0x7f0201c3;
		public static final int skyblue_platform_list_item=0x7f0201c4;
		public static final int skyblue_platform_list_item_selected=0x7f0201c5;
		public static final int skyblue_platform_list_selector=0x7f0201c6;
		public static final int sleep_deep_icon=0x7f0201c7;
		public static final int sleep_deep_knot=0x7f0201c8;
		public static final int sleep_icon_n=0x7f0201c9;
		public static final int sleep_icon_p=0x7f0201ca;
		public static final int sleep_icon_selector=0x7f0201cb;
		public static final int sleep_knot=0x7f0201cc;
		public static final int sleep_shallow_icon=0x7f0201cd;
		public static final int sleep_shallow_knot=0x7f0201ce;
		public static final int sleep_time_icon=0x7f0201cf;
		public static final int slow=0x7f0201d0;
		public static final int small_gb_n=0x7f0201d1;
		public static final int small_gb_p=0x7f0201d2;
		public static final int small_green_button_selector=0x7f0201d3;
		public static final int small_ob_n=0x7f0201d4;
		public static final int small_ob_p=0x7f0201d5;
		public static final int small_orange_button_selector=0x7f0201d6;
		public static final int smartwifi=0x7f0201d7;
		public static final int solid_circle=0x7f0201d8;
		public static final int sos_phone=0x7f0201d9;
		public static final int sound=0x7f0201da;
		public static final int splash_480x800=0x7f0201db;
		public static final int splash_bg=0x7f0201dc;
		public static final int splash_icon=0x7f0201dd;
		public static final int sport_data_marker=0x7f0201de;
		public static final int sport_history_icon=0x7f0201df;
		public static final int sport_icon=0x7f0201e0;
		public static final int sport_icon_n=0x7f0201e1;
		public static final int sport_icon_s=0x7f0201e2;
		public static final int sport_icon_selector=0x7f0201e3;
		public static final int ssdk_auth_title_back=0x7f0201e4;
		public static final int ssdk_back_arr=0x7f0201e5;
		public static final int ssdk_logo=0x7f0201e6;
		public static final int ssdk_oks_classic_platform_corners_bg=0x7f0201e7;
		public static final int ssdk_oks_ptr_ptr=0x7f0201e8;
		public static final int ssdk_oks_skyblue_platform_list_item=0x7f0201e9;
		public static final int ssdk_oks_skyblue_platform_list_item_selected=0x7f0201ea;
		public static final int ssdk_oks_skyblue_platform_list_selector=0x7f0201eb;
		public static final int ssdk_recomm_def_app_image=0x7f0201ec;
		public static final int ssdk_recomm_friends_share_msg=0x7f0201ed;
		public static final int ssdk_title_div=0x7f0201ee;
		public static final int star_empty=0x7f0201ef;
		public static final int star_filled=0x7f0201f0;
		public static final int star_rate_full=0x7f0201f1;
		public static final int step_icon=0x7f0201f2;
		public static final int store_icon=0x7f0201f3;
		public static final int style_img=0x7f0201f4;
		public static final int style_set_img=0x7f0201f5;
		public static final int switch_account=0x7f0201f6;
		public static final int switch_btn_selector=0x7f0201f7;
		public static final int switch_selector=0x7f0201f8;
		public static final int table_cell=0x7f0201f9;
		public static final int table_cell_long=0x7f0201fa;
		public static final int table_line=0x7f0201fb;
		public static final int target_progress_divider=0x7f0201fc;
		public static final int tb_munion_icon=0x7f0201fd;
		public static final int tb_munion_item_selector=0x7f0201fe;
		public static final int text_indicator=0x7f0201ff;
		public static final int theme_1_n=0x7f020200;
		public static final int theme_1_p=0x7f020201;
		public static final int theme_2_n=0x7f020202;
		public static final int theme_2_p=0x7f020203;
		public static final int theme_3_n=0x7f020204;
		public static final int theme_3_p=0x7f020205;
		public static final int theme_4_n=0x7f020206;
		public static final int theme_4_p=0x7f020207;
		public static final int theme_5_n=0x7f020208;
		public static final int theme_5_p=0x7f020209;
		public static final int theme_block_color_1=0x7f02020a;
		public static final int theme_block_color_2=0x7f02020b;
		public static final int theme_block_color_3=0x7f02020c;
		public static final int theme_block_color_4=0x7f02020d;
		public static final int theme_block_color_5=0x7f02020e;
		public static final int theme_logo=0x7f02020f;
		public static final int theme_selected=0x7f020210;
		public static final int theme_selected_bg=0x7f020211;
		public static final int three_phone=0x7f020212;
		public static final int three_stroke_layer=0x7f020213;
		public static final int time_icon=0x7f020214;
		public static final int time_line=0x7f020215;
		public static final int time_select_bg=0x7f020216;
		public static final int title_back=0x7f020217;
		public static final int title_shadow=0x7f020218;
		public static final int toast_bg=0x7f020219;
		public static final int toast_complete=0x7f02021a;
		public static final int toast_prompt=0x7f02021b;
		public static final int tp_empty=0x7f02021c;
		public static final int tp_icon=0x7f02021d;
		public static final int tp_icon_full=0x7f02021e;
		public static final int tp_measure_bar=0x7f02021f;
		public static final int tp_notmeasure_bar=0x7f020220;
		public static final int tp_result_bg=0x7f020221;
		public static final int track=0x7f020222;
		public static final int two_phone=0x7f020223;
		public static final int umeng_common_gradient_green=0x7f020224;
		public static final int umeng_common_gradient_orange=0x7f020225;
		public static final int umeng_common_gradient_red=0x7f020226;
		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020227;
		public static final int umeng_update_btn_check_off_holo_light=0x7f020228;
		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020229;
		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f02022a;
		public static final int umeng_update_btn_check_on_holo_light=0x7f02022b;
		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02022c;
		public static final int umeng_update_button_cancel_bg_focused=0x7f02022d;
		public static final int umeng_update_button_cancel_bg_normal=0x7f02022e;
		public static final int umeng_update_button_cancel_bg_selector=0x7f02022f;
		public static final int umeng_update_button_cancel_bg_tap=0x7f020230;
		public static final int umeng_update_button_check_selector=0x7f020231;
		public static final int umeng_update_button_close_bg_selector=0x7f020232;
		public static final int umeng_update_button_ok_bg_focused=0x7f020233;
		public static final int umeng_update_button_ok_bg_normal=0x7f020234;
		public static final int umeng_update_button_ok_bg_selector=0x7f020235;
		public static final int umeng_update_button_ok_bg_tap=0x7f020236;
		public static final int umeng_update_close_bg_normal=0x7f020237;
		public static final int umeng_update_close_bg_tap=0x7f020238;
		public static final int umeng_update_dialog_bg=0x7f020239;
		public static final int umeng_update_title_bg=0x7f02023a;
		public static final int umeng_update_wifi_disable=0x7f02023b;
		public static final int un_complete_img=0x7f02023c;
		public static final int unconfirm=0x7f02023d;
		public static final int uv_icon=0x7f02023e;
		public static final int vaccine_false=0x7f02023f;
		public static final int vaccine_true=0x7f020240;
		public static final int version_update_img=0x7f020241;
		public static final int volumn_01=0x7f020242;
		public static final int volumn_02=0x7f020243;
		public static final int volumn_bg=0x7f020244;
		public static final int volumn_empty=0x7f020245;
		public static final int volumn_full=0x7f020246;
		public static final int warning=0x7f020247;
		public static final int week_text_color_selector=0x7f020248;
		public static final int weight_data_point=0x7f020249;
		public static final int weight_down_point=0x7f02024a;
		public static final int weight_history_icon=0x7f02024b;
		public static final int weight_icon=0x7f02024c;
		public static final int weight_meter=0x7f02024d;
		public static final int weight_up_point=0x7f02024e;
		public static final int weight_value_bg=0x7f02024f;
		public static final int weight_welcome_1=0x7f020250;
		public static final int weight_welcome_2=0x7f020251;
		public static final int welcome_page_1=0x7f020252;
		public static final int welcome_page_2=0x7f020253;
		public static final int welcome_page_3=0x7f020254;
		public static final int white_gray_selector=0x7f020255;
		public static final int white_point=0x7f020256;
		public static final int with_friends=0x7f020257;
		public static final int wthr_cloudy=0x7f020258;
		public static final int wthr_cloudy_sunny=0x7f020259;
		public static final int wthr_dusty=0x7f02025a;
		public static final int wthr_foggy=0x7f02025b;
		public static final int wthr_hailstone=0x7f02025c;
		public static final int wthr_large_rain=0x7f02025d;
		public static final int wthr_large_rain_storm=0x7f02025e;
		public static final int wthr_large_snow=0x7f02025f;
		public static final int wthr_little_rain=0x7f020260;
		public static final int wthr_little_rain_sunny=0x7f020261;
		public static final int wthr_middle_rain=0x7f020262;
		public static final int wthr_middle_snow=0x7f020263;
		public static final int wthr_no_sun=0x7f020264;
		public static final int wthr_rain_snow=0x7f020265;
		public static final int wthr_rainstorm=0x7f020266;
		public static final int wthr_sand_stom=0x7f020267;
		public static final int wthr_sandy=0x7f020268;
		public static final int wthr_small_snow=0x7f020269;
		public static final int wthr_sunny=0x7f02026a;
		public static final int wthr_thunder=0x7f02026b;
		public static final int wthr_thunder_rain=0x7f02026c;
		public static final int xlistview_arrow=0x7f02026d;
		public static final int yello_btn_n=0x7f02026e;
		public static final int yello_btn_p=0x7f02026f;
		public static final int yellow_button_selector=0x7f020270;
    }
    public static final class dimen {
		public static final int crop__bar_height=0x7f060000;
		public static final int dp_1=0x7f060001;
		public static final int dp_10=0x7f060002;
		public static final int dp_100=0x7f060003;
		public static final int dp_101=0x7f060004;
		public static final int dp_102=0x7f060005;
		public static final int dp_103=0x7f060006;
		public static final int dp_104=0x7f060007;
		public static final int dp_105=0x7f060008;
		public static final int dp_106=0x7f060009;
		public static final int dp_107=0x7f06000a;
		public static final int dp_108=0x7f06000b;
		public static final int dp_109=0x7f06000c;
		public static final int dp_11=0x7f06000d;
		public static final int dp_110=0x7f06000e;
		public static final int dp_111=0x7f06000f;
		public static final int dp_112=0x7f060010;
		public static final int dp_113=0x7f060011;
		public static final int dp_114=0x7f060012;
		public static final int dp_115=0x7f060013;
		public static final int dp_116=0x7f060014;
		public static final int dp_117=0x7f060015;
		public static final int dp_118=0x7f060016;
		public static final int dp_119=0x7f060017;
		public static final int dp_12=0x7f060018;
		public static final int dp_120=0x7f060019;
		public static final int dp_121=0x7f06001a;
		public static final int dp_122=0x7f06001b;
		public static final int dp_123=0x7f06001c;
		public static final int dp_124=0x7f06001d;
		public static final int dp_125=0x7f06001e;
		public static final int dp_126=0x7f06001f;
		public static final int dp_127=0x7f060020;
		public static final int dp_128=0x7f060021;
		public static final int dp_129=0x7f060022;
		public static final int dp_13=0x7f060023;
		public static final int dp_130=0x7f060024;
		public static final int dp_131=0x7f060025;
		public static final int dp_132=0x7f060026;
		public static final int dp_133=0x7f060027;
		public static final int dp_134=0x7f060028;
		public static final int dp_135=0x7f060029;
		public static final int dp_136=0x7f06002a;
		public static final int dp_137=0x7f06002b;
		public static final int dp_138=0x7f06002c;
		public static final int dp_139=0x7f06002d;
		public static final int dp_14=0x7f06002e;
		public static final int dp_140=0x7f06002f;
		public static final int dp_141=0x7f060030;
		public static final int dp_142=0x7f060031;
		public static final int dp_143=0x7f060032;
		public static final int dp_144=0x7f060033;
		public static final int dp_145=0x7f060034;
		public static final int dp_146=0x7f060035;
		public static final int dp_147=0x7f060036;
		public static final int dp_148=0x7f060037;
		public static final int dp_149=0x7f060038;
		public static final int dp_15=0x7f060039;
		public static final int dp_150=0x7f06003a;
		public static final int dp_151=0x7f06003b;
		public static final int dp_152=0x7f06003c;
		public static final int dp_153=0x7f06003d;
		public static final int dp_154=0x7f06003e;
		public static final int dp_155=0x7f06003f;
		public static final int dp_156=0x7f060040;
		public static final int dp_157=0x7f060041;
		public static final int dp_158=0x7f060042;
		public static final int dp_159=0x7f060043;
		public static final int dp_16=0x7f060044;
		public static final int dp_160=0x7f060045;
		public static final int dp_161=0x7f060046;
		public static final int dp_162=0x7f060047;
		public static final int dp_163=0x7f060048;
		public static final int dp_164=0x7f060049;
		public static final int dp_165=0x7f06004a;
		public static final int dp_166=0x7f06004b;
		public static final int dp_167=0x7f06004c;
		public static final int dp_168=0x7f06004d;
		public static final int dp_169=0x7f06004e;
		public static final int dp_17=0x7f06004f;
		public static final int dp_170=0x7f060050;
		public static final int dp_171=0x7f060051;
		public static final int dp_172=0x7f060052;
		public static final int dp_173=0x7f060053;
		public static final int dp_174=0x7f060054;
		public static final int dp_175=0x7f060055;
		public static final int dp_176=0x7f060056;
		public static final int dp_177=0x7f060057;
		public static final int dp_178=0x7f060058;
		public static final int dp_179=0x7f060059;
		public static final int dp_18=0x7f06005a;
		public static final int dp_180=0x7f06005b;
		public static final int dp_181=0x7f06005c;
		public static final int dp_182=0x7f06005d;
		public static final int dp_183=0x7f06005e;
		public static final int dp_184=0x7f06005f;
		public static final int dp_185=0x7f060060;
		public static final int dp_186=0x7f060061;
		public static final int dp_187=0x7f060062;
		public static final int dp_188=0x7f060063;
		public static final int dp_189=0x7f060064;
		public static final int dp_19=0x7f060065;
		public static final int dp_190=0x7f060066;
		public static final int dp_191=0x7f060067;
		public static final int dp_192=0x7f060068;
		public static final int dp_193=0x7f060069;
		public static final int dp_194=0x7f06006a;
		public static final int dp_195=0x7f06006b;
		public static final int dp_196=0x7f06006c;
		public static final int dp_197=0x7f06006d;
		public static final int dp_198=0x7f06006e;
		public static final int dp_199=0x7f06006f;
		public static final int dp_2=0x7f060070;
		public static final int dp_20=0x7f060071;
		public static final int dp_200=0x7f060072;
		public static final int dp_201=0x7f060073;
		public static final int dp_202=0x7f060074;
		public static final int dp_203=0x7f060075;
		public static final int dp_204=0x7f060076;
		public static final int dp_205=0x7f060077;
		public static final int dp_206=0x7f060078;
		public static final int dp_207=0x7f060079;
		public static final int dp_208=0x7f06007a;
		public static final int dp_209=0x7f06007b;
		public static final int dp_21=0x7f06007c;
		public static final int dp_210=0x7f06007d;
		public static final int dp_211=0x7f06007e;
		public static final int dp_212=0x7f06007f;
		public static final int dp_213=0x7f060080;
		public static final int dp_214=0x7f060081;
		public static final int dp_215=0x7f060082;
		public static final int dp_216=0x7f060083;
		public static final int dp_217=0x7f060084;
		public static final int dp_218=0x7f060085;
		public static final int dp_219=0x7f060086;
		public static final int dp_22=0x7f060087;
		public static final int dp_220=0x7f060088;
		public static final int dp_221=0x7f060089;
		public static final int dp_222=0x7f06008a;
		public static final int dp_223=0x7f06008b;
		public static final int dp_224=0x7f06008c;
		public static final int dp_225=0x7f06008d;
		public static final int dp_226=0x7f06008e;
		public static final int dp_227=0x7f06008f;
		public static final int dp_228=0x7f060090;
		public static final int dp_229=0x7f060091;
		public static final int dp_23=0x7f060092;
		public static final int dp_230=0x7f060093;
		public static final int dp_231=0x7f060094;
		public static final int dp_232=0x7f060095;
		public static final int dp_233=0x7f060096;
		public static final int dp_234=0x7f060097;
		public static final int dp_235=0x7f060098;
		public static final int dp_236=0x7f060099;
		public static final int dp_237=0x7f06009a;
		public static final int dp_238=0x7f06009b;
		public static final int dp_239=0x7f06009c;
		public static final int dp_24=0x7f06009d;
		public static final int dp_240=0x7f06009e;
		public static final int dp_241=0x7f06009f;
		public static final int dp_242=0x7f0600a0;
		public static final int dp_243=0x7f0600a1;
		public static final int dp_244=0x7f0600a2;
		public static final int dp_245=0x7f0600a3;
		public static final int dp_246=0x7f0600a4;
		public static final int dp_247=0x7f0600a5;
		public static final int dp_248=0x7f0600a6;
		public static final int dp_249=0x7f0600a7;
		public static final int dp_25=0x7f0600a8;
		public static final int dp_250=0x7f0600a9;
		public static final int dp_251=0x7f0600aa;
		public static final int dp_252=0x7f0600ab;
		public static final int dp_253=0x7f0600ac;
		public static final int dp_254=0x7f0600ad;
		public static final int dp_255=0x7f0600ae;
		public static final int dp_256=0x7f0600af;
		public static final int dp_257=0x7f0600b0;
		public static final int dp_258=0x7f0600b1;
		public static final int dp_259=0x7f0600b2;
		public static final int dp_26=0x7f0600b3;
		public static final int dp_260=0x7f0600b4;
		public static final int dp_261=0x7f0600b5;
		public static final int dp_262=0x7f0600b6;
		public static final int dp_263=0x7f0600b7;
		public static final int dp_264=0x7f0600b8;
		public static final int dp_265=0x7f0600b9;
		public static final int dp_266=0x7f0600ba;
		public static final int dp_267=0x7f0600bb;
		public static final int dp_268=0x7f0600bc;
		public static final int dp_269=0x7f0600bd;
		public static final int dp_27=0x7f0600be;
		public static final int dp_270=0x7f0600bf;
		public static final int dp_271=0x7f0600c0;
		public static final int dp_272=0x7f0600c1;
		public static final int dp_273=0x7f0600c2;
		public static final int dp_274=0x7f0600c3;
		public static final int dp_275=0x7f0600c4;
		public static final int dp_276=0x7f0600c5;
		public static final int dp_277=0x7f0600c6;
		public static final int dp_278=0x7f0600c7;
		public static final int dp_279=0x7f0600c8;
		public static final int dp_28=0x7f0600c9;
		public static final int dp_280=0x7f0600ca;
		public static final int dp_281=0x7f0600cb;
		public static final int dp_282=0x7f0600cc;
		public static final int dp_283=0x7f0600cd;
		public static final int dp_284=0x7f0600ce;
		public static final int dp_285=0x7f0600cf;
		public static final int dp_286=0x7f0600d0;
		public static final int dp_287=0x7f0600d1;
		public static final int dp_288=0x7f0600d2;
		public static final int dp_289=0x7f0600d3;
		public static final int dp_29=0x7f0600d4;
		public static final int dp_290=0x7f0600d5;
		public static final int dp_291=0x7f0600d6;
		public static final int dp_292=0x7f0600d7;
		public static final int dp_293=0x7f0600d8;
		public static final int dp_294=0x7f0600d9;
		public static final int dp_295=0x7f0600da;
		public static final int dp_296=0x7f0600db;
		public static final int dp_297=0x7f0600dc;
		public static final int dp_298=0x7f0600dd;
		public static final int dp_299=0x7f0600de;
		public static final int dp_3=0x7f0600df;
		public static final int dp_30=0x7f0600e0;
		public static final int dp_300=0x7f0600e1;
		public static final int dp_301=0x7f0600e2;
		public static final int dp_302=0x7f0600e3;
		public static final int dp_303=0x7f0600e4;
		public static final int dp_304=0x7f0600e5;
		public static final int dp_305=0x7f0600e6;
		public static final int dp_306=0x7f0600e7;
		public static final int dp_307=0x7f0600e8;
		public static final int dp_308=0x7f0600e9;
		public static final int dp_309=0x7f0600ea;
		public static final int dp_31=0x7f0600eb;
		public static final int dp_310=0x7f0600ec;
		public static final int dp_311=0x7f0600ed;
		public static final int dp_312=0x7f0600ee;
		public static final int dp_313=0x7f0600ef;
		public static final int dp_314=0x7f0600f0;
		public static final int dp_315=0x7f0600f1;
		public static final int dp_316=0x7f0600f2;
		public static final int dp_317=0x7f0600f3;
		public static final int dp_318=0x7f0600f4;
		public static final int dp_319=0x7f0600f5;
		public static final int dp_32=0x7f0600f6;
		public static final int dp_320=0x7f0600f7;
		public static final int dp_321=0x7f0600f8;
		public static final int dp_322=0x7f0600f9;
		public static final int dp_323=0x7f0600fa;
		public static final int dp_324=0x7f0600fb;
		public static final int dp_325=0x7f0600fc;
		public static final int dp_326=0x7f0600fd;
		public static final int dp_327=0x7f0600fe;
		public static final int dp_328=0x7f0600ff;
		public static final int dp_329=0x7f060100;
		public static final int dp_33=0x7f060101;
		public static final int dp_330=0x7f060102;
		public static final int dp_331=0x7f060103;
		public static final int dp_332=0x7f060104;
		public static final int dp_333=0x7f060105;
		public static final int dp_334=0x7f060106;
		public static final int dp_335=0x7f060107;
		public static final int dp_336=0x7f060108;
		public static final int dp_337=0x7f060109;
		public static final int dp_338=0x7f06010a;
		public static final int dp_339=0x7f06010b;
		public static final int dp_34=0x7f06010c;
		public static final int dp_340=0x7f06010d;
		public static final int dp_341=0x7f06010e;
		public static final int dp_342=0x7f06010f;
		public static final int dp_343=0x7f060110;
		public static final int dp_344=0x7f060111;
		public static final int dp_345=0x7f060112;
		public static final int dp_346=0x7f060113;
		public static final int dp_347=0x7f060114;
		public static final int dp_348=0x7f060115;
		public static final int dp_349=0x7f060116;
		public static final int dp_35=0x7f060117;
		public static final int dp_350=0x7f060118;
		public static final int dp_351=0x7f060119;
		public static final int dp_352=0x7f06011a;
		public static final int dp_353=0x7f06011b;
		public static final int dp_354=0x7f06011c;
		public static final int dp_355=0x7f06011d;
		public static final int dp_356=0x7f06011e;
		public static final int dp_357=0x7f06011f;
		public static final int dp_358=0x7f060120;
		public static final int dp_359=0x7f060121;
		public static final int dp_36=0x7f060122;
		public static final int dp_360=0x7f060123;
		public static final int dp_361=0x7f060124;
		public static final int dp_362=0x7f060125;
		public static final int dp_363=0x7f060126;
		public static final int dp_364=0x7f060127;
		public static final int dp_365=0x7f060128;
		public static final int dp_366=0x7f060129;
		public static final int dp_367=0x7f06012a;
		public static final int dp_368=0x7f06012b;
		public static final int dp_369=0x7f06012c;
		public static final int dp_37=0x7f06012d;
		public static final int dp_370=0x7f06012e;
		public static final int bo_progress_height=0x7f060213;
        public static final int dp_371=0x7f06012f;
        public static final int dp_372=0x7f060130;
        public static final int dp_373=0x7f060131;
        public static final int dp_374=0x7f060132;
        public static final int dp_375=0x7f060133;
        public static final int dp_376=0x7f060134;
        public static final int dp_377=0x7f060135;
        public static final int dp_378=0x7f060136;
        public static final int dp_379=0x7f060137;
        public static final int dp_38=0x7f060138;
        public static final int dp_380=0x7f060139;
        public static final int dp_381=0x7f06013a;
        public static final int dp_382=0x7f06013b;
        public static final int dp_383=0x7f06013c;
        public static final int dp_384=0x7f06013d;
        public static final int dp_385=0x7f06013e;
        public static final int dp_386=0x7f06013f;
        public static final int dp_387=0x7f060140;
        public static final int dp_388=0x7f060141;
        public static final int dp_389=0x7f060142;
        public static final int dp_39=0x7f060143;
        public static final int dp_390=0x7f060144;
        public static final int dp_391=0x7f060145;
        public static final int dp_392=0x7f060146;
        public static final int dp_393=0x7f060147;
        public static final int dp_394=0x7f060148;
        public static final int dp_395=0x7f060149;
        public static final int dp_396=0x7f06014a;
        public static final int dp_397=0x7f06014b;
        public static final int dp_398=0x7f06014c;
        public static final int dp_399=0x7f06014d;
        public static final int dp_4=0x7f06014e;
        public static final int dp_40=0x7f06014f;
        public static final int dp_400=0x7f060150;
        public static final int dp_401=0x7f060151;
        public static final int dp_402=0x7f060152;
        public static final int dp_403=0x7f060153;
        public static final int dp_404=0x7f060154;
        public static final int dp_405=0x7f060155;
        public static final int dp_406=0x7f060156;
        public static final int dp_407=0x7f060157;
        public static final int dp_408=0x7f060158;
        public static final int dp_409=0x7f060159;
        public static final int dp_41=0x7f06015a;
        public static final int dp_410=0x7f06015b;
        public static final int dp_411=0x7f06015c;
        public static final int dp_412=0x7f06015d;
        public static final int dp_413=0x7f06015e;
        public static final int dp_414=0x7f06015f;
        public static final int dp_415=0x7f060160;
        public static final int dp_416=0x7f060161;
        public static final int dp_417=0x7f060162;
        public static final int dp_418=0x7f060163;
        public static final int dp_419=0x7f060164;
        public static final int dp_42=0x7f060165;
        public static final int dp_420=0x7f060166;
        public static final int dp_421=0x7f060167;
        public static final int dp_422=0x7f060168;
        public static final int dp_423=0x7f060169;
        public static final int dp_424=0x7f06016a;
        public static final int dp_425=0x7f06016b;
        public static final int dp_426=0x7f06016c;
        public static final int dp_427=0x7f06016d;
        public static final int dp_428=0x7f06016e;
        public static final int dp_429=0x7f06016f;
        public static final int dp_43=0x7f060170;
        public static final int dp_430=0x7f060171;
        public static final int dp_431=0x7f060172;
        public static final int dp_432=0x7f060173;
        public static final int dp_433=0x7f060174;
        public static final int dp_434=0x7f060175;
        public static final int dp_435=0x7f060176;
        public static final int dp_436=0x7f060177;
        public static final int dp_437=0x7f060178;
        public static final int dp_438=0x7f060179;
        public static final int dp_439=0x7f06017a;
        public static final int dp_44=0x7f06017b;
        public static final int dp_440=0x7f06017c;
        public static final int dp_441=0x7f06017d;
        public static final int dp_442=0x7f06017e;
        public static final int dp_443=0x7f06017f;
        public static final int dp_444=0x7f060180;
        public static final int dp_445=0x7f060181;
        public static final int dp_446=0x7f060182;
        public static final int dp_447=0x7f060183;
        public static final int dp_448=0x7f060184;
        public static final int dp_449=0x7f060185;
        public static final int dp_45=0x7f060186;
        public static final int dp_450=0x7f060187;
        public static final int dp_451=0x7f060188;
        public static final int dp_452=0x7f060189;
        public static final int dp_453=0x7f06018a;
        public static final int dp_454=0x7f06018b;
        public static final int dp_455=0x7f06018c;
        public static final int dp_456=0x7f06018d;
        public static final int dp_457=0x7f06018e;
        public static final int dp_458=0x7f06018f;
        public static final int dp_459=0x7f060190;
        public static final int dp_46=0x7f060191;
        public static final int dp_460=0x7f060192;
        public static final int dp_461=0x7f060193;
        public static final int dp_462=0x7f060194;
        public static final int dp_463=0x7f060195;
        public static final int dp_464=0x7f060196;
        public static final int dp_465=0x7f060197;
        public static final int dp_466=0x7f060198;
        public static final int dp_467=0x7f060199;
        public static final int dp_468=0x7f06019a;
        public static final int dp_469=0x7f06019b;
        public static final int dp_47=0x7f06019c;
        public static final int dp_470=0x7f06019d;
        public static final int dp_471=0x7f06019e;
        public static final int dp_472=0x7f06019f;
        public static final int dp_473=0x7f0601a0;
        public static final int dp_474=0x7f0601a1;
        public static final int dp_475=0x7f0601a2;
        public static final int dp_476=0x7f0601a3;
        public static final int dp_477=0x7f0601a4;
        public static final int dp_478=0x7f0601a5;
        public static final int dp_479=0x7f0601a6;
        public static final int dp_48=0x7f0601a7;
        public static final int dp_480=0x7f0601a8;
        public static final int dp_481=0x7f0601a9;
        public static final int dp_482=0x7f0601aa;
        public static final int dp_483=0x7f0601ab;
        public static final int dp_484=0x7f0601ac;
        public static final int dp_485=0x7f0601ad;
        public static final int dp_486=0x7f0601ae;
        public static final int dp_487=0x7f0601af;
        public static final int dp_488=0x7f0601b0;
        public static final int dp_489=0x7f0601b1;
        public static final int dp_49=0x7f0601b2;
        public static final int dp_490=0x7f0601b3;
        public static final int dp_491=0x7f0601b4;
        public static final int dp_492=0x7f0601b5;
        public static final int dp_493=0x7f0601b6;
        public static final int dp_494=0x7f0601b7;
        public static final int dp_495=0x7f0601b8;
        public static final int dp_496=0x7f0601b9;
        public static final int dp_497=0x7f0601ba;
        public static final int dp_498=0x7f0601bb;
        public static final int dp_499=0x7f0601bc;
        public static final int dp_5=0x7f0601bd;
        public static final int dp_50=0x7f0601be;
        public static final int dp_500=0x7f0601bf;
        public static final int dp_51=0x7f0601c0;
        public static final int dp_52=0x7f0601c1;
        public static final int dp_53=0x7f0601c2;
        public static final int dp_54=0x7f0601c3;
        public static final int dp_55=0x7f0601c4;
        public static final int dp_56=0x7f0601c5;
        public static final int dp_57=0x7f0601c6;
        public static final int dp_58=0x7f0601c7;
        public static final int dp_59=0x7f0601c8;
        public static final int dp_6=0x7f0601c9;
        public static final int dp_60=0x7f0601ca;
        public static final int dp_61=0x7f0601cb;
        public static final int dp_62=0x7f0601cc;
        public static final int dp_63=0x7f0601cd;
        public static final int dp_64=0x7f0601ce;
        public static final int dp_65=0x7f0601cf;
        public static final int dp_66=0x7f0601d0;
        public static final int dp_67=0x7f0601d1;
        public static final int dp_68=0x7f0601d2;
        public static final int dp_69=0x7f0601d3;
        public static final int dp_7=0x7f0601d4;
        public static final int dp_70=0x7f0601d5;
        public static final int dp_71=0x7f0601d6;
        public static final int dp_72=0x7f0601d7;
        public static final int dp_73=0x7f0601d8;
        public static final int dp_74=0x7f0601d9;
        public static final int dp_75=0x7f0601da;
        public static final int dp_76=0x7f0601db;
        public static final int dp_77=0x7f0601dc;
        public static final int dp_78=0x7f0601dd;
        public static final int dp_79=0x7f0601de;
        public static final int dp_8=0x7f0601df;
        public static final int dp_80=0x7f0601e0;
        public static final int dp_81=0x7f0601e1;
        public static final int dp_82=0x7f0601e2;
        public static final int dp_83=0x7f0601e3;
        public static final int dp_84=0x7f0601e4;
        public static final int dp_85=0x7f0601e5;
        public static final int dp_86=0x7f0601e6;
        public static final int dp_87=0x7f0601e7;
        public static final int dp_88=0x7f0601e8;
        public static final int dp_89=0x7f0601e9;
        public static final int dp_9=0x7f0601ea;
        public static final int dp_90=0x7f0601eb;
        public static final int dp_91=0x7f0601ec;
        public static final int dp_92=0x7f0601ed;
        public static final int dp_93=0x7f0601ee;
        public static final int dp_94=0x7f0601ef;
        public static final int dp_95=0x7f0601f0;
        public static final int dp_96=0x7f0601f1;
        public static final int dp_97=0x7f0601f2;
        public static final int dp_98=0x7f0601f3;
        public static final int dp_99=0x7f0601f4;
        public static final int fence_stroke_width=0x7f060214;
        public static final int folder_cover_size=0x7f060215;
        public static final int image_size=0x7f060216;
        public static final int locus_line_width=0x7f060217;
        public static final int map_popup_margin=0x7f060218;
        public static final int marker_offset=0x7f060219;
        public static final int page_index_width=0x7f06021a;
        public static final int shadow_size=0x7f06021b;
        public static final int sp_1=0x7f0601f5;
        public static final int sp_10=0x7f0601f6;
        public static final int sp_11=0x7f0601f7;
        public static final int sp_12=0x7f0601f8;
        public static final int sp_13=0x7f0601f9;
        public static final int sp_14=0x7f0601fa;
        public static final int sp_15=0x7f0601fb;
        public static final int sp_16=0x7f0601fc;
        public static final int sp_17=0x7f0601fd;
        public static final int sp_18=0x7f0601fe;
        public static final int sp_19=0x7f0601ff;
        public static final int sp_2=0x7f060200;
        public static final int sp_20=0x7f060201;
        public static final int sp_21=0x7f060202;
        public static final int sp_22=0x7f060203;
        public static final int sp_23=0x7f060204;
        public static final int sp_24=0x7f060205;
        public static final int sp_25=0x7f060206;
        public static final int sp_26=0x7f060207;
        public static final int sp_27=0x7f060208;
        public static final int sp_28=0x7f060209;
        public static final int sp_29=0x7f06020a;
        public static final int sp_3=0x7f06020b;
        public static final int sp_30=0x7f06020c;
        public static final int sp_4=0x7f06020d;
        public static final int sp_5=0x7f06020e;
        public static final int sp_6=0x7f06020f;
        public static final int sp_7=0x7f060210;
        public static final int sp_8=0x7f060211;
        public static final int sp_9=0x7f060212;
        public static final int space_size=0x7f06021c;
        public static final int title_bar_height=0x7f06021d;
        public static final int title_bat_right_img_txt_size=0x7f06021e;
        public static final int title_bat_right_txt_size=0x7f06021f;
        public static final int title_bat_txt_size=0x7f060220;
    }
    public static final class array {
        public static final int all_query_state=0x7f080000;
        public static final int anhui_array=0x7f080001;
        public static final int area_array=0x7f080002;
        public static final int date_array=0x7f080003;
        public static final int drop_area_array=0x7f080004;
        public static final int drop_number_array=0x7f080005;
        public static final int drop_time_array=0x7f080006;
        public static final int environment_mode=0x7f080007;
        public static final int event_notification=0x7f080008;
        public static final int event_type=0x7f080009;
        public static final int family_array=0x7f08000a;
        public static final int fujian_array=0x7f08000b;
        public static final int gansu_array=0x7f08000c;
        public static final int guangdong_array=0x7f08000d;
        public static final int guangxi_array=0x7f08000e;
        public static final int guizhou_array=0x7f08000f;
        public static final int hainan_array=0x7f080010;
        public static final int health_item=0x7f080011;
        public static final int health_sub_1=0x7f080012;
        public static final int health_sub_2=0x7f080013;
        public static final int health_sub_3=0x7f080014;
        public static final int health_sub_4=0x7f080015;
        public static final int health_sub_5=0x7f080016;
        public static final int hebei_array=0x7f080017;
        public static final int heilongjiang_array=0x7f080018;
        public static final int henan_array=0x7f080019;
        public static final int hubei_array=0x7f08001a;
        public static final int hunan_array=0x7f08001b;
        public static final int jiangsu_array=0x7f08001c;
        public static final int jiangxi_array=0x7f08001d;
        public static final int jilin_array=0x7f08001e;
        public static final int liaoning_array=0x7f08001f;
        public static final int mode_array=0x7f080020;
        public static final int motion_detection=0x7f080021;
        public static final int neimenggu_array=0x7f080022;
        public static final int ningxia_array=0x7f080023;
        public static final int pen_shape=0x7f080024;
        public static final int periods=0x7f080025;
        public static final int phone_type_array=0x7f080026;
        public static final int province_array=0x7f080027;
        public static final int qinghai_array=0x7f080028;
        public static final int query_state=0x7f080029;
        public static final int recording_mode=0x7f08002a;
        public static final int section_array=0x7f08002b;
        public static final int shan1xi_array=0x7f08002c;
        public static final int shan3xi_array=0x7f08002d;
        public static final int shandong_array=0x7f08002e;
        public static final int sichuan_array=0x7f08002f;
        public static final int taiwan_array=0x7f080030;
        public static final int themes=0x7f080031;
        public static final int video_flip=0x7f080032;
        public static final int video_quality=0x7f080033;
        public static final int xinjiang_array=0x7f080034;
        public static final int xizang_array=0x7f080035;
        public static final int yunnan_array=0x7f080036;
        public static final int zhejiang_array=0x7f080037;
    }
    public static final class anim {
        public static final int dialog_bottom_enter=0x7f040000;
        public static final int dialog_bottom_exit=0x7f040001;
        public static final int dialog_right_enter=0x7f040002;
        public static final int dialog_right_exit=0x7f040003;
        public static final int fade=0x7f040004;
        public static final int hold=0x7f040005;
        public static final int loading_anim=0x7f040006;
        public static final int mainfadein=0x7f040007;
        public static final int play_anim=0x7f040008;
        public static final int play_right_anim=0x7f040009;
        public static final int push_left_in=0x7f04000a;
        public static final int push_left_out=0x7f04000b;
        public static final int push_right_in=0x7f04000c;
        public static final int push_right_out=0x7f04000d;
        public static final int splashfadeout=0x7f04000e;
    }
    public static final class attr {
        public static final int bgEndColor=0x7f010014;
        public static final int bgMiddleColor=0x7f010013;
        public static final int bgStartColor=0x7f010012;
        public static final int body_bgColor=0x7f010000;
        public static final int body_blockColor=0x7f010001;
        public static final int body_dividerColor=0x7f010002;
        public static final int body_itemBlockColor=0x7f010003;
        public static final int border_color=0x7f01000b;
        public static final int border_width=0x7f01000a;
        public static final int centerArea=0x7f01001b;
        public static final int cropImageStyle=0x7f010004;
        public static final int dividerSize=0x7f010020;
        public static final int endAngle=0x7f010010;
        public static final int highlightColor=0x7f01000c;
        public static final int hint=0x7f010019;
        public static final int horizontalPickerStyle=0x7f010005;
        public static final int indicator=0x7f010017;
        public static final int index_selector=0x7f010024;
        public static final int index_size=0x7f010022;
        public static final int interval_margin=0x7f010023;
        public static final int items=0x7f010018;
        public static final int leftArea=0x7f01001a;
        public static final int leftButtonVisible=0x7f010028;
        public static final int maxValue=0x7f01001d;
        public static final int minValue=0x7f01001e;
        public static final int progressColor=0x7f010015;
        public static final int rightArea=0x7f01001c;
        public static final int rightButtonVisible=0x7f010029;
        public static final int rightText=0x7f010026;
        public static final int rightTextImg=0x7f010027;
        public static final int roundCap=0x7f010016;
        public static final int roundWidth=0x7f010011;
        public static final int showHandles=0x7f01000e;
        public static final int showThirds=0x7f01000d;
        public static final int sideItems=0x7f010021;
        public static final int startAngle=0x7f01000f;
        public static final int titleText=0x7f010025;
        public static final int title_blockColor=0x7f010006;
        public static final int title_dividerColor=0x7f010007;
        public static final int title_middleTextColor=0x7f010008;
        public static final int title_rightTextColor=0x7f010009;
        public static final int values=0x7f01001f;
    }
    public static final class color {
        public static final int alert_yellow=0x7f090000;
        public static final int black=0x7f090001;
        public static final int bottom_bar_color=0x7f090002;
        public static final int bp_high=0x7f090003;
        public static final int bp_low=0x7f090004;
        public static final int bs_line=0x7f090005;
        public static final int camera_green_font=0x7f090006;
        public static final int crop__button_bar=0x7f090007;
        public static final int crop__button_text=0x7f090008;
        public static final int crop__selector_focused=0x7f090009;
        public static final int crop__selector_pressed=0x7f09000a;
        public static final int dark_font_orange=0x7f09000b;
        public static final int dark_gray_line=0x7f09000c;
        public static final int date_orange=0x7f09000d;
        public static final int date_text_selector=0x7f09005c;
        public static final int deep_sleep_line=0x7f09000e;
        public static final int default_text_color=0x7f09005d;
        public static final int dialog_divider_gray=0x7f09000f;
        public static final int down_limit=0x7f090010;
        public static final int edit_text_color=0x7f090011;
        public static final int edit_text_hint=0x7f090012;
        public static final int fence_bg_color=0x7f090013;
        public static final int fence_bg_stroke=0x7f090014;
        public static final int folder_text_color=0x7f09005e;
        public static final int font_black=0x7f090015;
        public static final int font_blue=0x7f090016;
        public static final int font_blue_selector=0x7f09005f;
        public static final int font_dark_blue=0x7f090017;
        public static final int font_dark_gray=0x7f090018;
        public static final int font_gray=0x7f090019;
        public static final int font_gray_orange=0x7f09001a;
        public static final int font_green=0x7f09001b;
        public static final int font_green_gray_selector=0x7f090060;
        public static final int font_green_gray_selector2=0x7f090061;
        public static final int font_green_selector=0x7f090062;
        public static final int font_light_gray=0x7f09001c;
        public static final int font_light_orange=0x7f09001d;
        public static final int font_orange=0x7f09001e;
        public static final int font_orange_selector=0x7f090063;
        public static final int font_pink=0x7f09001f;
        public static final int font_rose=0x7f090020;
        public static final int font_shallow_gray=0x7f090021;
        public static final int font_text_gray=0x7f090022;
        public static final int font_white=0x7f090023;
        public static final int font_white_gray=0x7f090024;
        public static final int font_yellow=0x7f090025;
        public static final int gray_border=0x7f090026;
        public static final int gray_click=0x7f090027;
        public static final int gray_gap=0x7f090028;
        public static final int gray_holo_dark=0x7f090029;
        public static final int gray_holo_light=0x7f09002a;
        public static final int gray_text_selector=0x7f090064;
        public static final int green_text_selector=0x7f090065;
        public static final int half_transparent_black=0x7f09002b;
        public static final int heart_down_limit=0x7f09002c;
        public static final int heart_line_limit=0x7f09002d;
        public static final int heart_up_limit=0x7f09002e;
        public static final int locus_line=0x7f09002f;
        public static final int locus_line_bg=0x7f090030;
        public static final int normal_gray_pressed_white=0x7f090066;
        public static final int oximeter_line=0x7f090031;
        public static final int pb_dark_green=0x7f090032;
        public static final int pb_gray=0x7f090033;
        public static final int pb_green=0x7f090034;
        public static final int pb_orange=0x7f090035;
        public static final int pb_shallow_yellow=0x7f090036;
        public static final int pb_yellow=0x7f090037;
        public static final int period_selector=0x7f090067;
        public static final int possible_result_points=0x7f090038;
        public static final int result_view=0x7f090039;
        public static final int set_diver_line=0x7f09003a;
        public static final int shadow_end=0x7f09003b;
        public static final int shadow_start=0x7f09003c;
        public static final int shallow_sleep_line=0x7f09003d;
        public static final int sleep_line=0x7f09003e;
        public static final int table_green=0x7f09003f;
        public static final int table_red=0x7f090040;
        public static final int table_yellow=0x7f090041;
        public static final int tb_munion_item_force=0x7f090042;
        public static final int temp_fine=0x7f090043;
        public static final int temp_high=0x7f090044;
        public static final int temp_little_high=0x7f090045;
        public static final int temp_low=0x7f090046;
        public static final int theme_1=0x7f090047;
        public static final int theme_1_clicked=0x7f090048;
        public static final int theme_2=0x7f090049;
        public static final int theme_2_clicked=0x7f09004a;
        public static final int theme_3=0x7f09004b;
        public static final int theme_3_clicked=0x7f09004c;
        public static final int theme_4=0x7f09004d;
        public static final int theme_4_clicked=0x7f09004e;
        public static final int theme_5=0x7f09004f;
        public static final int theme_5_clicked=0x7f090050;
        public static final int transparent=0x7f090051;
        public static final int up_limit=0x7f090052;
        public static final int verify_code=0x7f090053;
        public static final int verify_code_bg=0x7f090054;
        public static final int viewfinder_frame=0x7f090055;
        public static final int viewfinder_laser=0x7f090056;
        public static final int viewfinder_mask=0x7f090057;
        public static final int weight_down_limit=0x7f090058;
        public static final int weight_line=0x7f090059;
        public static final int weight_up_limit=0x7f09005a;
        public static final int white=0x7f09005b;
    }
}
