package com.google.vr.widgets.common;

public final class R
{
    public static final class drawable
    {
        public static final int quantum_ic_arrow_back_white_24 = 0x7f020098;
        public static final int quantum_ic_cardboard_white_24 = 0x7f02009b;
        public static final int quantum_ic_fullscreen_white_24 = 0x7f02009c;
        public static final int quantum_ic_info_white_24 = 0x7f02009d;
    }


    public static final class dimen
    {
        public static final int button_padding = 0x7f0a005a;
    }


    public static final class id
    {
        public static final int control_layout = 0x7f0f01e8;
        public static final int fullscreen_back_button = 0x7f0f01e6;
        public static final int fullscreen_button = 0x7f0f01ea;
        public static final int info_button = 0x7f0f01e7;
        public static final int vr_mode_button = 0x7f0f01e9;
        public static final int vrwidget_inner_view = 0x7f0f0012;
    }


    public static final class layout
    {
        public static final int ui_view_embed = 0x7f0400a2;
    }


    public static final class style
    {
        public static final int ControlButton = 0x7f0b00df;
    }

}
