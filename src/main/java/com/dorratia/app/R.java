package com.dorratia.app;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int demo_btn_selector = 2131165341;
        public static int hhh_icon = 2131165344;
        public static int ic_launcher_background = 2131165371;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_createRole = 2131230858;
        public static int btn_exit = 2131230859;
        public static int btn_gamePay = 2131230860;
        public static int btn_login = 2131230861;
        public static int btn_logout = 2131230862;
        public static int btn_pay = 2131230863;

        private id() {
        }
    }

    public static final class layout {
        public static int juhe_activity_main = 2131427408;

        private layout() {
        }
    }
}
