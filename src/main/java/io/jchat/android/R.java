package io.jchat.android;

public final class R {

    public static final class anim {
        /**  Slide_in */
        public static final int slide_in_from_left = 0x7f040018;
        public static final int slide_in_from_right = 0x7f040019;
        /**  Slide_out */
        public static final int slide_out_to_left = 0x7f04001e;
        public static final int slide_out_to_right = 0x7f04001f;
        public static final int rotate = 0x7f040015;
        public static final int voice_receive = 0x7f040024;
        public static final int voice_send = 0x7f040025;
    }

    public static final class attr {
        public static final int stroke_width = 0x7f010013;
        public static final int progress = 0x7f010014;
        public static final int marker_progress = 0x7f010015;
        public static final int progress_color = 0x7f010016;
        public static final int progress_background_color = 0x7f010017;
        public static final int marker_visible = 0x7f010019;
        public static final int thumb_visible = 0x7f010018;
        public static final int circularProgressBarStyle = 0x7f01001a;
        public static final int siArrowPosition = 0x7f01001b;
        public static final int siBorderType = 0x7f01001c;
        public static final int siStrokeCap = 0x7f01001d;
        public static final int siStrokeJoin = 0x7f01001e;
        public static final int siSquare = 0x7f01001f;
        /**  Border color 
         */
        public static final int siBorderColor = 0x7f010020;
        /**  Border width 
         */
        public static final int siBorderWidth = 0x7f010021;
        /**  Border alpha  */
        public static final int siBorderAlpha = 0x7f010022;
        /**  Used in ShaderImageView 
         */
        public static final int siForeground = 0x7f010023;
        public static final int siRadius = 0x7f010024;
        public static final int siTriangleHeight = 0x7f010025;
        public static final int siShape = 0x7f010026;
        /**  Border miter  */
        public static final int siStrokeMiter = 0x7f010027;
        /**  Used in StickyListHeaders 
         */
        public static final int stickyListHeadersListViewStyle = 0x7f010028;
        public static final int hasStickyHeaders = 0x7f010029;
        public static final int isDrawingListUnderStickyHeader = 0x7f01002a;
        /**  Used in DropDownListView 
         */
        public static final int isDropDownStyle = 0x7f01002b;
        public static final int isOnBottomStyle = 0x7f01002c;
        public static final int isAutoLoadOnBottom = 0x7f01002d;
    }

    public static final class color {
        public static final int action_bar_txt_color = 0x7f0a0008;
        public static final int actionbar_sel_color = 0x7f0a0009;
        public static final int login_txt_hint_color = 0x7f0a0000;
        public static final int login_split_line_color = 0x7f0a0002;
        public static final int register_split_line_color = 0x7f0a0001;
        public static final int login_btn_def_color = 0x7f0a0003;
        public static final int login_btn_sel_color = 0x7f0a0004;
        public static final int relogin_txt_color = 0x7f0a0005;
        public static final int swich_user_sel_color = 0x7f0a0006;
        public static final int regist_photo_focus_color = 0x7f0a0007;
        public static final int actionbar_def_color = 0x7f0a000e;
        public static final int actionbar_pres_color = 0x7f0a000c;
        public static final int menu_item_back_pres_color = 0x7f0a000d;
        public static final int jpush_blue = 0x7f0a000f;
        public static final int conv_list_split_line_color = 0x7f0a0010;
        public static final int contacts_pinner_bg = 0x7f0a0011;
        public static final int contacts_pinner_txt = 0x7f0a0012;
        public static final int me_split_line_color = 0x7f0a0013;
        public static final int me_info_edit_color = 0x7f0a000a;
        public static final int me_info_hint_color = 0x7f0a000b;
        public static final int friend_content_text_color = 0x7f0a0016;
        public static final int chat_text_color = 0x7f0a0017;
        public static final int item_click_bg_color = 0x7f0a0015;
        public static final int msg_list_item_sel_color = 0x7f0a0014;
        public static final int chat_detail_item_hit_color = 0x7f0a0018;
        public static final int chat_detail_split_line_color = 0x7f0a0019;
        public static final int dialog_select_color = 0x7f0a001a;
        public static final int finish_btn_unclickable_color = 0x7f0a001b;
        public static final int finish_btn_clickable_color = 0x7f0a001c;
        public static final int default_cursor_color = 0x7f0a001d;
        public static final int menu_item_click_color = 0x7f0a001e;
        public static final int reset_password_title_color = 0x7f0a0020;
        public static final int header_pressed = 0x7f0a0021;
        public static final int me_no_picture_color = 0x7f0a001f;
        public static final int letter_hint_start_color = 0x7f0a0022;
        public static final int leter_hint_end_color = 0x7f0a0023;
        public static final int section_color = 0x7f0a0024;
        public static final int section_text_color = 0x7f0a0025;
        public static final int select_friend_item_split_color = 0x7f0a0026;
        public static final int network_disconnected_bg_color = 0x7f0a0027;
        public static final int all_members_bg_color = 0x7f0a0028;
        public static final int black = 0x7f0a0029;
        public static final int gray = 0x7f0a002a;
        public static final int green = 0x7f0a002b;
        public static final int white = 0x7f0a002c;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080017;
        /******************联系人界面********************/
        public static final int contact_item_padding_left = 0x7f080011;
        public static final int item_head_icon_size = 0x7f080012;
        /***************************个人中心*************************************/
        public static final int me_head_icon_size = 0x7f080013;
        /** 文字大小*/
        public static final int title_bar_txt_size = 0x7f080005;
        public static final int default_btn_radius = 0x7f080006;
        public static final int view_left_right_padding = 0x7f080007;
        public static final int title_bar_height = 0x7f080008;
        public static final int login_email_txt_size = 0x7f080009;
        /** 登录注册界面头像大小 */
        public static final int login_regist_head_icon_size = 0x7f08000a;
        public static final int text_minimum_size = 0x7f08000b;
        public static final int text_normal_size = 0x7f08000c;
        public static final int text_medium_size = 0x7f08000d;
        public static final int text_large_size = 0x7f08000e;
        public static final int default_padding_right = 0x7f08000f;
        public static final int default_padding_left = 0x7f080010;
        public static final int drop_down_list_header_padding_top = 0x7f080014;
        public static final int drop_down_list_header_padding_bottom = 0x7f080015;
        public static final int drop_down_list_header_progress_bar_height = 0x7f080016;
    }

