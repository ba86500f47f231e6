package com.example.executivespapos;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131099682;

        public static int purple_200 = 2131099743;

        public static int purple_500 = 2131099744;

        public static int purple_700 = 2131099745;

        public static int splash_background = 2131099752;

        public static int splash_icon_background = 2131099753;

        public static int teal_200 = 2131099760;

        public static int teal_700 = 2131099761;

        public static int white = 2131099766;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131230925;

        public static int ic_launcher_foreground = 2131230926;

        public static int launcher_logo_foreground = 2131230930;

        public static int logo_spa = 2131230931;

        public static int logo_spa_transparent = 2131230932;

        public static int profil_therapist_wanita = 2131230946;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820576;
    }

    public static final class style {
        private style() {}

        public static int Theme_ExecutiveSpaPOS = 2131886382;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017154;
    }
}
