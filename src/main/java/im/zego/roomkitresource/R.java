package im.zego.roomkitresource;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int roomkit_black_alpha = 0x7f0600d1;

    public static final int roomkit_color_69696a = 0x7f0600d2;

    public static final int roomkit_color_extend_level1 = 0x7f0600d3;

    public static final int roomkit_color_extend_level10 = 0x7f0600d4;

    public static final int roomkit_color_extend_level11 = 0x7f0600d5;

    public static final int roomkit_color_extend_level12 = 0x7f0600d6;

    public static final int roomkit_color_extend_level13 = 0x7f0600d7;

    public static final int roomkit_color_extend_level14 = 0x7f0600d8;

    public static final int roomkit_color_extend_level2 = 0x7f0600d9;

    public static final int roomkit_color_extend_level3 = 0x7f0600da;

    public static final int roomkit_color_extend_level4 = 0x7f0600db;

    public static final int roomkit_color_extend_level5 = 0x7f0600dc;

    public static final int roomkit_color_extend_level6 = 0x7f0600dd;

    public static final int roomkit_color_extend_level7 = 0x7f0600de;

    public static final int roomkit_color_extend_level8 = 0x7f0600df;

    public static final int roomkit_color_extend_level9 = 0x7f0600e0;

    public static final int roomkit_color_gray_level1 = 0x7f0600e2;

    public static final int roomkit_color_gray_level10 = 0x7f0600e3;

    public static final int roomkit_color_gray_level11 = 0x7f0600e4;

    public static final int roomkit_color_gray_level12 = 0x7f0600e5;

    public static final int roomkit_color_gray_level13 = 0x7f0600e6;

    public static final int roomkit_color_gray_level14 = 0x7f0600e7;

    public static final int roomkit_color_gray_level15 = 0x7f0600e8;

    public static final int roomkit_color_gray_level16 = 0x7f0600e9;

    public static final int roomkit_color_gray_level17 = 0x7f0600ea;

    public static final int roomkit_color_gray_level18 = 0x7f0600eb;

    public static final int roomkit_color_gray_level19 = 0x7f0600ec;

    public static final int roomkit_color_gray_level1_alpha_b2 = 0x7f0600ed;

    public static final int roomkit_color_gray_level2 = 0x7f0600ee;

    public static final int roomkit_color_gray_level20 = 0x7f0600ef;

    public static final int roomkit_color_gray_level21 = 0x7f0600f0;

    public static final int roomkit_color_gray_level22 = 0x7f0600f1;

    public static final int roomkit_color_gray_level23 = 0x7f0600f2;

    public static final int roomkit_color_gray_level24 = 0x7f0600f3;

    public static final int roomkit_color_gray_level25 = 0x7f0600f4;

    public static final int roomkit_color_gray_level26 = 0x7f0600f5;

    public static final int roomkit_color_gray_level3 = 0x7f0600f6;

    public static final int roomkit_color_gray_level4 = 0x7f0600f7;

    public static final int roomkit_color_gray_level5 = 0x7f0600f8;

    public static final int roomkit_color_gray_level6 = 0x7f0600f9;

    public static final int roomkit_color_gray_level7 = 0x7f0600fa;

    public static final int roomkit_color_gray_level8 = 0x7f0600fb;

    public static final int roomkit_color_gray_level9 = 0x7f0600fc;

    public static final int roomkit_color_im_level1 = 0x7f0600fd;

    public static final int roomkit_color_im_level2 = 0x7f0600fe;

    public static final int roomkit_color_main_level1 = 0x7f0600ff;

    public static final int roomkit_color_main_level2 = 0x7f060100;

    public static final int roomkit_color_tips_level1 = 0x7f060101;

    public static final int roomkit_graffiti_color_1 = 0x7f06010a;

    public static final int roomkit_graffiti_color_10 = 0x7f06010b;

    public static final int roomkit_graffiti_color_11 = 0x7f06010c;

    public static final int roomkit_graffiti_color_12 = 0x7f06010d;

    public static final int roomkit_graffiti_color_2 = 0x7f06010e;

    public static final int roomkit_graffiti_color_3 = 0x7f06010f;

    public static final int roomkit_graffiti_color_4 = 0x7f060110;

    public static final int roomkit_graffiti_color_5 = 0x7f060111;

    public static final int roomkit_graffiti_color_6 = 0x7f060112;

    public static final int roomkit_graffiti_color_7 = 0x7f060113;

    public static final int roomkit_graffiti_color_8 = 0x7f060114;

    public static final int roomkit_graffiti_color_9 = 0x7f060115;

    public static final int roomkit_graffiti_color_ff2b2b = 0x7f060116;

    public static final int roomkit_half_transparent = 0x7f060118;

    public static final int roomkit_transparent = 0x7f06011f;
  }

  public static final class string {
    private string() {}

    public static final int roomkit_I = 0x7f0f0072;

    public static final int roomkit_account_frozen = 0x7f0f0074;

    public static final int roomkit_account_or_pwd_error = 0x7f0f0075;

    public static final int roomkit_after_the_end_of_title = 0x7f0f0076;

    public static final int roomkit_agree_invite_open_camera = 0x7f0f0077;

    public static final int roomkit_agree_invite_open_mic = 0x7f0f0078;

    public static final int roomkit_all_attendee_camera_off = 0x7f0f0079;

    public static final int roomkit_all_attendee_camera_off_by_host = 0x7f0f007a;

    public static final int roomkit_all_attendee_camera_on_by_host = 0x7f0f007b;

    public static final int roomkit_all_attendee_mic_off = 0x7f0f007c;

    public static final int roomkit_all_attendee_mic_off_by_host = 0x7f0f007d;

    public static final int roomkit_all_attendee_mic_on = 0x7f0f007e;

    public static final int roomkit_all_attendee_mic_on_by_host = 0x7f0f007f;

    public static final int roomkit_all_attendee_not_allow_camera_on_by_host = 0x7f0f0080;

    public static final int roomkit_all_attendee_not_allow_mic_on_by_host = 0x7f0f0081;

    public static final int roomkit_allow_to_use_brush = 0x7f0f0082;

    public static final int roomkit_allow_to_use_brush_failed_tips = 0x7f0f0083;

    public static final int roomkit_allow_to_use_brush_success_tips = 0x7f0f0084;

    public static final int roomkit_already_leave_room = 0x7f0f0085;

    public static final int roomkit_already_send_invite_open_camera = 0x7f0f0086;

    public static final int roomkit_already_send_invite_open_mic = 0x7f0f0087;

    public static final int roomkit_arrange_conference_failed_room_occupied = 0x7f0f0089;

    public static final int roomkit_assist_host = 0x7f0f008a;

    public static final int roomkit_assistant_have_withdraw_message_from = 0x7f0f008b;

    public static final int roomkit_attend_meeting_too_often = 0x7f0f008c;

    public static final int roomkit_attendee = 0x7f0f008d;

    public static final int roomkit_audio_only = 0x7f0f008e;

    public static final int roomkit_audio_only_page_turn_off_title = 0x7f0f008f;

    public static final int roomkit_audio_only_switch_tips = 0x7f0f0090;

    public static final int roomkit_audio_only_turn_off_tips = 0x7f0f0091;

    public static final int roomkit_audio_only_turn_on_tips = 0x7f0f0092;

    public static final int roomkit_audio_recving = 0x7f0f0093;

    public static final int roomkit_audio_sending = 0x7f0f0094;

    public static final int roomkit_authorization_cancelled = 0x7f0f0095;

    public static final int roomkit_authorized = 0x7f0f0096;

    public static final int roomkit_back_camera = 0x7f0f0097;

    public static final int roomkit_back_to_video_mode = 0x7f0f0098;

    public static final int roomkit_back_to_video_mode_altert_text = 0x7f0f0099;

    public static final int roomkit_back_to_video_mode_from_screen_altert_text = 0x7f0f009a;

    public static final int roomkit_back_to_video_mode_from_screen_altert_text_self = 0x7f0f009b;

    public static final int roomkit_back_to_video_mode_from_screen_altert_title = 0x7f0f009c;

    public static final int roomkit_begin_new_screen_share = 0x7f0f009d;

    public static final int roomkit_begin_screen_share_and_end_other = 0x7f0f009e;

    public static final int roomkit_bind_company_first = 0x7f0f009f;

    public static final int roomkit_bitrate = 0x7f0f00a0;

    public static final int roomkit_brush = 0x7f0f00a1;

    public static final int roomkit_camera = 0x7f0f00a2;

    public static final int roomkit_camera_authorization_unable = 0x7f0f00a3;

    public static final int roomkit_camera_preview = 0x7f0f00a4;

    public static final int roomkit_can_not_disallow_to_use_brush_tips = 0x7f0f00a5;

    public static final int roomkit_cancel = 0x7f0f00a6;

    public static final int roomkit_cancel_the_voice = 0x7f0f00a7;

    public static final int roomkit_cancel_this_voice_desc = 0x7f0f00a8;

    public static final int roomkit_cancel_upload_file = 0x7f0f00a9;

    public static final int roomkit_cannot_support_upload_gif_a = 0x7f0f00ac;

    public static final int roomkit_channel_name = 0x7f0f00ad;

    public static final int roomkit_chat_disable_failed_tips = 0x7f0f00ae;

    public static final int roomkit_chat_disable_tips = 0x7f0f00af;

    public static final int roomkit_chat_disabled_by_host_tips = 0x7f0f00b0;

    public static final int roomkit_chat_enable_failed_tips = 0x7f0f00b1;

    public static final int roomkit_chat_enable_tips = 0x7f0f00b2;

    public static final int roomkit_chat_enabled_by_host_tips = 0x7f0f00b3;

    public static final int roomkit_class_not_start_send_voice_failed_toast = 0x7f0f00b4;

    public static final int roomkit_clear_cache = 0x7f0f00b5;

    public static final int roomkit_click_to_listen = 0x7f0f00b6;

    public static final int roomkit_click_to_start_recording = 0x7f0f00b7;

    public static final int roomkit_click_to_stop = 0x7f0f00b8;

    public static final int roomkit_close = 0x7f0f00b9;

    public static final int roomkit_close_camera = 0x7f0f00ba;

    public static final int roomkit_close_microphone = 0x7f0f00bb;

    public static final int roomkit_close_third_party_live_toast = 0x7f0f00bc;

    public static final int roomkit_cloud_room_occupied = 0x7f0f00bd;

    public static final int roomkit_common_conference_ended_already = 0x7f0f00be;

    public static final int roomkit_common_file = 0x7f0f00bf;

    public static final int roomkit_company_not_existed = 0x7f0f00c0;

    public static final int roomkit_complete = 0x7f0f00c1;

    public static final int roomkit_compress_log_file_failed = 0x7f0f00c2;

    public static final int roomkit_conference_add_all = 0x7f0f00c3;

    public static final int roomkit_conference_advanced_camera_on = 0x7f0f00c4;

    public static final int roomkit_conference_advanced_mic_on = 0x7f0f00c5;

    public static final int roomkit_conference_delete_already = 0x7f0f00c6;

    public static final int roomkit_conference_end = 0x7f0f00c7;

    public static final int roomkit_conference_ended_already = 0x7f0f00c8;

    public static final int roomkit_conference_friday = 0x7f0f00c9;

    public static final int roomkit_conference_join_failed_other_company = 0x7f0f00ca;

    public static final int roomkit_conference_leave = 0x7f0f00cb;

    public static final int roomkit_conference_locked_alert = 0x7f0f00cc;

    public static final int roomkit_conference_monday = 0x7f0f00cd;

    public static final int roomkit_conference_not_existed = 0x7f0f00ce;

    public static final int roomkit_conference_not_started = 0x7f0f00cf;

    public static final int roomkit_conference_pwd_error = 0x7f0f00d0;

    public static final int roomkit_conference_room_is_occupied = 0x7f0f00d1;

    public static final int roomkit_conference_saturday = 0x7f0f00d2;

    public static final int roomkit_conference_search_noresult = 0x7f0f00d3;

    public static final int roomkit_conference_sunday = 0x7f0f00d4;

    public static final int roomkit_conference_thursday = 0x7f0f00d5;

    public static final int roomkit_conference_tuesday = 0x7f0f00d6;

    public static final int roomkit_conference_waiting_view_desc = 0x7f0f00d7;

    public static final int roomkit_conference_waiting_view_title = 0x7f0f00d8;

    public static final int roomkit_conference_wednesday = 0x7f0f00d9;

    public static final int roomkit_confirm = 0x7f0f00da;

    public static final int roomkit_control_all_camera_off = 0x7f0f00db;

    public static final int roomkit_control_all_camera_off_failed = 0x7f0f00dc;

    public static final int roomkit_control_all_mic_off = 0x7f0f00dd;

    public static final int roomkit_control_all_mic_off_failed = 0x7f0f00de;

    public static final int roomkit_control_all_mic_on_failed = 0x7f0f00df;

    public static final int roomkit_control_allow_on_camera = 0x7f0f00e0;

    public static final int roomkit_control_allow_on_chat = 0x7f0f00e1;

    public static final int roomkit_control_allow_on_mic = 0x7f0f00e2;

    public static final int roomkit_control_confirm_off_all_camera_tips = 0x7f0f00e3;

    public static final int roomkit_control_confirm_off_all_camera_title = 0x7f0f00e4;

    public static final int roomkit_control_confirm_off_all_mic_tips = 0x7f0f00e5;

    public static final int roomkit_control_confirm_off_all_mic_title = 0x7f0f00e6;

    public static final int roomkit_control_confirm_on_all_mic_tips = 0x7f0f00e7;

    public static final int roomkit_control_confirm_on_all_mic_title = 0x7f0f00e8;

    public static final int roomkit_copy_failed = 0x7f0f00e9;

    public static final int roomkit_copy_succeeded = 0x7f0f00ea;

    public static final int roomkit_current_using_back_camera = 0x7f0f00ec;

    public static final int roomkit_current_using_front_camera = 0x7f0f00ed;

    public static final int roomkit_cursor = 0x7f0f00ee;

    public static final int roomkit_delete = 0x7f0f00f7;

    public static final int roomkit_delete_conference_failed = 0x7f0f00f8;

    public static final int roomkit_delete_conference_failed_started = 0x7f0f00f9;

    public static final int roomkit_delete_conference_succeeded = 0x7f0f00fa;

    public static final int roomkit_delete_conference_while_some_one_in = 0x7f0f00fb;

    public static final int roomkit_delete_file_failed = 0x7f0f00fc;

    public static final int roomkit_delete_file_succeeded = 0x7f0f00fd;

    public static final int roomkit_device_camera_privacy_tip_phone = 0x7f0f0100;

    public static final int roomkit_device_camera_privacy_title = 0x7f0f0101;

    public static final int roomkit_device_manage_meeting_already_by_pc = 0x7f0f0102;

    public static final int roomkit_device_manage_meeting_already_by_phone = 0x7f0f0103;

    public static final int roomkit_device_microphone_privacy_tip_phone = 0x7f0f0104;

    public static final int roomkit_device_microphone_privacy_title = 0x7f0f0105;

    public static final int roomkit_device_privacy_setting_button = 0x7f0f0106;

    public static final int roomkit_disagree_invite_open_camera = 0x7f0f0107;

    public static final int roomkit_disagree_invite_open_mic = 0x7f0f0108;

    public static final int roomkit_disallow_to_use_brush = 0x7f0f0109;

    public static final int roomkit_disallow_to_use_brush_failed_tips = 0x7f0f010a;

    public static final int roomkit_disallow_to_use_brush_success_tips = 0x7f0f010b;

    public static final int roomkit_dynamic_file = 0x7f0f010c;

    public static final int roomkit_end_current_screen_share_and_begin_new_on = 0x7f0f010e;

    public static final int roomkit_end_current_share_file_and_begin_new_media = 0x7f0f010f;

    public static final int roomkit_end_media_share_alert_msg = 0x7f0f0110;

    public static final int roomkit_end_media_share_alert_title = 0x7f0f0111;

    public static final int roomkit_end_of_conference = 0x7f0f0112;

    public static final int roomkit_end_other_screen_share_and_begin_new_on = 0x7f0f0113;

    public static final int roomkit_end_other_screen_share_by_you = 0x7f0f0114;

    public static final int roomkit_end_other_share_and_begin_your_screen_share = 0x7f0f0115;

    public static final int roomkit_end_share_screen = 0x7f0f0116;

    public static final int roomkit_end_sharing_current_module_failure = 0x7f0f0117;

    public static final int roomkit_ending_share = 0x7f0f0118;

    public static final int roomkit_eraser = 0x7f0f011b;

    public static final int roomkit_errorcode_join_failed = 0x7f0f011c;

    public static final int roomkit_exceed_max_words_a = 0x7f0f011d;

    public static final int roomkit_exceed_words = 0x7f0f011e;

    public static final int roomkit_excel_file = 0x7f0f011f;

    public static final int roomkit_exit = 0x7f0f0120;

    public static final int roomkit_exit_conference_alert_tips = 0x7f0f0121;

    public static final int roomkit_exit_conference_alert_title = 0x7f0f0122;

    public static final int roomkit_exit_fullscreen = 0x7f0f0123;

    public static final int roomkit_failure_to_close_the_conference = 0x7f0f0124;

    public static final int roomkit_file = 0x7f0f0126;

    public static final int roomkit_file_cache = 0x7f0f0127;

    public static final int roomkit_file_cache_fail = 0x7f0f0128;

    public static final int roomkit_file_cancel_upload_end_room_alert_msg = 0x7f0f0129;

    public static final int roomkit_file_cancel_upload_leave_room_alert_msg = 0x7f0f012a;

    public static final int roomkit_file_cell_tips_cache_fail_click_retry = 0x7f0f012b;

    public static final int roomkit_file_cell_tips_caching = 0x7f0f012c;

    public static final int roomkit_file_cell_tips_transcode_fail_click_retry = 0x7f0f012d;

    public static final int roomkit_file_cell_tips_transcoding = 0x7f0f012e;

    public static final int roomkit_file_cell_tips_upload_fail = 0x7f0f012f;

    public static final int roomkit_file_cell_tips_upload_fail_click_retry = 0x7f0f0130;

    public static final int roomkit_file_cell_tips_upload_success = 0x7f0f0131;

    public static final int roomkit_file_cell_tips_uploading = 0x7f0f0132;

    public static final int roomkit_file_class_cloud_default_tip = 0x7f0f0133;

    public static final int roomkit_file_class_cloud_disk = 0x7f0f0134;

    public static final int roomkit_file_closed_multi_share_module_text = 0x7f0f0135;

    public static final int roomkit_file_closed_share_module_by_myself_tips = 0x7f0f0136;

    public static final int roomkit_file_closed_share_module_by_other_tips = 0x7f0f0137;

    public static final int roomkit_file_closed_share_module_text = 0x7f0f0138;

    public static final int roomkit_file_closing = 0x7f0f0139;

    public static final int roomkit_file_company_empty = 0x7f0f013a;

    public static final int roomkit_file_delete = 0x7f0f013b;

    public static final int roomkit_file_delete_alert_title = 0x7f0f013c;

    public static final int roomkit_file_delete_company_file_alert_msg = 0x7f0f013d;

    public static final int roomkit_file_delete_my_file_alert_msg = 0x7f0f013e;

    public static final int roomkit_file_delete_succeeded = 0x7f0f013f;

    public static final int roomkit_file_deselect_all = 0x7f0f0140;

    public static final int roomkit_file_disk_full = 0x7f0f0141;

    public static final int roomkit_file_enterprise_cloud_default_tip = 0x7f0f0142;

    public static final int roomkit_file_enterprise_cloud_disk = 0x7f0f0143;

    public static final int roomkit_file_excel_sheet_limit = 0x7f0f0144;

    public static final int roomkit_file_excel_size_limit = 0x7f0f0145;

    public static final int roomkit_file_existed = 0x7f0f0146;

    public static final int roomkit_file_extension = 0x7f0f0147;

    public static final int roomkit_file_extension_title = 0x7f0f0148;

    public static final int roomkit_file_header_modification_time = 0x7f0f0149;

    public static final int roomkit_file_header_name = 0x7f0f014a;

    public static final int roomkit_file_header_size = 0x7f0f014b;

    public static final int roomkit_file_load_failed = 0x7f0f014c;

    public static final int roomkit_file_my_cloud_disk = 0x7f0f014d;

    public static final int roomkit_file_my_file_empty = 0x7f0f014e;

    public static final int roomkit_file_mycloud_file_exclude_password = 0x7f0f014f;

    public static final int roomkit_file_mycloud_supported_file_type = 0x7f0f0150;

    public static final int roomkit_file_not_existed = 0x7f0f0151;

    public static final int roomkit_file_open_failed_redownload = 0x7f0f0152;

    public static final int roomkit_file_open_failed_reupload = 0x7f0f0153;

    public static final int roomkit_file_open_folder = 0x7f0f0154;

    public static final int roomkit_file_opened_by_other_tips = 0x7f0f0155;

    public static final int roomkit_file_opened_count_limit_warning = 0x7f0f0156;

    public static final int roomkit_file_opened_count_tips = 0x7f0f0157;

    public static final int roomkit_file_opened_empty_text = 0x7f0f0158;

    public static final int roomkit_file_opened_finish_tips = 0x7f0f0159;

    public static final int roomkit_file_opened_other_share_screen_tips = 0x7f0f015a;

    public static final int roomkit_file_opened_video_empty_tips = 0x7f0f015b;

    public static final int roomkit_file_opened_whiteboard_count_limit_warning = 0x7f0f015c;

    public static final int roomkit_file_password_protection = 0x7f0f015d;

    public static final int roomkit_file_remove = 0x7f0f0162;

    public static final int roomkit_file_room_disk = 0x7f0f0163;

    public static final int roomkit_file_room_disk_empty = 0x7f0f0164;

    public static final int roomkit_file_select_all = 0x7f0f0165;

    public static final int roomkit_file_select_count = 0x7f0f0166;

    public static final int roomkit_file_sharing = 0x7f0f0167;

    public static final int roomkit_file_support_types = 0x7f0f0168;

    public static final int roomkit_file_time_today = 0x7f0f0169;

    public static final int roomkit_file_time_yestoday = 0x7f0f016a;

    public static final int roomkit_file_tips_refresh_failed = 0x7f0f016b;

    public static final int roomkit_file_tips_refresh_succeeded = 0x7f0f016c;

    public static final int roomkit_file_transcode_failed_file_encrypt = 0x7f0f016d;

    public static final int roomkit_file_transcode_failed_page_limit = 0x7f0f016e;

    public static final int roomkit_file_transcode_failed_sheet_limit = 0x7f0f016f;

    public static final int roomkit_file_txt_size_limit = 0x7f0f0170;

    public static final int roomkit_file_upload_empty_limit = 0x7f0f0171;

    public static final int roomkit_file_upload_failed = 0x7f0f0172;

    public static final int roomkit_file_upload_failed_clouddisk_capacity_limit = 0x7f0f0173;

    public static final int roomkit_file_upload_failed_dynamic_ppt_cache_not_support = 0x7f0f0174;

    public static final int roomkit_file_upload_failed_file_content_empty = 0x7f0f0175;

    public static final int roomkit_file_upload_failed_file_encrypt = 0x7f0f0176;

    public static final int roomkit_file_upload_failed_file_limit = 0x7f0f0177;

    public static final int roomkit_file_upload_failed_file_limit_a = 0x7f0f0178;

    public static final int roomkit_file_upload_failed_sheet_limit = 0x7f0f0179;

    public static final int roomkit_file_upload_failed_txt_limit = 0x7f0f017a;

    public static final int roomkit_file_whiteboard_tool_click = 0x7f0f017b;

    public static final int roomkit_file_whiteboard_tool_shape = 0x7f0f017c;

    public static final int roomkit_fill_cell_tips_transcode_fail = 0x7f0f017d;

    public static final int roomkit_fill_the_questionnaire = 0x7f0f017e;

    public static final int roomkit_finish = 0x7f0f017f;

    public static final int roomkit_finish_share = 0x7f0f0180;

    public static final int roomkit_float_teach_close_camera = 0x7f0f0181;

    public static final int roomkit_float_teach_no_room = 0x7f0f0182;

    public static final int roomkit_fold = 0x7f0f0183;

    public static final int roomkit_framerate = 0x7f0f0184;

    public static final int roomkit_front_camera = 0x7f0f0185;

    public static final int roomkit_fullscreen = 0x7f0f0186;

    public static final int roomkit_get_file_list_failed = 0x7f0f0187;

    public static final int roomkit_give_pen_authorization = 0x7f0f0188;

    public static final int roomkit_give_share_authorization = 0x7f0f0189;

    public static final int roomkit_go_to_share_mode = 0x7f0f018a;

    public static final int roomkit_has_end_the_conference = 0x7f0f018c;

    public static final int roomkit_host = 0x7f0f0190;

    public static final int roomkit_host_have_withdraw_message_from = 0x7f0f0191;

    public static final int roomkit_host_withdraw_your_message = 0x7f0f0192;

    public static final int roomkit_iap_low_balance_kickout_alert_title = 0x7f0f0193;

    public static final int roomkit_iap_low_balance_kickout_attendee_alert_msg = 0x7f0f0194;

    public static final int roomkit_iap_low_balance_kickout_host_alert_msg = 0x7f0f0195;

    public static final int roomkit_iap_low_balance_kickout_warn_alert_confirm = 0x7f0f0196;

    public static final int roomkit_im_get_history_message_failed = 0x7f0f0197;

    public static final int roomkit_image_file = 0x7f0f0198;

    public static final int roomkit_in_company_already = 0x7f0f0199;

    public static final int roomkit_invalid_param = 0x7f0f019a;

    public static final int roomkit_invite_open_camera_tips = 0x7f0f019b;

    public static final int roomkit_invite_open_mic_tips = 0x7f0f019c;

    public static final int roomkit_invite_to_stage = 0x7f0f019d;

    public static final int roomkit_invite_to_stage_asked_leave = 0x7f0f019e;

    public static final int roomkit_invite_to_stage_attendee_accept = 0x7f0f019f;

    public static final int roomkit_invite_to_stage_attendee_accept_placeholder = 0x7f0f01a0;

    public static final int roomkit_invite_to_stage_attendee_accept_time = 0x7f0f01a1;

    public static final int roomkit_invite_to_stage_attendee_failed = 0x7f0f01a2;

    public static final int roomkit_invite_to_stage_attendee_failed_full = 0x7f0f01a3;

    public static final int roomkit_invite_to_stage_attendee_msg = 0x7f0f01a4;

    public static final int roomkit_invite_to_stage_attendee_off_msg = 0x7f0f01a5;

    public static final int roomkit_invite_to_stage_attendee_refuse = 0x7f0f01a6;

    public static final int roomkit_invite_to_stage_attendee_refuse_placeholder = 0x7f0f01a7;

    public static final int roomkit_invite_to_stage_authorize_failed = 0x7f0f01a8;

    public static final int roomkit_invite_to_stage_cancel_authorize_failed = 0x7f0f01a9;

    public static final int roomkit_invite_to_stage_failed_full = 0x7f0f01aa;

    public static final int roomkit_invite_to_stage_failed_retry = 0x7f0f01ab;

    public static final int roomkit_invite_to_stage_failed_room_not_start = 0x7f0f01ac;

    public static final int roomkit_invite_to_stage_leave = 0x7f0f01ad;

    public static final int roomkit_invite_to_stage_leave_failed = 0x7f0f01ae;

    public static final int roomkit_invite_to_stage_leave_failed_placeholder = 0x7f0f01af;

    public static final int roomkit_invite_to_stage_leave_placeholder = 0x7f0f01b0;

    public static final int roomkit_invite_to_stage_left = 0x7f0f01b1;

    public static final int roomkit_invite_to_stage_onstage = 0x7f0f01b2;

    public static final int roomkit_invite_to_stage_sent = 0x7f0f01b3;

    public static final int roomkit_join_conference_close_camera = 0x7f0f01b4;

    public static final int roomkit_join_conference_failed = 0x7f0f01b5;

    public static final int roomkit_join_conference_placeholder_a = 0x7f0f01b6;

    public static final int roomkit_join_failed_conference_room_reaches_toplimit = 0x7f0f01b7;

    public static final int roomkit_join_unauthorized_a = 0x7f0f01b9;

    public static final int roomkit_joined = 0x7f0f01ba;

    public static final int roomkit_joining_conference_network_reconnect = 0x7f0f01bb;

    public static final int roomkit_kickout_member = 0x7f0f01bc;

    public static final int roomkit_kickout_member_decision = 0x7f0f01bd;

    public static final int roomkit_large_room_attendee_count_string = 0x7f0f01be;

    public static final int roomkit_large_room_host_not_enter = 0x7f0f01bf;

    public static final int roomkit_large_room_host_not_start = 0x7f0f01c0;

    public static final int roomkit_large_room_im_disable_chat = 0x7f0f01c1;

    public static final int roomkit_large_room_manage_attendee_count_string = 0x7f0f01c2;

    public static final int roomkit_large_room_not_support_show_more_member = 0x7f0f01c3;

    public static final int roomkit_large_room_start_button_title = 0x7f0f01c4;

    public static final int roomkit_large_room_state_not_start = 0x7f0f01c5;

    public static final int roomkit_large_room_tips_cloud_failed = 0x7f0f01c6;

    public static final int roomkit_large_room_tips_not_start_attendee = 0x7f0f01c7;

    public static final int roomkit_large_room_tips_not_start_host = 0x7f0f01c8;

    public static final int roomkit_large_room_tips_room_is_start = 0x7f0f01c9;

    public static final int roomkit_large_room_tips_share_failed = 0x7f0f01ca;

    public static final int roomkit_large_room_tips_start_failed = 0x7f0f01cb;

    public static final int roomkit_large_room_tips_start_succeeded = 0x7f0f01cc;

    public static final int roomkit_large_room_tips_tool_failed = 0x7f0f01cd;

    public static final int roomkit_leave_conference_msg = 0x7f0f01ce;

    public static final int roomkit_leave_conference_placeholder_a = 0x7f0f01cf;

    public static final int roomkit_leave_live_room = 0x7f0f01d0;

    public static final int roomkit_live_end_right_now = 0x7f0f01d1;

    public static final int roomkit_live_im_unread_message_count = 0x7f0f01d2;

    public static final int roomkit_live_im_unread_message_count_max = 0x7f0f01d3;

    public static final int roomkit_live_leave_room_title = 0x7f0f01d4;

    public static final int roomkit_live_leave_room_title_detai = 0x7f0f01d5;

    public static final int roomkit_live_leave_the_moment = 0x7f0f01d6;

    public static final int roomkit_live_member_list_agree_linkmic = 0x7f0f01d7;

    public static final int roomkit_live_member_list_allow_audience_handsup_by_host = 0x7f0f01d8;

    public static final int roomkit_live_member_list_operation_failed = 0x7f0f01d9;

    public static final int roomkit_live_member_list_reject_linkmic = 0x7f0f01da;

    public static final int roomkit_live_reach_member_limit = 0x7f0f01db;

    public static final int roomkit_local = 0x7f0f01de;

    public static final int roomkit_lock_conference = 0x7f0f01df;

    public static final int roomkit_lock_conference_failed = 0x7f0f01e0;

    public static final int roomkit_lock_conference_toast = 0x7f0f01e1;

    public static final int roomkit_log_share_description = 0x7f0f01e2;

    public static final int roomkit_log_upload_description = 0x7f0f01e3;

    public static final int roomkit_log_upload_fail = 0x7f0f01e4;

    public static final int roomkit_log_upload_limited = 0x7f0f01e5;

    public static final int roomkit_log_upload_success = 0x7f0f01e6;

    public static final int roomkit_login_invalid_alert_msg = 0x7f0f01ec;

    public static final int roomkit_mail_registered_already = 0x7f0f01f0;

    public static final int roomkit_mail_unregistered = 0x7f0f01f1;

    public static final int roomkit_manage_attendee_placeholder = 0x7f0f01f5;

    public static final int roomkit_marker = 0x7f0f01f6;

    public static final int roomkit_max_shared_files_count = 0x7f0f01f7;

    public static final int roomkit_max_shared_media_files_count = 0x7f0f01f8;

    public static final int roomkit_media_pausing = 0x7f0f01f9;

    public static final int roomkit_media_waiting_text = 0x7f0f01fa;

    public static final int roomkit_meetingRoom_no_permission_tips = 0x7f0f01fb;

    public static final int roomkit_meeting_kickout_tips = 0x7f0f01fc;

    public static final int roomkit_meeting_remove = 0x7f0f01fd;

    public static final int roomkit_meeting_removed_already = 0x7f0f01fe;

    public static final int roomkit_meeting_removed_by_host = 0x7f0f01ff;

    public static final int roomkit_member_attendee_already_leave = 0x7f0f0200;

    public static final int roomkit_member_banned = 0x7f0f0201;

    public static final int roomkit_member_banned_tips = 0x7f0f0202;

    public static final int roomkit_member_has_been_banned = 0x7f0f0203;

    public static final int roomkit_member_has_been_banned_by_you = 0x7f0f0204;

    public static final int roomkit_member_has_been_remove_banned = 0x7f0f0205;

    public static final int roomkit_member_has_been_remove_banned_by_you = 0x7f0f0206;

    public static final int roomkit_member_list_allow_draw = 0x7f0f0207;

    public static final int roomkit_member_list_disable_assistant_tips_placeholder = 0x7f0f0208;

    public static final int roomkit_member_list_enable_assistant_tips_placeholder = 0x7f0f0209;

    public static final int roomkit_member_list_name_suffix_assist_host = 0x7f0f020a;

    public static final int roomkit_member_list_name_suffix_self_assist_host = 0x7f0f020b;

    public static final int roomkit_member_list_not_allow_draw = 0x7f0f020c;

    public static final int roomkit_member_list_search = 0x7f0f020d;

    public static final int roomkit_member_list_search_empty = 0x7f0f020e;

    public static final int roomkit_member_list_was_disabled_assistant_tips = 0x7f0f020f;

    public static final int roomkit_member_list_was_enabled_assistant_tips = 0x7f0f0210;

    public static final int roomkit_member_manage_member = 0x7f0f0211;

    public static final int roomkit_member_remove_banned = 0x7f0f0212;

    public static final int roomkit_member_settings = 0x7f0f0213;

    public static final int roomkit_member_turn_on_cam_banned = 0x7f0f0214;

    public static final int roomkit_member_turn_on_mic_banned = 0x7f0f0215;

    public static final int roomkit_member_view_title_attendee_largeroom = 0x7f0f0216;

    public static final int roomkit_member_view_title_host_largeroom = 0x7f0f0217;

    public static final int roomkit_member_was_allowed_to_chat = 0x7f0f0218;

    public static final int roomkit_member_was_not_allowed_to_chat = 0x7f0f0219;

    public static final int roomkit_memory_low_warning = 0x7f0f021a;

    public static final int roomkit_message_has_withdraw_toast = 0x7f0f021b;

    public static final int roomkit_message_max_length = 0x7f0f021c;

    public static final int roomkit_message_translate_failed = 0x7f0f021d;

    public static final int roomkit_mic_authorization_unable = 0x7f0f021e;

    public static final int roomkit_microphone = 0x7f0f021f;

    public static final int roomkit_microphone_autovolume = 0x7f0f0220;

    public static final int roomkit_mirror_change = 0x7f0f0221;

    public static final int roomkit_name = 0x7f0f0223;

    public static final int roomkit_name_suffix_host = 0x7f0f0224;

    public static final int roomkit_name_suffix_self = 0x7f0f0225;

    public static final int roomkit_name_suffix_self_host = 0x7f0f0226;

    public static final int roomkit_network_connect_failed_mobile_tips = 0x7f0f0227;

    public static final int roomkit_network_connect_failed_mobile_title = 0x7f0f0228;

    public static final int roomkit_network_failure = 0x7f0f0229;

    public static final int roomkit_network_inaccess = 0x7f0f022a;

    public static final int roomkit_network_inaccess_description = 0x7f0f022b;

    public static final int roomkit_network_local_bad = 0x7f0f022c;

    public static final int roomkit_network_reconnect_succeeded = 0x7f0f022d;

    public static final int roomkit_network_remote_bad = 0x7f0f022e;

    public static final int roomkit_no_more_historical_message = 0x7f0f022f;

    public static final int roomkit_not_in_a_company = 0x7f0f0230;

    public static final int roomkit_not_support_media_file_type = 0x7f0f0231;

    public static final int roomkit_off = 0x7f0f0232;

    public static final int roomkit_old_pwd_verify_timeout = 0x7f0f0233;

    public static final int roomkit_on = 0x7f0f0234;

    public static final int roomkit_on_kickout = 0x7f0f0235;

    public static final int roomkit_open_folder_failed = 0x7f0f0236;

    public static final int roomkit_open_whiteboard_and_end_screen_share = 0x7f0f0237;

    public static final int roomkit_operation_too_frequent = 0x7f0f0238;

    public static final int roomkit_operator_failure_by_token_expired = 0x7f0f0239;

    public static final int roomkit_others_already_send_invite_open_camera = 0x7f0f023a;

    public static final int roomkit_others_already_send_invite_open_mic = 0x7f0f023b;

    public static final int roomkit_others_screen_share_ended_by_you = 0x7f0f023c;

    public static final int roomkit_pdf_file = 0x7f0f023d;

    public static final int roomkit_pen_authorization_open = 0x7f0f023e;

    public static final int roomkit_pen_authorization_open_by_host = 0x7f0f023f;

    public static final int roomkit_pen_authorization_open_fail = 0x7f0f0240;

    public static final int roomkit_pen_authorization_recycle = 0x7f0f0241;

    public static final int roomkit_pen_authorization_recycle_by_host = 0x7f0f0242;

    public static final int roomkit_pen_authorization_recycle_fail = 0x7f0f0243;

    public static final int roomkit_phone_binded_already = 0x7f0f0244;

    public static final int roomkit_phone_registered_already = 0x7f0f0245;

    public static final int roomkit_phone_unbind = 0x7f0f0246;

    public static final int roomkit_phone_unregistered = 0x7f0f0247;

    public static final int roomkit_pklostrate = 0x7f0f0248;

    public static final int roomkit_please_check_the_mic_status_toast = 0x7f0f0249;

    public static final int roomkit_pointer = 0x7f0f024a;

    public static final int roomkit_ppt_file = 0x7f0f024b;

    public static final int roomkit_raise_hand = 0x7f0f0265;

    public static final int roomkit_raise_hand_allow = 0x7f0f0266;

    public static final int roomkit_raise_hand_allow_all_by_host = 0x7f0f0267;

    public static final int roomkit_raise_hand_allow_all_failed = 0x7f0f0268;

    public static final int roomkit_raise_hand_allow_by_you = 0x7f0f0269;

    public static final int roomkit_raise_hand_disable_all_by_host = 0x7f0f026a;

    public static final int roomkit_raise_hand_disable_all_failed = 0x7f0f026b;

    public static final int roomkit_raise_hand_disable_by_you = 0x7f0f026c;

    public static final int roomkit_raise_hand_failed_retry = 0x7f0f026d;

    public static final int roomkit_raise_hand_put_down = 0x7f0f026e;

    public static final int roomkit_raise_hand_put_down_by_you = 0x7f0f026f;

    public static final int roomkit_raise_hand_put_down_failed_by_host = 0x7f0f0270;

    public static final int roomkit_raise_hand_put_down_failed_by_you = 0x7f0f0271;

    public static final int roomkit_raise_hand_raised_by_you = 0x7f0f0272;

    public static final int roomkit_raise_hand_reach_max_raise_hand_failed = 0x7f0f0273;

    public static final int roomkit_record_waiting_start = 0x7f0f0274;

    public static final int roomkit_recording_desc = 0x7f0f0275;

    public static final int roomkit_recording_time_is_too_short_toast = 0x7f0f0276;

    public static final int roomkit_recycle_pen_authorization = 0x7f0f0277;

    public static final int roomkit_recycle_share_authorization = 0x7f0f0278;

    public static final int roomkit_report = 0x7f0f027d;

    public static final int roomkit_request_authorization_album = 0x7f0f027e;

    public static final int roomkit_resolution_sel = 0x7f0f027f;

    public static final int roomkit_retry = 0x7f0f0280;

    public static final int roomkit_revoke_2 = 0x7f0f0281;

    public static final int roomkit_role_assistant_placeholder = 0x7f0f0282;

    public static final int roomkit_role_host_placeholder = 0x7f0f0283;

    public static final int roomkit_role_me_assistant_placeholder = 0x7f0f0284;

    public static final int roomkit_role_me_host_placeholder = 0x7f0f0285;

    public static final int roomkit_role_me_placeholder = 0x7f0f0286;

    public static final int roomkit_room_info_copy_id = 0x7f0f028e;

    public static final int roomkit_room_info_host = 0x7f0f028f;

    public static final int roomkit_room_info_id = 0x7f0f0290;

    public static final int roomkit_room_info_start_time = 0x7f0f0291;

    public static final int roomkit_room_info_title = 0x7f0f0292;

    public static final int roomkit_room_start_in_time = 0x7f0f02a4;

    public static final int roomkit_room_start_in_time_hour = 0x7f0f02a5;

    public static final int roomkit_room_start_in_time_minute = 0x7f0f02a6;

    public static final int roomkit_room_start_in_time_second = 0x7f0f02a7;

    public static final int roomkit_room_tips_not_start_attendee_no_time = 0x7f0f02a8;

    public static final int roomkit_room_top_bar_title_end = 0x7f0f02a9;

    public static final int roomkit_room_top_bar_title_leave = 0x7f0f02aa;

    public static final int roomkit_rtt = 0x7f0f02ab;

    public static final int roomkit_screen = 0x7f0f02b8;

    public static final int roomkit_screen_share_ended_by_other = 0x7f0f02b9;

    public static final int roomkit_screen_share_title = 0x7f0f02ba;

    public static final int roomkit_send = 0x7f0f02bb;

    public static final int roomkit_send_invite_frequently = 0x7f0f02bc;

    public static final int roomkit_send_invite_no_response = 0x7f0f02bd;

    public static final int roomkit_send_invite_open_camera_error = 0x7f0f02be;

    public static final int roomkit_send_invite_open_mic_error = 0x7f0f02bf;

    public static final int roomkit_send_message_later = 0x7f0f02c0;

    public static final int roomkit_send_message_placeholder = 0x7f0f02c1;

    public static final int roomkit_send_voice_failed_toast = 0x7f0f02c2;

    public static final int roomkit_setting = 0x7f0f02c3;

    public static final int roomkit_setting_audio_noise_suppress = 0x7f0f02c4;

    public static final int roomkit_setting_network_virtual_device = 0x7f0f02d0;

    public static final int roomkit_settings_lang_switch_title = 0x7f0f02e0;

    public static final int roomkit_share = 0x7f0f02e1;

    public static final int roomkit_share_authorization_grant_placeholder = 0x7f0f02e2;

    public static final int roomkit_share_authorization_open = 0x7f0f02e3;

    public static final int roomkit_share_authorization_open_by_host = 0x7f0f02e4;

    public static final int roomkit_share_authorization_open_fail = 0x7f0f02e5;

    public static final int roomkit_share_authorization_recycle = 0x7f0f02e6;

    public static final int roomkit_share_authorization_recycle_by_host = 0x7f0f02e7;

    public static final int roomkit_share_authorization_recycle_fail = 0x7f0f02e8;

    public static final int roomkit_share_authorization_withdraw_placeholder = 0x7f0f02e9;

    public static final int roomkit_share_authorization_withdrawn = 0x7f0f02ea;

    public static final int roomkit_share_authorization_withdrawn_assistant_host_not_allow = 0x7f0f02eb;

    public static final int roomkit_share_authorization_withdrawn_assistant_not_allow = 0x7f0f02ec;

    public static final int roomkit_share_authorization_withdrawn_host_not_allow = 0x7f0f02ed;

    public static final int roomkit_share_authotization_granted = 0x7f0f02ee;

    public static final int roomkit_share_close_third_live_not_allow = 0x7f0f02ef;

    public static final int roomkit_share_close_virtual_camera_failed = 0x7f0f02f0;

    public static final int roomkit_share_finish_screen_share_virtual = 0x7f0f02f1;

    public static final int roomkit_share_finish_virtual = 0x7f0f02f2;

    public static final int roomkit_share_finish_virtual_share_other = 0x7f0f02f3;

    public static final int roomkit_share_load_file_failed_whiteboard_name_limit = 0x7f0f02f4;

    public static final int roomkit_share_load_file_failed_whiteboard_num_limit = 0x7f0f02f5;

    public static final int roomkit_share_media_need_open_speaker = 0x7f0f02f6;

    public static final int roomkit_share_media_title = 0x7f0f02f7;

    public static final int roomkit_share_media_waiting_text_media = 0x7f0f02f8;

    public static final int roomkit_share_other_and_auto_end_current_screen = 0x7f0f02f9;

    public static final int roomkit_share_permissions_failed_toast = 0x7f0f02fa;

    public static final int roomkit_share_screen_back_placeholder = 0x7f0f02fb;

    public static final int roomkit_share_screen_by_myself = 0x7f0f02fc;

    public static final int roomkit_share_screen_by_other = 0x7f0f02fd;

    public static final int roomkit_share_screen_device_not_support = 0x7f0f02fe;

    public static final int roomkit_share_screen_end_self_sharing_tips = 0x7f0f02ff;

    public static final int roomkit_share_screen_end_sharing_tips = 0x7f0f0300;

    public static final int roomkit_share_screen_end_sharing_title = 0x7f0f0301;

    public static final int roomkit_share_screen_ended_button_text = 0x7f0f0302;

    public static final int roomkit_share_screen_ended_others_tips = 0x7f0f0303;

    public static final int roomkit_share_screen_ended_tips = 0x7f0f0304;

    public static final int roomkit_share_screen_other_end_sharing_tips = 0x7f0f0305;

    public static final int roomkit_share_screen_other_sharing_tips = 0x7f0f0306;

    public static final int roomkit_share_screen_share_in_tips = 0x7f0f0307;

    public static final int roomkit_share_screen_sharing_by_myself_tips = 0x7f0f0308;

    public static final int roomkit_share_screen_started = 0x7f0f0309;

    public static final int roomkit_share_screen_version_too_low = 0x7f0f030a;

    public static final int roomkit_share_screen_waiting_text = 0x7f0f030b;

    public static final int roomkit_share_screen_waiting_text_screen = 0x7f0f030c;

    public static final int roomkit_share_screen_waiting_text_waiting = 0x7f0f030d;

    public static final int roomkit_share_unauthorized = 0x7f0f030e;

    public static final int roomkit_share_video_file_tip = 0x7f0f030f;

    public static final int roomkit_share_virtual_camera_end_confirm = 0x7f0f0310;

    public static final int roomkit_share_virtual_camera_end_self_confirm = 0x7f0f0311;

    public static final int roomkit_share_virtual_camera_finish = 0x7f0f0312;

    public static final int roomkit_share_virtual_camera_other_is_sharing = 0x7f0f0313;

    public static final int roomkit_share_virtual_camera_other_share_not_allow = 0x7f0f0314;

    public static final int roomkit_share_virtual_camera_share_failed_retry = 0x7f0f0315;

    public static final int roomkit_share_virtual_camera_waiting_placeholder = 0x7f0f0316;

    public static final int roomkit_share_virtual_finished_by_other = 0x7f0f0317;

    public static final int roomkit_share_virtual_finished_by_you = 0x7f0f0318;

    public static final int roomkit_share_virtual_sharing = 0x7f0f0319;

    public static final int roomkit_share_virtual_waiting_placeholder_share = 0x7f0f031a;

    public static final int roomkit_share_virtual_waiting_placeholder_waiting = 0x7f0f031b;

    public static final int roomkit_sharing_screen = 0x7f0f031c;

    public static final int roomkit_small_class_video_empty_tips = 0x7f0f031e;

    public static final int roomkit_speaker = 0x7f0f031f;

    public static final int roomkit_starting_share = 0x7f0f0320;

    public static final int roomkit_student_not_join_class = 0x7f0f0322;

    public static final int roomkit_superBoard_error_convert_fail = 0x7f0f0323;

    public static final int roomkit_superboard_error_Convert_element_not_supported = 0x7f0f0324;

    public static final int roomkit_superboard_error_convert_cancel = 0x7f0f0325;

    public static final int roomkit_superboard_error_convert_element_not_exported = 0x7f0f0326;

    public static final int roomkit_superboard_error_convert_file_type_invalid = 0x7f0f0327;

    public static final int roomkit_superboard_error_convert_file_unsafe = 0x7f0f0328;

    public static final int roomkit_superboard_error_file_content_empty = 0x7f0f0329;

    public static final int roomkit_superboard_error_file_not_exist = 0x7f0f032a;

    public static final int roomkit_superboard_error_file_read_only = 0x7f0f032b;

    public static final int roomkit_superboard_error_file_size_limit = 0x7f0f032c;

    public static final int roomkit_superboard_error_unsupport_render_type = 0x7f0f032d;

    public static final int roomkit_system_settings_mute_mic_joining = 0x7f0f032e;

    public static final int roomkit_teacher_camera_off = 0x7f0f0330;

    public static final int roomkit_teacher_not_join_class = 0x7f0f0331;

    public static final int roomkit_text = 0x7f0f0333;

    public static final int roomkit_third_party_live_toast = 0x7f0f0334;

    public static final int roomkit_this_version_disable = 0x7f0f0335;

    public static final int roomkit_tip = 0x7f0f0336;

    public static final int roomkit_titlebar_subtitle_start = 0x7f0f0337;

    public static final int roomkit_token_expired_tip = 0x7f0f0338;

    public static final int roomkit_tool_clicker = 0x7f0f0339;

    public static final int roomkit_tool_record_failed_room_not_start = 0x7f0f033a;

    public static final int roomkit_tool_record_has_started = 0x7f0f033b;

    public static final int roomkit_tool_record_is_over = 0x7f0f033c;

    public static final int roomkit_tool_record_start = 0x7f0f033d;

    public static final int roomkit_tool_record_start_failed_retry = 0x7f0f033e;

    public static final int roomkit_tool_record_stop = 0x7f0f033f;

    public static final int roomkit_tool_record_stop_failed_retry = 0x7f0f0340;

    public static final int roomkit_tool_timer = 0x7f0f0341;

    public static final int roomkit_toolbar_discussion = 0x7f0f0342;

    public static final int roomkit_toolbar_invite = 0x7f0f0343;

    public static final int roomkit_toolbar_member = 0x7f0f0344;

    public static final int roomkit_toolbox = 0x7f0f0345;

    public static final int roomkit_tools_virtual_camera = 0x7f0f0346;

    public static final int roomkit_tools_virtual_start_share = 0x7f0f0347;

    public static final int roomkit_toolsview_clear = 0x7f0f0348;

    public static final int roomkit_toolsview_redo = 0x7f0f0349;

    public static final int roomkit_translate_failed = 0x7f0f034a;

    public static final int roomkit_translating = 0x7f0f034b;

    public static final int roomkit_turn_off_camera = 0x7f0f034c;

    public static final int roomkit_turn_off_camera_by_host = 0x7f0f034d;

    public static final int roomkit_turn_off_mic = 0x7f0f034e;

    public static final int roomkit_turn_off_mic_by_host = 0x7f0f034f;

    public static final int roomkit_turn_off_speaker = 0x7f0f0350;

    public static final int roomkit_turn_on_camera = 0x7f0f0351;

    public static final int roomkit_turn_on_camera_by_host = 0x7f0f0352;

    public static final int roomkit_turn_on_mic = 0x7f0f0353;

    public static final int roomkit_turn_on_mic_by_host = 0x7f0f0354;

    public static final int roomkit_turn_on_speaker = 0x7f0f0355;

    public static final int roomkit_txt_file = 0x7f0f0356;

    public static final int roomkit_unauthorized = 0x7f0f0357;

    public static final int roomkit_unlock_conference_failed = 0x7f0f0358;

    public static final int roomkit_unlock_conference_toast = 0x7f0f0359;

    public static final int roomkit_update_list_failed = 0x7f0f035a;

    public static final int roomkit_upload_file = 0x7f0f035b;

    public static final int roomkit_upload_file_dir_error = 0x7f0f035c;

    public static final int roomkit_upload_file_failed = 0x7f0f035d;

    public static final int roomkit_upload_file_failed_no_access = 0x7f0f035e;

    public static final int roomkit_upload_file_format_unsupported = 0x7f0f035f;

    public static final int roomkit_upload_file_request_access = 0x7f0f0360;

    public static final int roomkit_upload_picture = 0x7f0f0361;

    public static final int roomkit_verification_code_error = 0x7f0f0362;

    public static final int roomkit_verification_code_sent_failed = 0x7f0f0363;

    public static final int roomkit_video_empty_tips = 0x7f0f0364;

    public static final int roomkit_video_recving = 0x7f0f0365;

    public static final int roomkit_video_sending = 0x7f0f0366;

    public static final int roomkit_videoseats_empty_more = 0x7f0f0367;

    public static final int roomkit_voice_transcoding_toast = 0x7f0f0368;

    public static final int roomkit_volume = 0x7f0f0369;

    public static final int roomkit_wechat_bind_already = 0x7f0f036a;

    public static final int roomkit_week_confence_no_allow = 0x7f0f036b;

    public static final int roomkit_whiteboard = 0x7f0f036c;

    public static final int roomkit_whiteboard_brush_color = 0x7f0f036d;

    public static final int roomkit_whiteboard_brush_stroke = 0x7f0f036e;

    public static final int roomkit_whiteboard_create_failed = 0x7f0f036f;

    public static final int roomkit_whiteboard_restore = 0x7f0f0370;

    public static final int roomkit_whiteboard_text_font_color = 0x7f0f0371;

    public static final int roomkit_whiteboard_text_font_family = 0x7f0f0372;

    public static final int roomkit_whiteboard_text_font_size = 0x7f0f0373;

    public static final int roomkit_whiteboard_tool_more = 0x7f0f0374;

    public static final int roomkit_whiteboard_tools_circular = 0x7f0f0375;

    public static final int roomkit_whiteboard_tools_hand = 0x7f0f0376;

    public static final int roomkit_whiteboard_tools_line = 0x7f0f0377;

    public static final int roomkit_whiteboard_tools_ray_pen = 0x7f0f0378;

    public static final int roomkit_withdraw_all_message_desc = 0x7f0f0379;

    public static final int roomkit_withdraw_message = 0x7f0f037a;

    public static final int roomkit_withdraw_message_desc = 0x7f0f037b;

    public static final int roomkit_withdraw_message_failed_toast = 0x7f0f037c;

    public static final int roomkit_withdraw_this_message = 0x7f0f037d;

    public static final int roomkit_word_file = 0x7f0f037e;

    public static final int roomkit_you = 0x7f0f037f;

    public static final int roomkit_you_are_allowed_to_use_brush = 0x7f0f0380;

    public static final int roomkit_you_are_disallowed_to_use_brush = 0x7f0f0381;

    public static final int roomkit_you_have_withdraw_a_message = 0x7f0f0382;

    public static final int roomkit_you_have_withdraw_message_from = 0x7f0f0383;

    public static final int roomkit_you_ware_allowed_to_chat = 0x7f0f0384;

    public static final int roomkit_you_ware_not_allowed_to_chat = 0x7f0f0385;
  }
}