    public static final class drawable {
        public static final int actionbar_contact = 0x7f02005b;
        public static final int actionbar_contact_drawable_bg = 0x7f02005c;
        public static final int actionbar_contact_sel = 0x7f02005d;
        public static final int actionbar_me = 0x7f02005e;
        public static final int actionbar_me_drawable_bg = 0x7f02005f;
        public static final int actionbar_me_sel = 0x7f020060;
        public static final int actionbar_msg = 0x7f020061;
        public static final int actionbar_msg_drawable_bg = 0x7f020062;
        public static final int actionbar_msg_sel = 0x7f020063;
        public static final int add = 0x7f020064;
        public static final int add_pre = 0x7f020068;
        public static final int area = 0x7f020072;
        public static final int arrow = 0x7f020076;
        public static final int back_btn = 0x7f020078;
        public static final int back_btn_bg = 0x7f020079;
        public static final int birthday = 0x7f020082;
        public static final int black_list = 0x7f020083;
        public static final int bottom_rounded_bg = 0x7f020087;
        public static final int business_card = 0x7f02009c;
        public static final int cancel_btn = 0x7f0200a2;
        public static final int cancel_record = 0x7f0200a3;
        public static final int chat_detail = 0x7f0200a6;
        public static final int chat_detail_btn_bg = 0x7f0200a7;
        public static final int chat_input_bg = 0x7f0200a8;
        public static final int clock = 0x7f0200ab;
        public static final int commit_time_btn_bg = 0x7f0200ae;
        public static final int contacts_item_bg = 0x7f0200b5;
        public static final int default_check_box_checked = 0x7f0200b7;
        public static final int default_check_box_style = 0x7f0200b8;
        public static final int default_input_bg = 0x7f0200b9;
        public static final int default_linear_layout_bg = 0x7f0200ba;
        public static final int del_btn = 0x7f0200bd;
        public static final int del_btn_pre = 0x7f0200be;
        public static final int delete_btn_bg = 0x7f0200bf;
        public static final int delete_member = 0x7f0200c0;
        public static final int dialog_bottom_btn_bg = 0x7f0200c2;
        public static final int dialog_bottom_left_btn = 0x7f0200c3;
        public static final int dialog_bottom_right_btn = 0x7f0200c4;
        public static final int dialog_default_style = 0x7f0200c5;
        public static final int dialog_top_btn_bg = 0x7f0200c6;
        public static final int disconnect_icon = 0x7f0200c7;
        public static final int download_image_btn_bg = 0x7f0200d0;
        public static final int drop_down_menu_bg = 0x7f0200d1;
        public static final int edit_text_bg = 0x7f0200d2;
        public static final int exit = 0x7f0200d7;
        public static final int expression1 = 0x7f0200d8;
        public static final int fetch_failed = 0x7f0200dc;
        public static final int fix_profile_btn_bg = 0x7f0200de;
        public static final int group = 0x7f0200e5;
        public static final int group_chat_detail = 0x7f0200e6;
        public static final int head_icon = 0x7f0200eb;
        public static final int header_selector = 0x7f0200ec;
        public static final int ic_richpush_actionbar_back = 0x7f0200f3;
        public static final int ic_richpush_actionbar_divider = 0x7f0200f4;
        public static final int icon = 0x7f0200f5;
        public static final int invisible_input_bg = 0x7f020101;
        public static final int keyboard = 0x7f020103;
        public static final int later = 0x7f020105;
        public static final int later_focus = 0x7f020106;
        public static final int letter_hint_bg = 0x7f02010b;
        public static final int list_item_bg = 0x7f02010e;
        public static final int loading = 0x7f020113;
        public static final int loading_1 = 0x7f020114;
        public static final int loading_10 = 0x7f020115;
        public static final int loading_11 = 0x7f020116;
        public static final int loading_12 = 0x7f020117;
        public static final int loading_13 = 0x7f020118;
        public static final int loading_14 = 0x7f020119;
        public static final int loading_2 = 0x7f02011a;
        public static final int loading_3 = 0x7f02011b;
        public static final int loading_4 = 0x7f02011c;
        public static final int loading_5 = 0x7f02011d;
        public static final int loading_6 = 0x7f02011e;
        public static final int loading_7 = 0x7f02011f;
        public static final int loading_8 = 0x7f020120;
        public static final int loading_9 = 0x7f020121;
        public static final int location = 0x7f020122;
        public static final int location_default = 0x7f020124;
        public static final int login_btn_bg = 0x7f020125;
        public static final int login_regist = 0x7f020128;
        public static final int me_man = 0x7f02013d;
        public static final int menu_bg = 0x7f02013f;
        public static final int mic_1 = 0x7f020141;
        public static final int mic_2 = 0x7f020142;
        public static final int mic_3 = 0x7f020143;
        public static final int mic_4 = 0x7f020144;
        public static final int mic_5 = 0x7f020145;
        public static final int mm_title_back_normal = 0x7f020146;
        public static final int mm_title_back_pressed = 0x7f020147;
        public static final int more_menu = 0x7f02014d;
        public static final int msg_receive_bg = 0x7f02014e;
        public static final int msg_send_bg = 0x7f02014f;
        public static final int msg_title_bar_right_btn_bg = 0x7f020150;
        public static final int msg_titlebar_right_btn = 0x7f020151;
        public static final int no_disturb = 0x7f020153;
        public static final int note_info = 0x7f020156;
        public static final int note_name_edit_bg = 0x7f020157;
        public static final int password = 0x7f02015e;
        public static final int photo = 0x7f020165;
        public static final int photo_focus = 0x7f02016d;
        public static final int pick_picture = 0x7f020176;
        public static final int picture_not_found = 0x7f020177;
        /** 多选图片选择 */
        public static final int pictures_select_icon = 0x7f020178;
        public static final int receive_1 = 0x7f02018a;
        public static final int receive_2 = 0x7f02018b;
        public static final int receive_3 = 0x7f02018c;
        public static final int receive_msg = 0x7f02018d;
        public static final int recommend = 0x7f02018e;
        public static final int red_circle = 0x7f02018f;
        public static final int refresh_arrow = 0x7f020193;
        public static final int register_btn_bg = 0x7f020194;
        public static final int richpush_btn_selector = 0x7f020199;
        public static final int round_background = 0x7f02019a;
        public static final int round_check_box_bg = 0x7f02019b;
        public static final int round_check_box_checked = 0x7f02019c;
        public static final int round_check_box_normal = 0x7f02019d;
        public static final int search = 0x7f0201a1;
        public static final int search_btn_bg = 0x7f0201a3;
        public static final int selected = 0x7f0201a7;
        public static final int send_1 = 0x7f0201c4;
        public static final int send_2 = 0x7f0201c5;
        public static final int send_3 = 0x7f0201c6;
        public static final int send_error = 0x7f0201c7;
        public static final int send_msg = 0x7f0201c8;
        public static final int send_picture_btn_bg = 0x7f0201c9;
        public static final int sending_img = 0x7f0201ca;
        public static final int setting = 0x7f0201cc;
        public static final int sex_man = 0x7f0201ce;
        public static final int sign = 0x7f0201f6;
        public static final int sort_icon_bg_click = 0x7f0201fb;
        public static final int take_photo = 0x7f02020e;
        public static final int take_photo_fix_profile = 0x7f02020f;
        public static final int take_photo_focus = 0x7f020210;
        public static final int take_photo_me = 0x7f020211;
        public static final int text_cursor_bg = 0x7f020215;
        public static final int toast_default_bg = 0x7f020219;
        public static final int top_rounded_bg = 0x7f02021d;
        public static final int unselected = 0x7f020222;
        public static final int username = 0x7f020228;
        public static final int video = 0x7f020229;
        public static final int voice = 0x7f02022a;
        public static final int voice_bg = 0x7f02022b;
        public static final int voice_unread = 0x7f02022c;
    }

