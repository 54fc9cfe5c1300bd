package com.gartelio.app;

public final class R {
    private R() {}

    public static final class color {
        public static int brand_blue = 0x7f050021;
        public static int brand_green = 0x7f050022;
        public static int brand_green_dark = 0x7f050023;
        public static int ic_launcher_background = 0x7f05006d;
        public static int splash_background = 0x7f05030c;
        public static int white = 0x7f050315;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f0700a5;
        public static int ic_notification = 0x7f0700ad;
        public static int splash_screen = 0x7f0700f8;

        private drawable() {}
    }

    public static final class id {
        public static int offlineView = 0x7f080124;
        public static int progressBar = 0x7f080145;
        public static int retryButton = 0x7f08014c;
        public static int swipeRefresh = 0x7f08018b;
        public static int webView = 0x7f0801c9;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int base_url = 0x7f10001e;
        public static int exit_confirm = 0x7f100044;
        public static int gcm_defaultSenderId = 0x7f100049;
        public static int google_api_key = 0x7f10004a;
        public static int google_app_id = 0x7f10004b;
        public static int google_crash_reporting_api_key = 0x7f10004c;
        public static int google_storage_bucket = 0x7f10004d;
        public static int no_connection_message = 0x7f1000b5;
        public static int no_connection_title = 0x7f1000b6;
        public static int project_id = 0x7f1000bc;
        public static int retry = 0x7f1000bd;

        private string() {}
    }

    public static final class style {
        public static int Theme_GarteLio = 0x7f110274;
        public static int Theme_GarteLio_Splash = 0x7f110275;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f130000;
        public static int network_security_config = 0x7f130001;

        private xml() {}
    }
}
