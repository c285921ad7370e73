package com.google.vr.widgets.pano;

public final class R {


    public static final class style {
        public static final int ControlButton = 2131165372;
        public static final int GvrDialogTheme = 2131165298;
        public static final int UiButton = 2131165448;
    }


    public static final class string {
        public static final int back_button_content_description = 2131034146;
        public static final int cancel_button = 2131034148;
        public static final int dialog_message_no_cardboard = 2131034162;
        public static final int dialog_message_setup = 2131034163;
        public static final int dialog_title = 2131034164;
        public static final int dialog_title_warning = 2131034168;
        public static final int dialog_vr_core_not_enabled = 2131034169;
        public static final int dialog_vr_core_not_installed = 2131034170;
        public static final int go_to_playstore_button = 2131034177;
        public static final int go_to_vr_listeners_settings_button = 2131034178;
        public static final int gvr_vr_mode_component = 2131034179;
        public static final int no_browser_text = 2131034200;
        public static final int place_your_phone_into_cardboard = 2131034206;
        public static final int place_your_viewer_into_viewer_format = 2131034207;
        public static final int settings_button_content_description = 2131034220;
        public static final int setup_button = 2131034221;
        public static final int switch_viewer_action = 2131034229;
        public static final int switch_viewer_prompt = 2131034230;
    }


    public static final class layout {
        public static final int back_button = 2130903081;
        public static final int transition_view = 2130903153;
        public static final int ui_layer = 2130903154;
        public static final int ui_layer_with_portrait_support = 2130903155;
        public static final int ui_view_embed = 2130903156;
    }


    public static final class id {
        public static final int back_button = 2131493229;
        public static final int control_layout = 2131493242;
        public static final int divider = 2131493235;
        public static final int fullscreen_back_button = 2131493240;
        public static final int fullscreen_button = 2131493244;
        public static final int info_button = 2131493241;
        public static final int transition_bottom_frame = 2131493233;
        public static final int transition_frame = 2131493228;
        public static final int transition_icon = 2131493231;
        public static final int transition_question_text = 2131493234;
        public static final int transition_switch_action = 2131493236;
        public static final int transition_text = 2131493232;
        public static final int transition_top_frame = 2131493230;
        public static final int ui_alignment_marker = 2131493238;
        public static final int ui_back_button = 2131493237;
        public static final int vr_mode_button = 2131493243;
        public static final int vrwidget_inner_view = 2131492880;
    }


    public static final class drawable {
        public static final int quantum_ic_arrow_back_white_24 = 2130837669;
        public static final int quantum_ic_cardboard_white_24 = 2130837670;
        public static final int quantum_ic_fullscreen_white_24 = 2130837672;
        public static final int quantum_ic_info_white_24 = 2130837673;
        public static final int quantum_ic_settings_white_24 = 2130837674;
        public static final int rippleable = 2130837675;
        public static final int transition = 2130837700;
    }


    public static final class dimen {
        public static final int alignment_marker_thickness = 2131099729;
        public static final int button_padding = 2131099731;
        public static final int transition_bottom_bar_height = 2131099671;
    }


    public static final class color {
        public static final int alignment_marker_color = 2131427341;
        public static final int white_transparent = 2131427454;
    }

}