    public static final class id {
        public static final int action_settings = 0x7f09033b;
        public static final int group_content = 0x7f0901d7;
        public static final int send_time_txt = 0x7f0901d6;
        public static final int avatar_iv = 0x7f0901d8;
        public static final int display_name_tv = 0x7f0901d9;
        public static final int password_et = 0x7f090209;
        public static final int left = 0x7f090012;
        public static final int right = 0x7f090013;
        public static final int round = 0x7f090017;
        public static final int group_count = 0x7f0902fa;
        public static final int group_image = 0x7f0902f8;
        public static final int group_title = 0x7f0902f9;
        public static final int crop_image_view = 0x7f09008c;
        public static final int stroke = 0x7f090015;
        public static final int fill = 0x7f090014;
        public static final int butt = 0x7f090016;
        public static final int bevel = 0x7f090019;
        public static final int miter = 0x7f09001a;
        public static final int child_image = 0x7f0902f5;
        public static final int frame_layout = 0x7f0902f4;
        public static final int checkbox_ll = 0x7f0902f6;
        public static final int child_checkbox = 0x7f0902f7;
        public static final int et_targetid = 0x7f090145;
        public static final int et_othertargetid = 0x7f090146;
        public static final int choose_tv = 0x7f0900de;
        public static final int select_friend_item_ll = 0x7f090323;
        public static final int selected_cb = 0x7f090324;
        public static final int section_tv = 0x7f090268;
        public static final int msg_fl = 0x7f0901e1;
        public static final int picture_iv = 0x7f0901db;
        public static final int msg_content = 0x7f0901da;
        public static final int layout_location = 0x7f0901dc;
        public static final int voice_fl = 0x7f0901dd;
        public static final int voice_iv = 0x7f0901de;
        public static final int voice_length_tv = 0x7f0901df;
        public static final int read_status_iv = 0x7f0901e0;
        public static final int progress_tv = 0x7f0901e2;
        public static final int sending_iv = 0x7f0901e3;
        public static final int send_status_tv = 0x7f0901e5;
        public static final int fail_resend_ib = 0x7f0901e4;
        public static final int number_tv = 0x7f0900d7;
        public static final int pick_picture_send_btn = 0x7f0900d8;
        public static final int image_browser_view = 0x7f0900d5;
        public static final int img_browser_viewpager = 0x7f0900da;
        public static final int load_image_btn = 0x7f0900db;
        public static final int check_box_rl = 0x7f0900d9;
        public static final int origin_picture_cb = 0x7f0900dc;
        public static final int total_size_tv = 0x7f0900dd;
        public static final int picture_selected_cb = 0x7f0900df;
        public static final int pick_picture_btn = 0x7f090213;
        public static final int take_photo_btn = 0x7f090214;
        public static final int dialog_view = 0x7f0902b0;
        public static final int loading_img = 0x7f0902b1;
        public static final int loading_txt = 0x7f0902b2;
        public static final int menu_title_bar = 0x7f09006d;
        public static final int return_btn = 0x7f09006e;
        public static final int title_bar_rl = 0x7f0900d6;
        public static final int login_iv = 0x7f0901f9;
        public static final int login_wait_tv = 0x7f0901fa;
        public static final int dialog_login_view = 0x7f0901f8;
        public static final int title_bar_container = 0x7f0901d1;
        public static final int title_bar_title = 0x7f0901d3;
        public static final int title_bar_left_layout = 0x7f0901d2;
        public static final int title_bar_subtitle = 0x7f0901d4;
        public static final int title_bar_right_layout = 0x7f0901d5;
        public static final int square = 0x7f090018;
        public static final int dialog_title = 0x7f0901f5;
        public static final int dialog_base_layout = 0x7f0901e8;
        public static final int dialog_base_title_tv = 0x7f0901e9;
        public static final int dialog_base_text_tv = 0x7f0901ea;
        public static final int dialog_base_confirm_btn = 0x7f0901eb;
        public static final int cancel_btn = 0x7f0901ec;
        public static final int commit_btn = 0x7f0901ed;
        public static final int copy_msg_btn = 0x7f0901fb;
        public static final int forward_msg_btn = 0x7f0901fd;
        public static final int forward_split_line = 0x7f0901fc;
        public static final int delete_msg_btn = 0x7f0901ff;
        public static final int delete_split_line = 0x7f0901fe;
        public static final int delete_conv_ll = 0x7f0901f6;
        public static final int toast_content_tv = 0x7f09032e;
        public static final int bt_commit = 0x7f090083;
        public static final int loading_animation = 0x7f09033a;
        public static final int title_tv = 0x7f090208;
        public static final int title = 0x7f090044;
        public static final int record_voice_tv = 0x7f090207;
        public static final int volume_hint_iv = 0x7f090206;
        /*  Id associated with the indeterminate progress bar. */
        public static final int drop_down_list_header_progress_bar = 0x7f090223;
    }

