package com.umeng.example;

public final class R {
    public static final class string {
        public static final int UMIgnore = 0x7f050011;
        public static final int UMGprsCondition = 0x7f050010;
        public static final int UMNewVersion = 0x7f050012;
        public static final int UMAppUpdate = 0x7f05000d;
        public static final int UMDialog_InstallAPK = 0x7f05000f;
        public static final int UMBreak_Network = 0x7f05000e;
        public static final int UMToast_IsUpdating = 0x7f050015;
        public static final int UMUpdateCheck = 0x7f05004c;
        public static final int UMUpdateContent = 0x7f050016;
        public static final int UMUpdateTitle = 0x7f050019;
        public static final int umeng_common_start_patch_notification = 0x7f050027;

        public static final int umeng_common_silent_download_finish = 0x7f050025;
        public static final int umeng_common_info_interrupt = 0x7f050021;
        public static final int umeng_common_start_download_notification = 0x7f050026;
        public static final int UMUpdateNow = 0x7f050017;
        public static final int umeng_common_network_break_alert = 0x7f050022;
        public static final int umeng_common_download_failed = 0x7f05001e;
        public static final int UMUpdateSize = 0x7f050018;

        public static final int UMNotNow = 0x7f050013;

        public static final int umeng_common_action_info_exist = 0x7f05001c;
        public static final int umeng_common_download_finish = 0x7f05001f;
        public static final int umeng_common_action_continue = 0x7f05001b;
        public static final int umeng_common_action_pause = 0x7f05001d;
        public static final int umeng_common_patch_finish = 0x7f050023;
        public static final int umeng_common_pause_notification_prefix = 0x7f050024;
        public static final int UMTargetSize = 0x7f050014;
        public static final int umeng_common_download_notification_prefix = 0x7f050020;
        public static final int umeng_common_action_cancel = 0x7f05001a;
        public static final int tb_munion_tip_download_prefix = 0x7f0500fc;
        public static final int umeng_common_icon = 0x7f05010a;

    }
    public static final class layout {
        public static final int tb_munion_aditem = 0x7f0300a1;
        public static final int tb_munion_adview = 0x7f0300a2;
        public static final int umeng_common_download_notification = 0x7f0300a8;
    }
    public static final class id {
        public static final int umeng_common_progress_bar = 0x7f0c0149;
        public static final int umeng_common_progress_text = 0x7f0c0148;
        public static final int ad_image = 0x7f0c0125;
        public static final int promoter_frame = 0x7f0c0126;
        public static final int status_msg = 0x7f0c0128;
        public static final int loading = 0x7f0c0129;
        public static final int progress_frame = 0x7f0c0127;

        public static final int umeng_common_notification_controller = 0x7f0c0143;
        public static final int umeng_common_rich_notification_continue = 0x7f0c0144;

        public static final int umeng_common_icon_view = 0x7f0c0142;
        public static final int umeng_common_notification = 0x7f0c0146;
        public static final int umeng_common_rich_notification_cancel = 0x7f0c0145;
        public static final int umeng_common_title = 0x7f0c0147;


    }
    public static final class drawable {
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02014d;
        public static final int umeng_update_dialog_bg = 0x7f02015f;
        public static final int umeng_update_wifi_disable = 0x7f020161;
        public static final int umeng_update_close_bg_normal = 0x7f02015d;

        public static final int umeng_update_btn_check_off_holo_light = 0x7f02014e;
        public static final int umeng_update_close_bg_tap = 0x7f02015e;

        public static final int umeng_update_button_cancel_bg_normal = 0x7f020154;

        public static final int umeng_update_button_cancel_bg_focused = 0x7f020153;
        public static final int umeng_update_title_bg = 0x7f020160;

        public static final int umeng_update_button_ok_bg_selector = 0x7f02015b;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f020156;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f020151;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020150;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020155;

        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020152;
        public static final int umeng_update_button_ok_bg_focused = 0x7f020159;
        public static final int umeng_update_button_ok_bg_normal = 0x7f02015a;
        public static final int umeng_update_button_ok_bg_tap = 0x7f02015c;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02014f;
        public static final int umeng_update_button_close_bg_selector = 0x7f020158;
        public static final int umeng_update_button_check_selector = 0x7f020157;
        public static final int tb_munion_icon = 0x7f0200ec;
        public static final int tb_munion_item_selector = 0x7f0200ed;
        public static final int umeng_common_gradient_green = 0x7f0200ef;
        public static final int umeng_common_gradient_red = 0x7f0200f1;
        public static final int umeng_common_gradient_orange = 0x7f0200f0;

    }
    public static final class color {
        public static final int tb_munion_item_force = 0x7f0b006a;

    }

}
