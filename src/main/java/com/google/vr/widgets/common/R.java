package com.google.vr.widgets.common;

public final class R {

    public static final class style {
        public static final int ControlButton = 2131165372;
    }


    public static final class layout {
        public static final int ui_view_embed = 2130903156;
    }


    public static final class id {
        public static final int control_layout = 2131493242;
        public static final int fullscreen_back_button = 2131493240;
        public static final int fullscreen_button = 2131493244;
        public static final int info_button = 2131493241;
        public static final int vr_mode_button = 2131493243;
        public static final int vrwidget_inner_view = 2131492880;
    }


    public static final class drawable {
        public static final int quantum_ic_arrow_back_white_24 = 2130837669;
        public static final int quantum_ic_cardboard_white_24 = 2130837670;
        public static final int quantum_ic_fullscreen_white_24 = 2130837672;
        public static final int quantum_ic_info_white_24 = 2130837673;
    }


    public static final class dimen {
        public static final int button_padding = 2131099731;
    }

}