    public static final class integer {
        public static final int loading_frame_interval = 0x7f0b0000;
    }

    public static final class layout {
        public static final int activity_crop_image = 0x7f030020;
        public static final int activity_image_browser = 0x7f030029;
        public static final int activity_myinput = 0x7f03003b;
        public static final int base_title_bar = 0x7f03005d;
        public static final int chat_item_group_change = 0x7f03005e;
        public static final int chat_item_receive_image = 0x7f03005f;
        public static final int chat_item_receive_location = 0x7f030060;
        public static final int chat_item_receive_text = 0x7f030061;
        public static final int chat_item_receive_voice = 0x7f030062;
        public static final int chat_item_send_image = 0x7f030063;
        public static final int chat_item_send_location = 0x7f030064;
        public static final int chat_item_send_text = 0x7f030065;
        public static final int chat_item_send_voice = 0x7f030066;
        public static final int dialog_login = 0x7f03006d;
        public static final int dialog_record_voice = 0x7f030071;
        public static final int dialog_reset_password = 0x7f030072;
        public static final int drop_down_list_header = 0x7f030078;
        public static final int header = 0x7f030086;
        public static final int menu_title_bar_with_button = 0x7f0300a7;
        public static final int pick_picture_detail_grid_item = 0x7f0300b9;
        public static final int pick_picture_total_list_item = 0x7f0300ba;
        public static final int select_friend_item = 0x7f0300cc;
        public static final int toast_default_style = 0x7f0300d2;
        /*  Dialog Views */
        public static final int dialog_base = 0x7f030068;
        public static final int dialog_base_with_button = 0x7f030069;
        public static final int dialog_delete_conv = 0x7f03006b;
        public static final int dialog_msg_alert = 0x7f03006e;
        public static final int dialog_set_avatar = 0x7f030074;
        /* Loading view */
        public static final int loading_view = 0x7f0300a2;
    }

