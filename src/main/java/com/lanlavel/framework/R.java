package com.lanlavel.framework;

public final class R {
    public static final class anim {
        public static int slide_in_from_bottom=0x7f040000;
        public static int slide_in_from_top=0x7f040001;
        public static int slide_out_to_bottom=0x7f040002;
        public static int slide_out_to_top=0x7f040003;
    }
    public static final class array {
        public static int pref_example_list_titles=0x7f0a0000;
        public static int pref_example_list_values=0x7f0a0001;
        public static int pref_sync_frequency_titles=0x7f0a0002;
        public static int pref_sync_frequency_values=0x7f0a0003;
    }
    public static final class attr {
        public static int behindOffset=0x7f01000b;
        public static int behindScrollScale=0x7f01000d;
        public static int behindWidth=0x7f01000c;
        public static int defaultSrc=0x7f010000;
        public static int fadeDegree=0x7f010013;
        public static int fadeEnabled=0x7f010012;
        public static int inDensity=0x7f010002;
        public static int isRoundedCorner=0x7f010004;
        public static int layout_height=0x7f010007;
        public static int layout_width=0x7f010006;
        public static int mode=0x7f010008;
        public static int path=0x7f010003;
        public static int ptrAdapterViewBackground=0x7f010026;
        public static int ptrAnimationStyle=0x7f010022;
        public static int ptrDrawable=0x7f01001c;
        public static int ptrDrawableBottom=0x7f010028;
        public static int ptrDrawableEnd=0x7f01001e;
        public static int ptrDrawableStart=0x7f01001d;
        public static int ptrDrawableTop=0x7f010027;
        public static int ptrHeaderBackground=0x7f010017;
        public static int ptrHeaderSubTextColor=0x7f010019;
        public static int ptrHeaderTextAppearance=0x7f010020;
        public static int ptrHeaderTextColor=0x7f010018;
        public static int ptrListViewExtrasEnabled=0x7f010024;
        public static int ptrMode=0x7f01001a;
        public static int ptrOverScroll=0x7f01001f;
        public static int ptrRefreshableViewBackground=0x7f010016;
        public static int ptrRotateDrawableWhilePulling=0x7f010025;
        public static int ptrScrollingWhileRefreshingEnabled=0x7f010023;
        public static int ptrShowIndicator=0x7f01001b;
        public static int ptrSubHeaderTextAppearance=0x7f010021;
        public static int roundPx=0x7f010005;
        public static int selectorDrawable=0x7f010015;
        public static int selectorEnabled=0x7f010014;
        public static int shadowDrawable=0x7f010010;
        public static int shadowWidth=0x7f010011;
        public static int touchModeAbove=0x7f01000e;
        public static int touchModeBehind=0x7f01000f;
        public static int url=0x7f010001;
        public static int viewAbove=0x7f010009;
        public static int viewBehind=0x7f01000a;
    }
    public static final class color {
        public static int transparent=0x7f090000;
    }
    public static final class dimen {
        public static int header_footer_left_right_padding=0x7f080003;
        public static int header_footer_top_bottom_padding=0x7f080004;
        public static int indicator_corner_radius=0x7f080001;
        public static int indicator_internal_padding=0x7f080002;
        public static int indicator_right_padding=0x7f080000;
    }
    public static final class drawable {
        public static int background=0x7f020000;
        public static int background_darker=0x7f020001;
        public static int bg_box_single=0x7f020002;
        public static int bg_btn=0x7f020003;
        public static int bg_btn_click=0x7f020004;
        public static int bg_btn_selector=0x7f020005;
        public static int box1_bg_04=0x7f020006;
        public static int box1_bg_04ck=0x7f020007;
        public static int color_checkversion_selector=0x7f020008;
        public static int content_addbutton=0x7f020009;
        public static int content_addbutton_clickon=0x7f02000a;
        public static int content_buybotton=0x7f02000b;
        public static int content_buybotton_click=0x7f02000c;
        public static int content_buybotton_icon=0x7f02000d;
        public static int content_cocusimagescase=0x7f02000e;
        public static int content_plusbutton=0x7f02000f;
        public static int content_plusbutton_clickon=0x7f020010;
        public static int content_refreshbutton=0x7f020011;
        public static int content_refreshbutton_clickon=0x7f020012;
        public static int content_sharebutton=0x7f020013;
        public static int content_sharebutton_clickon=0x7f020014;
        public static int corner_round_item=0x7f020015;
        public static int default_ptr_flip=0x7f020016;
        public static int default_ptr_rotate=0x7f020017;
        public static int detail_addfav_btn_selector=0x7f020018;
        public static int detail_buy_btn_selector=0x7f020019;
        public static int detail_share_btn_selector=0x7f02001a;
        public static int dot_red=0x7f02001b;
        public static int dot_white=0x7f02001c;
        public static int htzk_icon_90=0x7f02001d;
        public static int ic_delete=0x7f02001e;
        public static int ic_launcher=0x7f02001f;
        public static int index_fav_selector=0x7f020020;
        public static int index_head=0x7f020021;
        public static int index_menu=0x7f020022;
        public static int index_menu_clickon=0x7f020023;
        public static int index_searchbox=0x7f020024;
        public static int index_setting_selector=0x7f020025;
        public static int index_settingsbutton=0x7f020026;
        public static int index_settingsbutton_clickon=0x7f020027;
        public static int indicator_arrow=0x7f020028;
        public static int indicator_bg_bottom=0x7f020029;
        public static int indicator_bg_top=0x7f02002a;
        public static int login_email_ic=0x7f02002b;
        public static int login_pwd_ic=0x7f02002c;
        public static int login_reg_ic=0x7f02002d;
        public static int login_registerbotton_bg=0x7f02002e;
        public static int login_tbx_bg=0x7f02002f;
        public static int menu_sel=0x7f020030;
        public static int plus_selector=0x7f020031;
        public static int refresh_selector=0x7f020032;
        public static int sale=0x7f020033;
        public static int search_icon=0x7f020034;
        public static int set1_2x=0x7f020035;
        public static int set2_2x=0x7f020036;
        public static int setting_account=0x7f020037;
        public static int setting_swb_button=0x7f020038;
        public static int setting_user_arrow=0x7f020039;
        public static int setting_userlogin_selector=0x7f02003a;
        public static int setting_userlogout_selector=0x7f02003b;
        public static int settings_redbotton=0x7f02003c;
        public static int settings_redbotton_clickon=0x7f02003d;
        public static int settings_table_arrow=0x7f02003e;
        public static int settings_tablearrow=0x7f02003f;
        public static int settings_userbotton=0x7f020040;
        public static int settings_userbotton_clickon=0x7f020041;
        public static int shadow=0x7f020042;
        public static int title_bg=0x7f020043;
        public static int topbar=0x7f020044;
    }
    public static final class id {
        public static int about_btn_checkversion=0x7f060019;
        public static int about_tv_version=0x7f060018;
        public static int both=0x7f06000f;
        public static int content=0x7f060021;
        public static int detail_adapter_aiv=0x7f060034;
        public static int detail_btn_addfav=0x7f06001b;
        public static int detail_btn_share=0x7f06001a;
        public static int detail_img_point=0x7f06001e;
        public static int detail_rlayout_buy=0x7f060020;
        public static int detail_tv_content=0x7f06001f;
        public static int detail_tv_title=0x7f06001c;
        public static int detail_viewpager=0x7f06001d;
        public static int disabled=0x7f06000c;
        public static int email=0x7f060025;
        public static int fav_list_btn_del=0x7f06004a;
        public static int fav_title=0x7f060036;
        public static int favcontent=0x7f06002b;
        public static int fill_parent=0x7f060004;
        public static int flip=0x7f060014;
        public static int fullscreen=0x7f06000a;
        public static int gridview=0x7f060015;
        public static int hdpi=0x7f060002;
        public static int image=0x7f060055;
        public static int imagexml_rootlayout=0x7f060054;
        public static int ldpi=0x7f060000;
        public static int left=0x7f060007;
        public static int llayout_login=0x7f060030;
        public static int llayout_logout=0x7f060033;
        public static int login=0x7f060027;
        public static int login_form=0x7f060024;
        public static int login_status=0x7f060022;
        public static int login_status_message=0x7f060023;
        public static int main_adapter_aiv=0x7f060049;
        public static int main_adapter_tvtitle=0x7f06004b;
        public static int main_btn_fav=0x7f060038;
        public static int main_btn_search=0x7f06003b;
        public static int main_edt_search=0x7f06003a;
        public static int main_listview=0x7f060037;
        public static int main_setting_btn=0x7f060039;
        public static int maincontent=0x7f06002a;
        public static int manualOnly=0x7f060010;
        public static int margin=0x7f060009;
        public static int match_parent=0x7f060005;
        public static int mdpi=0x7f060001;
        public static int menu=0x7f06003e;
        public static int menu_forgot_password=0x7f060058;
        public static int menu_home=0x7f060041;
        public static int menu_home_txt=0x7f060042;
        public static int menu_items=0x7f06003f;
        public static int menu_myfav=0x7f060043;
        public static int menu_myfav_txt=0x7f060044;
        public static int menu_nickname_tv=0x7f060040;
        public static int menu_pushmsg=0x7f060047;
        public static int menu_pushmsg_txt=0x7f060048;
        public static int menu_settings=0x7f060057;
        public static int menu_subscribe=0x7f060045;
        public static int menu_subscribe_txt=0x7f060046;
        public static int password=0x7f060026;
        public static int pullDownFromTop=0x7f060011;
        public static int pullFromEnd=0x7f06000e;
        public static int pullFromStart=0x7f06000d;
        public static int pullUpFromBottom=0x7f060012;
        public static int pull_to_refresh_click_layout=0x7f06004e;
        public static int pull_to_refresh_footer_btn_more=0x7f06004f;
        public static int pull_to_refresh_image=0x7f060050;
        public static int pull_to_refresh_loading_layout=0x7f06004c;
        public static int pull_to_refresh_progress=0x7f06004d;
        public static int pull_to_refresh_sub_text=0x7f060052;
        public static int pull_to_refresh_text=0x7f060051;
        public static int pushmsgcontent=0x7f06002d;
        public static int register=0x7f06002f;
        public static int register_button=0x7f060029;
        public static int repassword=0x7f06002e;
        public static int right=0x7f060008;
        public static int rotate=0x7f060013;
        public static int scrollview=0x7f060017;
        public static int selected_view=0x7f06000b;
        public static int setting_about_llayout=0x7f060032;
        public static int setting_swb_smallimg=0x7f060031;
        public static int sign_in_button=0x7f060028;
        public static int slidingmenumain=0x7f060053;
        public static int sub_add_btn=0x7f06003d;
        public static int sub_refresh_btn=0x7f06003c;
        public static int subscribecontent=0x7f06002c;
        public static int textView1=0x7f060035;
        public static int tv_subscribe_item=0x7f060056;
        public static int webview=0x7f060016;
        public static int wrap_content=0x7f060006;
        public static int xhdpi=0x7f060003;
    }
    public static final class layout {
        public static int activity_about=0x7f030000;
        public static int activity_detail=0x7f030001;
        public static int activity_fragment=0x7f030002;
        public static int activity_login=0x7f030003;
        public static int activity_main=0x7f030004;
        public static int activity_register=0x7f030005;
        public static int activity_setting=0x7f030006;
        public static int detail_viewpager_img=0x7f030007;
        public static int empty_item=0x7f030008;
        public static int fragment_fav=0x7f030009;
        public static int fragment_main=0x7f03000a;
        public static int fragment_search=0x7f03000b;
        public static int fragment_subscribe=0x7f03000c;
        public static int frame_menu=0x7f03000d;
        public static int frame_menu_items=0x7f03000e;
        public static int listviewitem_fav=0x7f03000f;
        public static int listviewitem_main=0x7f030010;
        public static int pull_to_refresh_footer_vertical=0x7f030011;
        public static int pull_to_refresh_header_horizontal=0x7f030012;
        public static int pull_to_refresh_header_vertical=0x7f030013;
        public static int slidingmenumain=0x7f030014;
        public static int standard_image=0x7f030015;
        public static int view_subscribe_item=0x7f030016;
    }
    public static final class menu {
        public static int activity_about=0x7f0c0000;
        public static int activity_detail=0x7f0c0001;
        public static int activity_fav=0x7f0c0002;
        public static int activity_login=0x7f0c0003;
        public static int activity_main=0x7f0c0004;
        public static int activity_register=0x7f0c0005;
        public static int activity_search=0x7f0c0006;
    }
    public static final class string {
        public static int action_sign_in=0x7f070014;
        public static int action_sign_in_register=0x7f07001e;
        public static int action_sign_in_short=0x7f070015;
        public static int app_name=0x7f070008;
        public static int error_field_required=0x7f07001b;
        public static int error_incorrect_password=0x7f07001a;
        public static int error_invalid_email=0x7f070018;
        public static int error_invalid_password=0x7f070019;
        public static int hello_world=0x7f070009;
        public static int login_progress_register=0x7f07001f;
        public static int login_progress_signing_in=0x7f070017;
        public static int menu_forgot_password=0x7f070016;
        public static int menu_settings=0x7f07000a;
        public static int pref_default_display_name=0x7f070024;
        public static int pref_description_social_recommendations=0x7f070022;
        public static int pref_header_data_sync=0x7f070026;
        public static int pref_header_general=0x7f070020;
        public static int pref_header_notifications=0x7f070029;
        public static int pref_ringtone_silent=0x7f07002c;
        public static int pref_title_add_friends_to_messages=0x7f070025;
        public static int pref_title_display_name=0x7f070023;
        public static int pref_title_new_message_notifications=0x7f07002a;
        public static int pref_title_ringtone=0x7f07002b;
        public static int pref_title_social_recommendations=0x7f070021;
        public static int pref_title_sync_frequency=0x7f070027;
        public static int pref_title_system_sync_settings=0x7f070028;
        public static int pref_title_vibrate=0x7f07002d;
        public static int prompt_email=0x7f070012;
        public static int prompt_password=0x7f070013;
        public static int pull_to_refresh_from_bottom_pull_label=0x7f070005;
        public static int pull_to_refresh_from_bottom_refreshing_label=0x7f070007;
        public static int pull_to_refresh_from_bottom_release_label=0x7f070006;
        public static int pull_to_refresh_pull_label=0x7f070002;
        public static int pull_to_refresh_refreshing_label=0x7f070004;
        public static int pull_to_refresh_release_label=0x7f070003;
        public static int re_prompt_password=0x7f07001d;
        public static int search_edit=0x7f07000c;
        public static int server_error=0x7f070000;
        public static int server_json_error=0x7f070001;
        public static int title_activity_about=0x7f070010;
        public static int title_activity_detail=0x7f07000f;
        public static int title_activity_fav=0x7f07000d;
        public static int title_activity_login=0x7f070011;
        public static int title_activity_main=0x7f07000b;
        public static int title_activity_register=0x7f07001c;
        public static int title_activity_search=0x7f07000e;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f0b0000;
        public static int AppTheme=0x7f0b0001;
        public static int LoginFormContainer=0x7f0b0002;
        public static int Transparent=0x7f0b0003;
    }
    public static final class styleable {
        public static final int[] AsyncImageView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static int AsyncImageView_defaultSrc=0;
        public static int AsyncImageView_inDensity=2;
        public static int AsyncImageView_isRoundedCorner=4;
        public static int AsyncImageView_layout_height=7;
        public static int AsyncImageView_layout_width=6;
        public static int AsyncImageView_path=3;
        public static int AsyncImageView_roundPx=5;
        public static int AsyncImageView_url=1;
        public static final int[] PullToRefresh={
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 
            0x7f010026, 0x7f010027, 0x7f010028
        };
        public static int PullToRefresh_ptrAdapterViewBackground=16;
        public static int PullToRefresh_ptrAnimationStyle=12;
        public static int PullToRefresh_ptrDrawable=6;
        public static int PullToRefresh_ptrDrawableBottom=18;
        public static int PullToRefresh_ptrDrawableEnd=8;
        public static int PullToRefresh_ptrDrawableStart=7;
        public static int PullToRefresh_ptrDrawableTop=17;
        public static int PullToRefresh_ptrHeaderBackground=1;
        public static int PullToRefresh_ptrHeaderSubTextColor=3;
        public static int PullToRefresh_ptrHeaderTextAppearance=10;
        public static int PullToRefresh_ptrHeaderTextColor=2;
        public static int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static int PullToRefresh_ptrMode=4;
        public static int PullToRefresh_ptrOverScroll=9;
        public static int PullToRefresh_ptrRefreshableViewBackground=0;
        public static int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static int PullToRefresh_ptrShowIndicator=5;
        public static int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] SlidingMenu={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 
            0x7f010014, 0x7f010015
        };
        public static int SlidingMenu_behindOffset=3;
        public static int SlidingMenu_behindScrollScale=5;
        public static int SlidingMenu_behindWidth=4;
        public static int SlidingMenu_fadeDegree=11;
        public static int SlidingMenu_fadeEnabled=10;
        public static int SlidingMenu_mode=0;
        public static int SlidingMenu_selectorDrawable=13;
        public static int SlidingMenu_selectorEnabled=12;
        public static int SlidingMenu_shadowDrawable=8;
        public static int SlidingMenu_shadowWidth=9;
        public static int SlidingMenu_touchModeAbove=6;
        public static int SlidingMenu_touchModeBehind=7;
        public static int SlidingMenu_viewAbove=1;
        public static int SlidingMenu_viewBehind=2;
    }
    public static final class xml {
        public static int pref_data_sync=0x7f050000;
        public static int pref_general=0x7f050001;
        public static int pref_headers=0x7f050002;
        public static int pref_notification=0x7f050003;
    }
}
