package de.tormetra.andorid.selfpickerstation;

public final class R {
    private R() {}

    public static final class color {
        public static int black=0x7f050021;
        public static int purple_200=0x7f05004e;
        public static int purple_500=0x7f05004f;
        public static int purple_700=0x7f050050;
        public static int teal_200=0x7f05005d;
        public static int teal_700=0x7f05005e;
        public static int white=0x7f050063;
        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background=0x7f070061;
        public static int ic_launcher_foreground=0x7f070062;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0c0000;
        public static int ic_launcher_round=0x7f0c0002;
        private mipmap() {}
    }

    public static final class string {
        public static int abort_dialog_confirm_btn_text=0x7f0e001d;
        public static int abort_dialog_message=0x7f0e001e;
        public static int abort_dialog_title=0x7f0e001f;
        public static int addIcon=0x7f0e0022;
        public static int add_another_container_text=0x7f0e0023;
        public static int alert_dialog_checkscreen_confirm_Button_text=0x7f0e0025;
        public static int alert_dialog_checkscreen_message=0x7f0e0026;
        public static int alert_dialog_checkscreen_titel=0x7f0e0027;
        public static int app_name=0x7f0e002a;
        public static int behelterNr=0x7f0e002b;
        public static int cancel=0x7f0e0039;
        public static int checkscreen_header_text=0x7f0e003a;
        public static int counter_text=0x7f0e0040;
        public static int deleteIconText=0x7f0e0044;
        public static int done=0x7f0e0047;
        public static int finish_process_button_text=0x7f0e004a;
        public static int input_tara_weight_text=0x7f0e004d;
        public static int minusbutton_text=0x7f0e0086;
        public static int plusbutton_text=0x7f0e0091;
        public static int refreshIcon=0x7f0e00c4;
        public static int removeIcon=0x7f0e00c5;
        public static int reset=0x7f0e00c6;
        public static int save=0x7f0e00c7;
        public static int shoppingCartIcon=0x7f0e0111;
        public static int shoppingbasketIcon=0x7f0e0112;
        public static int start_button_text=0x7f0e0113;
        public static int station_name=0x7f0e0116;
        public static int unit=0x7f0e0121;
        private string() {}
    }

    public static final class style {
        public static int Theme_SelfpickerStation=0x7f0f012d;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules=0x7f110000;
        public static int data_extraction_rules=0x7f110001;
        private xml() {}
    }
}