    public static final class menu {
        public static final int menu_reset_password = 0x7f0e0001;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int background_msg_remind_time = 0x7f0600ba;
        public static final int begin_time = 0x7f0600bf;
        public static final int end_time = 0x7f0600c0;
        public static final int disturb_description = 0x7f0600be;
        public static final int all_day_remind_hit = 0x7f0600bc;
        public static final int close_all_day_remind = 0x7f0600bd;
        public static final int new_msg_remind_hit = 0x7f0600b6;
        public static final int receive_new_msg_notification_hit = 0x7f0600b7;
        public static final int receive_new_msg_vibration_hit = 0x7f0600b8;
        public static final int receive_new_msg_voice_hit = 0x7f0600b9;
        public static final int remove_from_blacklist_hint = 0x7f0600b5;
        public static final int add_to_blacklist_success_hint = 0x7f0600b4;
        public static final int add_to_blacklist = 0x7f0600b3;
        public static final int remove_from_no_disturb_list_hint = 0x7f0600b2;
        public static final int set_do_not_disturb_success_hint = 0x7f0600b1;
        public static final int set_do_not_disturb = 0x7f0600b0;
        public static final int change_password_title = 0x7f0600a6;
        public static final int change_old_password_hit = 0x7f0600a7;
        public static final int password = 0x7f0600a8;
        public static final int change_password_hit = 0x7f0600ac;
        public static final int change_password_re_hit = 0x7f0600ad;
        public static final int password_not_match_toast = 0x7f0600ae;
        public static final int password_change_success_toast = 0x7f0600af;
        public static final int confirm_password = 0x7f0600ab;
        public static final int hint_confirm_password = 0x7f0600aa;
        public static final int hint_reset_password = 0x7f0600a9;
        public static final int input_password_error_toast = 0x7f0600a5;
        public static final int change_pwd_tip = 0x7f0600a4;
        public static final int change_password = 0x7f0600a3;
        public static final int unknown = 0x7f0600a2;
        public static final int woman = 0x7f0600a1;
        public static final int man = 0x7f0600a0;
        public static final int save = 0x7f06009f;
        public static final int edit_signature_title = 0x7f06009c;
        public static final int input_signature_toast = 0x7f06009b;
        public static final int edit_signature_count = 0x7f06009d;
        public static final int edit_friend_info_count = 0x7f06009e;
        public static final int change_nickname_hint = 0x7f0600df;
        public static final int local_picture_not_found_toast = 0x7f06007c;
        public static final int demo_version_name = 0x7f06008d;
        public static final int about = 0x7f06008c;
        public static final int sdk_version = 0x7f06008e;
        public static final int about_date = 0x7f06008f;
        public static final int actionbar_contact = 0x7f060026;
        public static final int actionbar_conversation = 0x7f060025;
        public static final int actionbar_me = 0x7f060027;
        public static final int actionbar_msg = 0x7f060023;
        public static final int add = 0x7f06002b;
        public static final int add_friend = 0x7f06002c;
        public static final int add_friend_to_group_title = 0x7f0600cf;
        public static final int add_to_friend = 0x7f060090;
        public static final int added = 0x7f0600c6;
        public static final int adding_group_member_hint = 0x7f0600d3;
        public static final int adding_hint = 0x7f0600d1;
        public static final int afternoon = 0x7f06006f;
        public static final int all_group_members = 0x7f0600cb;
        public static final int area = 0x7f060084;
        public static final int avatar_modify_succeed_toast = 0x7f06001e;
        public static final int before_dawn = 0x7f06006d;
        public static final int birthday = 0x7f060082;
        public static final int camera_not_prepared = 0x7f06007e;
        public static final int cancel = 0x7f060050;
        public static final int cancel_record_voice_hint = 0x7f06003c;
        public static final int change_avatar = 0x7f060047;
        public static final int change_password_message = 0x7f0600ea;
        public static final int change_user_btn = 0x7f060009;
        public static final int chat_detail_add = 0x7f0600c8;
        public static final int chat_detail_title = 0x7f0600c9;
        public static final int chat_peoples_num = 0x7f0600c7;
        public static final int choose = 0x7f06004a;
        public static final int choose_album_title = 0x7f060055;
        public static final int clear_history_confirm_title = 0x7f0600e2;
        public static final int combine_title = 0x7f060040;
        public static final int commit = 0x7f060086;
        public static final int confirm = 0x7f060087;
        public static final int connect_failed_toast = 0x7f0600ec;
        public static final int copy = 0x7f060035;
        public static final int copy_toast = 0x7f060037;
        public static final int create_file_failed = 0x7f06003a;
        public static final int create_group = 0x7f06002e;
        public static final int create_user = 0x7f060030;
        public static final int creating_hint = 0x7f06002f;
        public static final int crop_image_title = 0x7f0600e6;
        public static final int cross_app_key = 0x7f060024;
        public static final int day = 0x7f06007a;
        public static final int delete = 0x7f060038;
        public static final int delete_confirm_hint = 0x7f0600d6;
        public static final int delete_conv = 0x7f060039;
        public static final int delete_group_by_creator = 0x7f0600da;
        public static final int delete_group_confirm_title = 0x7f0600e3;
        public static final int delete_member_confirm_hint = 0x7f0600d5;
        public static final int deleted_by_creator = 0x7f0600d9;
        public static final int deleting_group_member_hint = 0x7f0600d4;
        public static final int deleting_hint = 0x7f0600e4;
        public static final int description = 0x7f060095;
        public static final int detail_info = 0x7f060059;
        public static final int dnd_sub_hit = 0x7f0600bb;
        public static final int download_completed_toast = 0x7f060054;
        public static final int downloading_hint = 0x7f060053;
        public static final int draft = 0x7f060061;
        public static final int exit_group_by_creator = 0x7f0600db;
        public static final int exit_group_event = 0x7f0600dc;
        public static final int exiting_group_toast = 0x7f0600d8;
        public static final int fetch_user_info_failed = 0x7f06002d;
        public static final int file_fetch_failed = 0x7f06005d;
        public static final int file_not_found_toast = 0x7f060041;
        public static final int finish = 0x7f060088;
        public static final int forward_msg = 0x7f060036;
        public static final int friday = 0x7f060075;
        public static final int friend_info = 0x7f0600c3;
        public static final int friend_opt_change_name = 0x7f060056;
        public static final int friend_opt_delete = 0x7f060057;
        public static final int friend_opt_detail = 0x7f060058;
        public static final int friend_request_hit = 0x7f060032;
        public static final int friend_request_input_hit = 0x7f060033;
        public static final int friend_request_title = 0x7f0600c2;
        public static final int get_photo = 0x7f06001c;
        public static final int group = 0x7f0600c4;
        public static final int group_chat_history_hit = 0x7f0600e0;
        public static final int group_clear_history_hit = 0x7f0600e1;
        public static final int group_exit_btn = 0x7f0600e5;
        public static final int group_my_name_hit = 0x7f0600de;
        public static final int group_name_hit = 0x7f0600cc;
        public static final int group_name_not_null_toast = 0x7f0600cd;
        public static final int group_notification = 0x7f060067;
        public static final int group_people_num_hit = 0x7f0600dd;
        public static final int info_null = 0x7f060046;
        public static final int input_area_error = 0x7f060098;
        public static final int input_location_title = 0x7f060097;
        public static final int join_group_toast = 0x7f0600d7;
        public static final int later_setting = 0x7f06001f;
        public static final int load_failed_toast = 0x7f060045;
        public static final int load_origin_image = 0x7f060052;
        public static final int loading = 0x7f060044;
        public static final int login = 0x7f06000d;
        public static final int login_hint = 0x7f06000e;
        public static final int login_out = 0x7f06008b;
        public static final int logout_confirm = 0x7f0600c1;
        public static final int members_in_chat = 0x7f0600ca;
        public static final int modify_success_toast = 0x7f0600ce;
        public static final int modifying_hint = 0x7f0600d2;
        public static final int monday = 0x7f060071;
        public static final int month = 0x7f060079;
        public static final int morning = 0x7f06006e;
        public static final int move_to_cancel_hint = 0x7f06003e;
        public static final int network_disconnected_hint = 0x7f060022;
        public static final int nickname_hit = 0x7f060018;
        public static final int nickname_not_null_toast = 0x7f060014;
        public static final int nickname_save_failed = 0x7f060021;
        public static final int night = 0x7f060070;
        public static final int not_select_photo = 0x7f060042;
        public static final int note_name = 0x7f060094;
        public static final int operation = 0x7f060048;
        public static final int origin_picture = 0x7f060049;
        public static final int parameter_illegal = 0x7f0600f0;
        public static final int password_hit = 0x7f060008;
        public static final int password_length_illegal = 0x7f060016;
        public static final int password_not_null_toast = 0x7f060015;
        public static final int password_same_to_previous = 0x7f060017;
        public static final int pick_picture_from_local = 0x7f06001b;
        public static final int picture = 0x7f060062;
        public static final int picture_not_found = 0x7f060043;
        public static final int picture_num_limit_toast = 0x7f060051;
        public static final int record_voice_hint = 0x7f06003b;
        public static final int record_voice_permission_denied = 0x7f06005e;
        public static final int record_voice_permission_request = 0x7f06005f;
        public static final int register = 0x7f06000a;
        public static final int register_failed_toast = 0x7f06000c;
        public static final int register_username_hit = 0x7f060012;
        public static final int registering_hint = 0x7f06000b;
        public static final int resend_commit = 0x7f06004f;
        public static final int resend_message_hint = 0x7f06004e;
        public static final int reset_nickname_hint = 0x7f060093;
        public static final int rest_record_time_hint = 0x7f06003f;
        public static final int saturday = 0x7f060076;
        public static final int saving_hint = 0x7f060020;
        public static final int sdcard_not_exist_toast = 0x7f06007d;
        public static final int sdcard_not_prepare_toast = 0x7f06007f;
        public static final int sdk_87x_871104 = 0x7f060117;
        public static final int sdk_87x_871201 = 0x7f060127;
        public static final int sdk_87x_871303 = 0x7f060118;
        public static final int sdk_87x_871304 = 0x7f060119;
        public static final int sdk_87x_871305 = 0x7f06011a;
        public static final int sdk_87x_871309 = 0x7f06011b;
        public static final int sdk_87x_871310 = 0x7f06011c;
        public static final int sdk_87x_871311 = 0x7f06011d;
        public static final int sdk_87x_871312 = 0x7f06011e;
        public static final int sdk_87x_871403 = 0x7f06011f;
        public static final int sdk_87x_871404 = 0x7f060120;
        public static final int sdk_87x_871501 = 0x7f060121;
        public static final int sdk_87x_871502 = 0x7f060122;
        public static final int sdk_87x_871503 = 0x7f060123;
        public static final int sdk_87x_871504 = 0x7f060124;
        public static final int sdk_87x_871505 = 0x7f060125;
        public static final int sdk_87x_871506 = 0x7f060126;
        public static final int sdk_http_898005 = 0x7f060111;
        public static final int sdk_http_898006 = 0x7f060112;
        public static final int sdk_http_898008 = 0x7f060113;
        public static final int sdk_http_898009 = 0x7f060114;
        public static final int sdk_http_898010 = 0x7f060115;
        public static final int sdk_http_898030 = 0x7f060116;
        public static final int sdk_http_899001 = 0x7f06010f;
        public static final int sdk_http_899006 = 0x7f060110;
        public static final int search = 0x7f060029;
        public static final int search_friend_hit = 0x7f060028;
        public static final int search_friend_title_bar = 0x7f060031;
        public static final int searching_user = 0x7f0600d0;
        public static final int second = 0x7f06007b;
        public static final int select_friend_title = 0x7f060080;
        public static final int selected_num = 0x7f060081;
        public static final int send = 0x7f06004b;
        public static final int send_message = 0x7f06004c;
        public static final int send_request = 0x7f060034;
        public static final int send_voice_hint = 0x7f06003d;
        public static final int sending_hint = 0x7f06004d;
        public static final int server_800002 = 0x7f0600f1;
        public static final int server_800003 = 0x7f0600f2;
        public static final int server_800004 = 0x7f0600f3;
        public static final int server_800005 = 0x7f0600f4;
        public static final int server_800006 = 0x7f0600f5;
        public static final int server_800012 = 0x7f0600f6;
        public static final int server_800013 = 0x7f0600f7;
        public static final int server_801003 = 0x7f0600f8;
        public static final int server_801004 = 0x7f0600fa;
        public static final int server_802001 = 0x7f0600f9;
        public static final int server_803001 = 0x7f0600fb;
        public static final int server_803002 = 0x7f0600fc;
        public static final int server_803003 = 0x7f0600fd;
        public static final int server_803004 = 0x7f0600fe;
        public static final int server_803005 = 0x7f0600ff;
        public static final int server_803008 = 0x7f060100;
        public static final int server_803010 = 0x7f060101;
        public static final int server_808003 = 0x7f060102;
        public static final int server_808004 = 0x7f060103;
        public static final int server_810003 = 0x7f060104;
        public static final int server_810005 = 0x7f060105;
        public static final int server_810007 = 0x7f060106;
        public static final int server_810008 = 0x7f060107;
        public static final int server_810009 = 0x7f060108;
        public static final int server_811003 = 0x7f060109;
        public static final int server_812002 = 0x7f06010a;
        public static final int server_818001 = 0x7f06010b;
        public static final int server_818002 = 0x7f06010c;
        public static final int server_818003 = 0x7f06010d;
        public static final int server_818004 = 0x7f06010e;
        public static final int server_abnormal_toast = 0x7f0600eb;
        public static final int server_return_error_toast = 0x7f0600ed;
        public static final int setting = 0x7f06008a;
        public static final int setting_location_big_hit = 0x7f060099;
        public static final int setting_location_hit = 0x7f060096;
        public static final int setting_signature_hit = 0x7f06009a;
        public static final int setting_username_big_hit = 0x7f060092;
        public static final int setting_username_hit = 0x7f060091;
        public static final int sex = 0x7f060083;
        public static final int sign = 0x7f060085;
        public static final int sunday = 0x7f060077;
        public static final int symbol_second = 0x7f06005b;
        public static final int system_error_toast = 0x7f0600ef;
        public static final int take_monent = 0x7f06002a;
        public static final int take_new_photo = 0x7f060019;
        public static final int take_photo = 0x7f06001a;
        public static final int thursday = 0x7f060074;
        public static final int time_format_accuracy = 0x7f06006a;
        public static final int time_format_hours = 0x7f06006b;
        public static final int time_format_year_month_day = 0x7f060069;
        public static final int time_too_short_toast = 0x7f06005c;
        public static final int tuesday = 0x7f060072;
        public static final int type_custom = 0x7f060068;
        public static final int type_location = 0x7f060065;
        public static final int type_picture = 0x7f060063;
        public static final int type_voice = 0x7f060064;
        public static final int unknown_error_toast = 0x7f0600ee;
        public static final int unnamed = 0x7f0600c5;
        public static final int updating_avatar_hint = 0x7f06001d;
        public static final int upload_avatar_title = 0x7f060089;
        public static final int user_add_self_toast = 0x7f060011;
        public static final int user_already_exist_toast = 0x7f060010;
        public static final int user_delete_hint_message = 0x7f0600e9;
        public static final int user_logout_dialog_message = 0x7f0600e8;
        public static final int user_logout_dialog_title = 0x7f0600e7;
        public static final int user_not_exist_toast = 0x7f06000f;
        public static final int username_hit = 0x7f060007;
        public static final int username_not_null_toast = 0x7f060013;
        public static final int video = 0x7f060066;
        public static final int voice_fetch_failed_toast = 0x7f060060;
        public static final int voice_length = 0x7f06005a;
        public static final int wednesday = 0x7f060073;
        public static final int year = 0x7f060078;
        public static final int yesterday = 0x7f06006c;
    }

