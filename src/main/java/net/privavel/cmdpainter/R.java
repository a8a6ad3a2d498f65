package net.privavel.cmdpainter;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
        public static final int cameraBearing=0x7f010003;
        public static final int cameraTargetLat=0x7f010004;
        public static final int cameraTargetLng=0x7f010005;
        public static final int cameraTilt=0x7f010006;
        public static final int cameraZoom=0x7f010007;
        public static final int mapType=0x7f010002;
        public static final int uiCompass=0x7f010008;
        public static final int uiRotateGestures=0x7f010009;
        public static final int uiScrollGestures=0x7f01000a;
        public static final int uiTiltGestures=0x7f01000b;
        public static final int uiZoomControls=0x7f01000c;
        public static final int uiZoomGestures=0x7f01000d;
        public static final int useViewLifecycle=0x7f01000e;
        public static final int zOrderOnTop=0x7f01000f;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05000a;
        public static final int common_signin_btn_text_light=0x7f05000b;
    }
    public static final class drawable {
        public static final int adj=0x7f020000;
        public static final int arrow1=0x7f020001;
        public static final int arrow2=0x7f020002;
        public static final int arrow3=0x7f020003;
        public static final int arrow4=0x7f020004;
        public static final int clean=0x7f020005;
        public static final int color=0x7f020006;
        public static final int common_signin_btn_icon_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000b;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_light=0x7f02000e;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000f;
        public static final int common_signin_btn_icon_normal_light=0x7f020010;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020011;
        public static final int common_signin_btn_icon_pressed_light=0x7f020012;
        public static final int common_signin_btn_text_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020016;
        public static final int common_signin_btn_text_disabled_light=0x7f020017;
        public static final int common_signin_btn_text_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_focus_light=0x7f020019;
        public static final int common_signin_btn_text_light=0x7f02001a;
        public static final int common_signin_btn_text_normal_dark=0x7f02001b;
        public static final int common_signin_btn_text_normal_light=0x7f02001c;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001d;
        public static final int common_signin_btn_text_pressed_light=0x7f02001e;
        public static final int curve=0x7f02001f;
        public static final int draw=0x7f020020;
        public static final int ex1=0x7f020021;
        public static final int ex10=0x7f020022;
        public static final int ex2=0x7f020023;
        public static final int ex3=0x7f020024;
        public static final int ex4=0x7f020025;
        public static final int ex5=0x7f020026;
        public static final int ex6=0x7f020027;
        public static final int ex7=0x7f020028;
        public static final int ex8=0x7f020029;
        public static final int ex9=0x7f02002a;
        public static final int facebook_icon=0x7f02002b;
        public static final int hide=0x7f02002c;
        public static final int ic_plusone_medium_off_client=0x7f02002d;
        public static final int ic_plusone_small_off_client=0x7f02002e;
        public static final int ic_plusone_standard_off_client=0x7f02002f;
        public static final int ic_plusone_tall_off_client=0x7f020030;
        public static final int icon=0x7f020031;
        public static final int list=0x7f020032;
        public static final int move=0x7f020033;
        public static final int nothing=0x7f020034;
        public static final int redcat=0x7f020035;
        public static final int xy=0x7f020036;
    }
    public static final class id {
        public static final int adjLayout=0x7f06000d;
        public static final int adjust=0x7f06000e;
        public static final int angleAdd=0x7f060009;
        public static final int angleLayout=0x7f06000f;
        public static final int angleMinus=0x7f060008;
        public static final int backlayout=0x7f060029;
        public static final int button=0x7f06002b;
        public static final int buttonLayout=0x7f060016;
        public static final int cls=0x7f060011;
        public static final int color=0x7f060017;
        public static final int curve=0x7f060018;
        public static final int draw=0x7f060012;
        public static final int edit0=0x7f060019;
        public static final int edit1=0x7f06001a;
        public static final int edit2=0x7f06001b;
        public static final int edit3=0x7f06001c;
        public static final int edit4=0x7f06001d;
        public static final int edit5=0x7f06001e;
        public static final int erase=0x7f060015;
        public static final int ex1=0x7f06001f;
        public static final int ex10=0x7f060028;
        public static final int ex2=0x7f060020;
        public static final int ex3=0x7f060021;
        public static final int ex4=0x7f060022;
        public static final int ex5=0x7f060023;
        public static final int ex6=0x7f060024;
        public static final int ex7=0x7f060025;
        public static final int ex8=0x7f060026;
        public static final int ex9=0x7f060027;
        public static final int hide=0x7f060010;
        public static final int hybrid=0x7f060004;
        public static final int layout=0x7f06002a;
        public static final int lengthAdd=0x7f060007;
        public static final int lengthMinus=0x7f06000a;
        public static final int linear_layout=0x7f060005;
        public static final int list=0x7f060013;
        public static final int move=0x7f060014;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int textView=0x7f060006;
        public static final int xyButton=0x7f06000c;
        public static final int xyLayout=0x7f06000b;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int adapter=0x7f030000;
        public static final int angle=0x7f030001;
        public static final int button=0x7f030002;
        public static final int button2=0x7f030003;
        public static final int edit=0x7f030004;
        public static final int examples=0x7f030005;
        public static final int mark=0x7f030006;
        public static final int title=0x7f030007;
        public static final int widget=0x7f030008;
    }
    public static final class string {
        public static final int Back=0x7f07004b;
        public static final int Calculate=0x7f07005f;
        public static final int Call=0x7f07005a;
        public static final int Circle=0x7f070052;
        public static final int Color=0x7f070055;
        public static final int Curve=0x7f070054;
        public static final int Else=0x7f07005c;
        public static final int ElseIf=0x7f07005d;
        public static final int EndIf=0x7f07005e;
        public static final int Forward=0x7f070049;
        public static final int Forward_XY=0x7f07004a;
        public static final int Function_End=0x7f070061;
        public static final int Function_Start=0x7f070060;
        public static final int Function_Stop=0x7f070062;
        public static final int If=0x7f07005b;
        public static final int Left=0x7f07004d;
        public static final int Move=0x7f070050;
        public static final int Move_xy=0x7f070051;
        public static final int Oval=0x7f070053;
        public static final int Repeat_End=0x7f070058;
        public static final int Repeat_Start=0x7f070057;
        public static final int Repeat_Stop=0x7f070059;
        public static final int Right=0x7f07004c;
        public static final int Set_Angle=0x7f07004e;
        public static final int Set_Length=0x7f07004f;
        public static final int Set_Line_Width=0x7f070056;
        public static final int about=0x7f07002f;
        public static final int access_sd_fail=0x7f07001c;
        public static final int angle=0x7f070033;
        public static final int angles=0x7f070040;
        public static final int app_name=0x7f07001a;
        public static final int app_name2=0x7f07001b;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int backs=0x7f070037;
        public static final int cancel=0x7f070029;
        public static final int circles=0x7f070046;
        public static final int cmd_list=0x7f070026;
        public static final int colors=0x7f07003e;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int complete=0x7f070021;
        public static final int curves=0x7f070048;
        public static final int delete=0x7f070024;
        public static final int edit=0x7f070025;
        public static final int elseifs=0x7f070043;
        public static final int elses=0x7f070044;
        public static final int endifs=0x7f070045;
        public static final int example=0x7f07002c;
        public static final int exit=0x7f07002b;
        public static final int facebook_error=0x7f07001f;
        public static final int file_not_found=0x7f070022;
        public static final int forwards=0x7f070035;
        public static final int forwardsXY=0x7f070036;
        public static final int function=0x7f070032;
        public static final int functions=0x7f07003b;
        public static final int ifs=0x7f070042;
        public static final int io_exception=0x7f07001e;
        public static final int lefts=0x7f070039;
        public static final int length=0x7f070034;
        public static final int lengths=0x7f070041;
        public static final int load=0x7f07002d;
        public static final int malformed_url=0x7f070023;
        public static final int menu=0x7f070028;
        public static final int move_xys=0x7f07003d;
        public static final int moves=0x7f07003c;
        public static final int no_facebook=0x7f070020;
        public static final int ok=0x7f07002a;
        public static final int ovals=0x7f070047;
        public static final int repeat=0x7f070031;
        public static final int repeats=0x7f07003a;
        public static final int rights=0x7f070038;
        public static final int run=0x7f070027;
        public static final int save=0x7f07002e;
        public static final int saving=0x7f07001d;
        public static final int set_line_widths=0x7f07003f;
        public static final int upload=0x7f070030;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int[] MapAttrs = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
    public static final class xml {
        public static final int widget_provider=0x7f040000;
    }
}
