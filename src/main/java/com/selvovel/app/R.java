package com.selvovel.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int qr_placeholder = 2131230720;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }

    public static final class style {
        private style() {}
        public static int Theme_SelvovelApp = 2131755553;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;
    }
}