    public static final class style {
        public static final int MyDialogStyle = 0x7f070002;
        public static final int noTitle = 0x7f070003;
        public static final int ActionBarItem = 0x7f070007;
        public static final int HorizontalSlide = 0x7f070004;
        public static final int AnimFade = 0x7f070005;
        public static final int CircularProgressBar = 0x7f070006;
        public static final int MeItemStyle = 0x7f070008;
        public static final int SettingItemStyle = 0x7f070009;
        public static final int ChatDetailItemHit = 0x7f07000a;
        public static final int ChatDetailItemContent = 0x7f07000b;
        public static final int MeInfoItemContent = 0x7f07000c;
        public static final int ChatDetailItem = 0x7f07000d;
        public static final int ChatDetailArrow = 0x7f07000e;
        public static final int BaseDialog = 0x7f07000f;
        public static final int SexSettingDialog = 0x7f070010;
        public static final int LoadingDialog = 0x7f070011;
        public static final int SettingItemSubTitle = 0x7f070012;
        /********** Setting Item ************/
        public static final int SettingItem = 0x7f070013;
        public static final int SettingItemHit = 0x7f070014;
        public static final int SettingItemTextStyle = 0x7f070015;
        public static final int SettingItemSwitch = 0x7f070016;
        public static final int ChatItemOptionItem = 0x7f070017;
        public static final int chat_text_date_style = 0x7f070018;
        /**聊天内容 */
        public static final int chat_content_style = 0x7f070019;
        public static final int chat_item_receive_layout = 0x7f07001a;
        public static final int chat_item_send_layout = 0x7f07001b;
        public static final int chat_item_receiver_avatar_style = 0x7f07001c;
        public static final int chat_item_sender_avatar_style = 0x7f07001d;
        public static final int chat_display_name_style = 0x7f07001e;
        public static final int msg_text_style = 0x7f07001f;
        public static final int chat_text_name_style = 0x7f070020;
        public static final int group_setting_dialog = 0x7f070021;
        public static final int chat_content_date_style = 0x7f070023;
        public static final int record_voice_dialog = 0x7f070022;
        public static final int login_dialog_style = 0x7f070024;
        public static final int round_check_box_style = 0x7f070025;
        public static final int default_check_box_style = 0x7f070026;
        public static final int default_input_style_with_bg = 0x7f070027;
        public static final int default_input_style = 0x7f070028;
        public static final int edit_note_name_txt_style = 0x7f070029;
        public static final int dialog_msg_alert_txt_style = 0x7f07002a;
        public static final int info_left_txt_style = 0x7f07002b;
        public static final int info_right_txt_style = 0x7f07002c;
        public static final int default_dialog_style = 0x7f07002d;
        public static final int drop_down_list_header_progress_bar_style = 0x7f07002e;
        public static final int TimePicker = 0x7f07002f;
        public static final int Widget_EditText_White = 0x7f070030;
    }

