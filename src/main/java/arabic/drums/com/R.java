package arabic.drums.com;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int agogo_high=0x7f020000;
        public static final int agogo_high_on=0x7f020001;
        public static final int agogo_low=0x7f020002;
        public static final int agogo_low_on=0x7f020003;
        public static final int background=0x7f020004;
        public static final int chimes=0x7f020005;
        public static final int chimes_on=0x7f020006;
        public static final int dubs_ikona=0x7f020007;
        public static final int elek_ikona=0x7f020008;
        public static final int ic_about_off=0x7f020009;
        public static final int ic_delete_off=0x7f02000a;
        public static final int ic_folder_off=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_play_off=0x7f02000d;
        public static final int ic_rec_off=0x7f02000e;
        public static final int ic_settings_off=0x7f02000f;
        public static final int ic_song_off=0x7f020010;
        public static final int ic_stop_off=0x7f020011;
        public static final int jama_ikona=0x7f020012;
        public static final int jazz_ikona=0x7f020013;
        public static final int loadbar=0x7f020014;
        public static final int loadbuttons=0x7f020015;
        public static final int loadedit_off=0x7f020016;
        public static final int loadedit_on=0x7f020017;
        public static final int loader_bg_landscape=0x7f020018;
        public static final int loader_logo1=0x7f020019;
        public static final int loader_logo10=0x7f02001a;
        public static final int loader_logo2=0x7f02001b;
        public static final int loader_logo3=0x7f02001c;
        public static final int loader_logo4=0x7f02001d;
        public static final int loader_logo5=0x7f02001e;
        public static final int loader_logo6=0x7f02001f;
        public static final int loader_logo7=0x7f020020;
        public static final int loader_logo8=0x7f020021;
        public static final int loader_logo9=0x7f020022;
        public static final int loader_netigen=0x7f020023;
        public static final int loadplay_off=0x7f020024;
        public static final int loadplay_on=0x7f020025;
        public static final int loadplaybtn=0x7f020026;
        public static final int loadremove_off=0x7f020027;
        public static final int loadremove_on=0x7f020028;
        public static final int loadscreen=0x7f020029;
        public static final int metronom_ikona=0x7f02002a;
        public static final int perkusja_ikona=0x7f02002b;
        public static final int ramka=0x7f02002c;
        public static final int recording=0x7f02002d;
        public static final int rock_ikona=0x7f02002e;
        public static final int tabla_big=0x7f02002f;
        public static final int tabla_big_on=0x7f020030;
        public static final int tabla_element_1_off=0x7f020031;
        public static final int tabla_element_1_on=0x7f020032;
        public static final int tabla_element_2_off=0x7f020033;
        public static final int tabla_element_2_on=0x7f020034;
        public static final int tabla_element_3_off=0x7f020035;
        public static final int tabla_element_3_on=0x7f020036;
        public static final int tabla_element_big_1_off=0x7f020037;
        public static final int tabla_element_big_1_on=0x7f020038;
        public static final int tabla_element_big_2_off=0x7f020039;
        public static final int tabla_element_big_2_on=0x7f02003a;
        public static final int tabla_element_big_3_off=0x7f02003b;
        public static final int tabla_element_big_3_on=0x7f02003c;
        public static final int tabla_small=0x7f02003d;
        public static final int tabla_small_on=0x7f02003e;
        public static final int tambourine=0x7f02003f;
        public static final int tambourine_on=0x7f020040;
        public static final int timbales=0x7f020041;
        public static final int timbales_on=0x7f020042;
        public static final int vibraslap=0x7f020043;
        public static final int vibraslap_on=0x7f020044;
    }
    public static final class id {
        public static final int adsLayout=0x7f0a0027;
        public static final int background=0x7f0a0016;
        public static final int buttonLanguageMenu=0x7f0a0014;
        public static final int imageView=0x7f0a000b;
        public static final int item1=0x7f0a0017;
        public static final int item2=0x7f0a0018;
        public static final int item3=0x7f0a0019;
        public static final int item4=0x7f0a0023;
        public static final int item5=0x7f0a0024;
        public static final int item6=0x7f0a001a;
        public static final int lang_button=0x7f0a0007;
        public static final int lang_option1=0x7f0a0005;
        public static final int lang_option2=0x7f0a0006;
        public static final int lang_radio=0x7f0a0004;
        public static final int linearLayout=0x7f0a000f;
        public static final int linearLayout2=0x7f0a0012;
        public static final int loader_bg=0x7f0a0001;
        public static final int loader_logo=0x7f0a0002;
        public static final int loader_netigen=0x7f0a0003;
        public static final int loader_root=0x7f0a0000;
        public static final int menu_item1=0x7f0a0028;
        public static final int menu_item2=0x7f0a0029;
        public static final int menu_item3=0x7f0a002a;
        public static final int menu_item4=0x7f0a002b;
        public static final int menu_item5=0x7f0a002c;
        public static final int menu_item6=0x7f0a002d;
        public static final int menu_item7=0x7f0a002e;
        public static final int menu_layout=0x7f0a0008;
        public static final int piano1=0x7f0a000a;
        public static final int piano2=0x7f0a000d;
        public static final int piano3=0x7f0a000e;
        public static final int piano4=0x7f0a0010;
        public static final int piano5=0x7f0a0011;
        public static final int piano6=0x7f0a0013;
        public static final int recorderIcon=0x7f0a0026;
        public static final int recorderTime=0x7f0a0025;
        public static final int scrollView=0x7f0a0009;
        public static final int tabla1=0x7f0a001b;
        public static final int tabla1duze=0x7f0a001c;
        public static final int tabla1male=0x7f0a001e;
        public static final int tabla1srednie=0x7f0a001d;
        public static final int tabla2=0x7f0a001f;
        public static final int tabla2duze=0x7f0a0020;
        public static final int tabla2male=0x7f0a0022;
        public static final int tabla2srednie=0x7f0a0021;
        public static final int tablaLayout=0x7f0a0015;
        public static final int textView=0x7f0a000c;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int activity_ad_loader=0x7f030000;
        public static final int language=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int otherapps_layout=0x7f030003;
        public static final int settings=0x7f030004;
        public static final int tabla_layout=0x7f030005;
        public static final int wait=0x7f030006;
    }
    public static final class menu {
        public static final int drum_menu=0x7f090000;
    }
    public static final class raw {
        public static final int perc1=0x7f040000;
        public static final int perc2=0x7f040001;
        public static final int perc3=0x7f040002;
        public static final int perc4=0x7f040003;
        public static final int perc5=0x7f040004;
        public static final int perc6=0x7f040005;
        public static final int tabladuza_1=0x7f040006;
        public static final int tabladuza_3=0x7f040007;
        public static final int tabladuza_4=0x7f040008;
        public static final int tablamala_1=0x7f040009;
        public static final int tablamala_2=0x7f04000a;
        public static final int tablamala_3=0x7f04000b;
    }
    public static final class string {
        public static final int Metronome=0x7f05003b;
        public static final int MetronomeOpis=0x7f050044;
        public static final int TablaBell=0x7f05001f;
        public static final int TablaCloseHH=0x7f050026;
        public static final int TablaCrash1=0x7f050022;
        public static final int TablaCrash2=0x7f050023;
        public static final int TablaCrash3=0x7f050024;
        public static final int TablaFloor=0x7f050020;
        public static final int TablaKick=0x7f05001b;
        public static final int TablaOpenHH=0x7f050025;
        public static final int TablaRide=0x7f050021;
        public static final int TablaTamb=0x7f050027;
        public static final int TablaTom1=0x7f05001d;
        public static final int TablaTom2=0x7f05001e;
        public static final int Tablanare=0x7f05001c;
        public static final int about_info=0x7f050029;
        public static final int about_title=0x7f050028;
        public static final int add_info=0x7f050010;
        public static final int app_name=0x7f05001a;
        public static final int cancel=0x7f050002;
        public static final int choose_language=0x7f050031;
        public static final int choose_percussion=0x7f050032;
        public static final int classic_percussion=0x7f050033;
        public static final int dubs=0x7f05003e;
        public static final int dubsopis=0x7f050043;
        public static final int dubstep_percussion=0x7f050034;
        public static final int ga_trackingId=0x7f050000;
        public static final int jama=0x7f05003c;
        public static final int jamaopis=0x7f050041;
        public static final int jazz=0x7f05003a;
        public static final int jazzopis=0x7f050040;
        public static final int lang_info=0x7f05002c;
        public static final int lang_option1=0x7f05002d;
        public static final int lang_option2=0x7f05002e;
        public static final int load_title=0x7f050014;
        public static final int menu_about=0x7f050008;
        public static final int menu_exit=0x7f05000c;
        public static final int menu_exit_text=0x7f050039;
        public static final int menu_exit_title=0x7f05000b;
        public static final int menu_info=0x7f050035;
        public static final int menu_info_title=0x7f050036;
        public static final int menu_language=0x7f050009;
        public static final int menu_load=0x7f050007;
        public static final int menu_otherapps=0x7f050038;
        public static final int menu_play=0x7f050003;
        public static final int menu_quit=0x7f05000a;
        public static final int menu_record=0x7f050005;
        public static final int menu_settings=0x7f05002a;
        public static final int menu_stop=0x7f050004;
        public static final int menu_stoprecord=0x7f050006;
        public static final int msg_browsernotfound=0x7f050037;
        public static final int msg_delete=0x7f050011;
        public static final int msg_deletetitle=0x7f05000f;
        public static final int msg_directoryerror=0x7f050019;
        public static final int msg_edit=0x7f050013;
        public static final int msg_edittitle=0x7f050012;
        public static final int msg_errorload=0x7f05000e;
        public static final int msg_errorsave=0x7f05000d;
        public static final int msg_press_back_to_stop=0x7f050048;
        public static final int msg_successsave=0x7f050018;
        public static final int ok=0x7f050001;
        public static final int okbutton=0x7f05002f;
        public static final int perk=0x7f05003f;
        public static final int perkopis=0x7f050045;
        public static final int rate_me=0x7f050046;
        public static final int rate_package=0x7f050047;
        public static final int rock=0x7f05003d;
        public static final int rockopis=0x7f050042;
        public static final int save=0x7f050017;
        public static final int save_message=0x7f050016;
        public static final int save_title=0x7f050015;
        public static final int touchGet=0x7f05002b;
        public static final int wait=0x7f050030;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int MainActivityTheme=0x7f080001;
    }
}
