package com.cydedex.androidconnect;

public final class R {
    public static final class string {
        public static final int app_name = 2131296320;
        public static final int common_google_play_services_unknown_issue = 2131296275;
    }

    public final static class id {
        public static final int crash_reporting_present = 2131689480;
        public static final int custom_toast = 2131689710;
        public static final int filterSpinner = 2131689758;
        public static final int filterSpinnerTextView = 2131689757;
        public static final int textView_message = 2131689711;
    }

    public static final class layout {
        public static final int custom_toast = 2130968633;
        public static final int filter_spinner_view = 2130968662;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558406;
    }
}