    public static final class styleable {
        public static final int[] HoloCircularProgressBar = {
            0x010100af, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int HoloCircularProgressBar_android_gravity = 0;
        public static final int HoloCircularProgressBar_stroke_width = 1;
        public static final int HoloCircularProgressBar_progress = 2;
        public static final int HoloCircularProgressBar_marker_progress = 3;
        public static final int HoloCircularProgressBar_progress_color = 4;
        public static final int HoloCircularProgressBar_progress_background_color = 5;
        public static final int HoloCircularProgressBar_thumb_visible = 6;
        public static final int HoloCircularProgressBar_marker_visible = 7;
        public static final int[] ShaderImageView = {
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027
        };
        public static final int ShaderImageView_siArrowPosition = 0;
        public static final int ShaderImageView_siBorderType = 1;
        public static final int ShaderImageView_siStrokeCap = 2;
        public static final int ShaderImageView_siStrokeJoin = 3;
        public static final int ShaderImageView_siSquare = 4;
        public static final int ShaderImageView_siBorderColor = 5;
        public static final int ShaderImageView_siBorderWidth = 6;
        public static final int ShaderImageView_siBorderAlpha = 7;
        public static final int ShaderImageView_siForeground = 8;
        public static final int ShaderImageView_siRadius = 9;
        public static final int ShaderImageView_siTriangleHeight = 10;
        public static final int ShaderImageView_siShape = 11;
        public static final int ShaderImageView_siStrokeMiter = 12;
        public static final int[] StickyListHeadersListView = {
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
            0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
            0x010100eb, 0x010100fb, 0x010100fc, 0x010100fd,
            0x010100fe, 0x01010100, 0x01010101, 0x01010129,
            0x0101012a, 0x0101012b, 0x01010226, 0x010102c1,
            0x01010335, 0x010103a5, 0x7f010028, 0x7f010029,
            0x7f01002a
        };
        /**  From android:ListView 
         */
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_stackFromBottom = 11;
        public static final int StickyListHeadersListView_android_scrollingCache = 12;
        public static final int StickyListHeadersListView_android_transcriptMode = 13;
        public static final int StickyListHeadersListView_android_cacheColorHint = 14;
        public static final int StickyListHeadersListView_android_divider = 15;
        public static final int StickyListHeadersListView_android_dividerHeight = 16;
        public static final int StickyListHeadersListView_android_choiceMode = 17;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
        public static final int StickyListHeadersListView_android_overScrollMode = 19;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
        public static final int StickyListHeadersListView_hasStickyHeaders = 23;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;
        public final static int[] drop_down_list_attr = {
            R.attr.isDropDownStyle, R.attr.isOnBottomStyle, R.attr.isAutoLoadOnBottom
        };
        public final static int drop_down_list_attr_isDropDownStyle = 0x00000000;
        public final static int drop_down_list_attr_isOnBottomStyle = 0x00000001;
        public final static int drop_down_list_attr_isAutoLoadOnBottom = 0x00000002;
    }
}
