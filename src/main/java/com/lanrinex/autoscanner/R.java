package com.lanrinex.autoscanner;

public final class R {
    public static final class animator {
        public static final int main_anim=0x7f040000;
        public static final int main_line_anim=0x7f040001;
        public static final int main_logo_anim=0x7f040002;
        public static final int mainback_anim=0x7f040003;
    }
    public static final class array {
        public static final int Axis_AirTemp=0x7f090008;
        public static final int Axis_CoolentTemp=0x7f090007;
        public static final int Axis_PulsW=0x7f090009;
        public static final int Axis_RPM=0x7f090006;
        public static final int Axis_Speed=0x7f090005;
        public static final int Axis_Voltage=0x7f090004;
        public static final int ar_Inteface=0x7f09000b;
        public static final int ar_Protocols=0x7f09000a;
        public static final int ar_Settings=0x7f090000;
        public static final int requestOBDQueue_11=0x7f090003;
        public static final int requestOBDQueue_29=0x7f090002;
        public static final int requestSamandQueue=0x7f090001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int dash_color=0x7f080001;
        public static final int main_txt=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int main_text_size=0x7f060002;
        public static final int padding_left=0x7f060003;
        public static final int settings_head_text_size=0x7f060004;
    }
    public static final class drawable {
        public static final int bt_off=0x7f020000;
        public static final int bt_on=0x7f020001;
        public static final int btn_main=0x7f020002;
        public static final int btn_main_press=0x7f020003;
        public static final int button_1_3=0x7f020004;
        public static final int button_half=0x7f020005;
        public static final int button_long=0x7f020006;
        public static final int car_off=0x7f020007;
        public static final int car_on=0x7f020008;
        public static final int digit_panel=0x7f020009;
        public static final int digit_panel_small=0x7f02000a;
        public static final int divider=0x7f02000b;
        public static final int divider_main=0x7f02000c;
        public static final int elm_off=0x7f02000d;
        public static final int elm_on=0x7f02000e;
        public static final int fon=0x7f02000f;
        public static final int fon_paired_dev=0x7f020010;
        public static final int fon_settings=0x7f020011;
        public static final int fon_utils=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int panel_atemp=0x7f020015;
        public static final int panel_ctemp=0x7f020016;
        public static final int panel_fuel=0x7f020017;
        public static final int panel_fuel2=0x7f020018;
        public static final int panel_maf=0x7f020019;
        public static final int panel_tpos=0x7f02001a;
        public static final int panel_voltage=0x7f02001b;
        public static final int ramka_fon_utils=0x7f02001c;
        public static final int rpm=0x7f02001d;
        public static final int speed=0x7f02001e;
        public static final int strelka=0x7f02001f;
        public static final int temp_skala=0x7f020020;
        public static final int voltage=0x7f020021;
    }
    public static final class id {
        public static final int ParamDiscribe=0x7f0b003d;
        public static final int ParamName=0x7f0b003c;
        public static final int RelativeLayout1=0x7f0b0000;
        public static final int cb_DisOnExit=0x7f0b0054;
        public static final int cb_EnaOnStart=0x7f0b0050;
        public static final int imageView1=0x7f0b0003;
        public static final int ivDiv5=0x7f0b004e;
        public static final int iv_AirTemp=0x7f0b0022;
        public static final int iv_BTStat=0x7f0b005c;
        public static final int iv_CTempDash=0x7f0b001e;
        public static final int iv_CarStat=0x7f0b005e;
        public static final int iv_DigitPanel_ATemp=0x7f0b0024;
        public static final int iv_DigitPanel_CTemp=0x7f0b0020;
        public static final int iv_DigitPanel_MAF=0x7f0b0030;
        public static final int iv_DigitPanel_TPos=0x7f0b002c;
        public static final int iv_DigitPanel_Volt=0x7f0b0028;
        public static final int iv_Digit_Panel_RPM=0x7f0b001c;
        public static final int iv_Digit_Panel_Speed=0x7f0b0018;
        public static final int iv_Div1=0x7f0b0041;
        public static final int iv_Div2=0x7f0b0044;
        public static final int iv_Div3=0x7f0b0049;
        public static final int iv_Div4=0x7f0b0051;
        public static final int iv_ElmStat=0x7f0b005d;
        public static final int iv_FonSubMenu=0x7f0b0009;
        public static final int iv_FuelFlow=0x7f0b0032;
        public static final int iv_MAFDash=0x7f0b002e;
        public static final int iv_RPMDash=0x7f0b001a;
        public static final int iv_RamkaFon=0x7f0b0008;
        public static final int iv_SpeedDash=0x7f0b0016;
        public static final int iv_Strelka_AirTemp=0x7f0b0023;
        public static final int iv_Strelka_CTemp=0x7f0b001f;
        public static final int iv_Strelka_MAF=0x7f0b002f;
        public static final int iv_Strelka_RPM=0x7f0b001b;
        public static final int iv_Strelka_Speed=0x7f0b0017;
        public static final int iv_Strelka_TPos=0x7f0b002b;
        public static final int iv_Strelka_Volt=0x7f0b0027;
        public static final int iv_TPos=0x7f0b002a;
        public static final int iv_VoltDash=0x7f0b0026;
        public static final int linearLayout1=0x7f0b0039;
        public static final int llDashBoard=0x7f0b0015;
        public static final int llGraphics=0x7f0b0055;
        public static final int ll_BTParDev=0x7f0b0042;
        public static final int ll_BondedDev=0x7f0b0013;
        public static final int ll_CarInterface=0x7f0b0045;
        public static final int ll_CarProtocol=0x7f0b004a;
        public static final int ll_DisOnExit=0x7f0b0052;
        public static final int ll_EnaOnStart=0x7f0b004f;
        public static final int ll_SettingMain=0x7f0b003f;
        public static final int lvErrors=0x7f0b0038;
        public static final int lv_BondedDev=0x7f0b0014;
        public static final int lv_Settings_BT=0x7f0b003e;
        public static final int pager=0x7f0b0011;
        public static final int pagerTabStrip=0x7f0b0012;
        public static final int pb_Connecting=0x7f0b000f;
        public static final int rl_MainSubMenu=0x7f0b0007;
        public static final int textView1=0x7f0b0001;
        public static final int textView2=0x7f0b0034;
        public static final int textView3=0x7f0b0036;
        public static final int textView4=0x7f0b004b;
        public static final int textView5=0x7f0b0046;
        public static final int textView6=0x7f0b004c;
        public static final int textView7=0x7f0b0053;
        public static final int textView8=0x7f0b0047;
        public static final int tvGraphPause=0x7f0b005b;
        public static final int tvNextButton=0x7f0b005a;
        public static final int tvPrevButton=0x7f0b0059;
        public static final int tvZoom1_1=0x7f0b0058;
        public static final int tvZoomIn=0x7f0b0056;
        public static final int tvZoomOut=0x7f0b0057;
        public static final int tv_AboutMe=0x7f0b0010;
        public static final int tv_About_SubMenu=0x7f0b000d;
        public static final int tv_AirTempZnach=0x7f0b0025;
        public static final int tv_CO2_Znach=0x7f0b0037;
        public static final int tv_CTempZnach=0x7f0b0021;
        public static final int tv_ClearError=0x7f0b003a;
        public static final int tv_CurrentDev=0x7f0b0043;
        public static final int tv_CurrentInterface=0x7f0b0048;
        public static final int tv_CurrentProt=0x7f0b004d;
        public static final int tv_Dashboard_SubMenu=0x7f0b000a;
        public static final int tv_Errors_SubMenu=0x7f0b000c;
        public static final int tv_Fuel_l_100_Znach=0x7f0b0035;
        public static final int tv_Fuel_l_h_Znach=0x7f0b0033;
        public static final int tv_Graph_SubMenu=0x7f0b000b;
        public static final int tv_Header=0x7f0b0040;
        public static final int tv_MAFZnach=0x7f0b0031;
        public static final int tv_MainConnect=0x7f0b0005;
        public static final int tv_MainSettings=0x7f0b0006;
        public static final int tv_RPMZnach=0x7f0b001d;
        public static final int tv_ReadError=0x7f0b003b;
        public static final int tv_SendData=0x7f0b000e;
        public static final int tv_Serial_About=0x7f0b0004;
        public static final int tv_SpeedZnach=0x7f0b0019;
        public static final int tv_TPosZnach=0x7f0b002d;
        public static final int tv_VIN_About=0x7f0b0002;
        public static final int tv_VoltZnach=0x7f0b0029;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_settings=0x7f030002;
        public static final int bonded_device=0x7f030003;
        public static final int dashboard=0x7f030004;
        public static final int dashboard2=0x7f030005;
        public static final int dashboard3=0x7f030006;
        public static final int dashboard4=0x7f030007;
        public static final int errors=0x7f030008;
        public static final int my_listview=0x7f030009;
        public static final int my_listview2=0x7f03000a;
        public static final int settings=0x7f03000b;
        public static final int settings_main=0x7f03000c;
        public static final int trend=0x7f03000d;
        public static final int window_title=0x7f03000e;
    }
    public static final class string {
        public static final int action_settings=0x7f07000b;
        public static final int app_name=0x7f070000;
        public static final int btn_Disconnect=0x7f070027;
        public static final int btn_Info=0x7f070036;
        public static final int btn_Settings=0x7f070003;
        public static final int btn_connect=0x7f070002;
        public static final int content_discription=0x7f070001;
        public static final int strGraphPause=0x7f070025;
        public static final int strGraphStart=0x7f070026;
        public static final int strNext=0x7f07001b;
        public static final int strOnBoardAirTemp=0x7f070020;
        public static final int strOnBoardCoolentTemp=0x7f07001f;
        public static final int strOnBoardEngineLoad=0x7f070034;
        public static final int strOnBoardMAF=0x7f070022;
        public static final int strOnBoardOxygen=0x7f070024;
        public static final int strOnBoardPulseW=0x7f070021;
        public static final int strOnBoardRPM=0x7f07001e;
        public static final int strOnBoardSpeed=0x7f07001d;
        public static final int strOnBoardTP=0x7f070023;
        public static final int strOnBoardVoltage=0x7f07001c;
        public static final int strPrevious=0x7f07001a;
        public static final int str_AirTemp_Name=0x7f07002f;
        public static final int str_BluetoothDevice=0x7f070008;
        public static final int str_Clear=0x7f070033;
        public static final int str_CoolentTemp_Name=0x7f070031;
        public static final int str_Dashboard=0x7f070011;
        public static final int str_DisableOnExit=0x7f07002b;
        public static final int str_EnableOnStartup=0x7f070028;
        public static final int str_Errors=0x7f070013;
        public static final int str_ExplaneBT=0x7f070009;
        public static final int str_ExplaneInterface=0x7f07002e;
        public static final int str_ExplaneProtocol=0x7f07002a;
        public static final int str_Interface=0x7f07002d;
        public static final int str_MustSelDev=0x7f070010;
        public static final int str_NO=0x7f07000f;
        public static final int str_OK=0x7f07000e;
        public static final int str_OnExit=0x7f07000d;
        public static final int str_Protocols=0x7f07002c;
        public static final int str_RPM_Name=0x7f070015;
        public static final int str_Read=0x7f070032;
        public static final int str_SelectProtocols=0x7f070029;
        public static final int str_Speed_Name=0x7f070014;
        public static final int str_TPos_Name=0x7f070030;
        public static final int str_Trends=0x7f070012;
        public static final int str_Volt_Name=0x7f070016;
        public static final int str_paired_dialog_message=0x7f07000c;
        public static final int title_activity_paired=0x7f07000a;
        public static final int title_activity_settings=0x7f070004;
        public static final int title_section1=0x7f070005;
        public static final int title_section2=0x7f070006;
        public static final int title_section3=0x7f070007;
        public static final int title_dash1=0x7f070017;
        public static final int title_dash2=0x7f070018;
        public static final int title_dash3=0x7f070019;
        public static final int title_dash4=0x7f070035;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0002;
        public static final int AppTheme=0x7f0a0001;
        public static final int CustomWindowTitleBackground=0x7f0a0000;
    }
    public static final class xml {
        public static final int obd_result=0x7f050000;
    }
}
