package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130968579;
        public static int font = 2130968601;
        public static int fontProviderAuthority = 2130968602;
        public static int fontProviderCerts = 2130968603;
        public static int fontProviderFetchStrategy = 2130968605;
        public static int fontProviderFetchTimeout = 2130968606;
        public static int fontProviderPackage = 2130968607;
        public static int fontProviderQuery = 2130968608;
        public static int fontStyle = 2130968610;
        public static int fontVariationSettings = 2130968611;
        public static int fontWeight = 2130968612;
        public static int ttcIndex = 2130968677;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034123;
        public static int notification_icon_bg_color = 2131034124;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099648;
        public static int compat_button_inset_vertical_material = 2131099649;
        public static int compat_button_padding_horizontal_material = 2131099650;
        public static int compat_button_padding_vertical_material = 2131099651;
        public static int compat_control_corner_material = 2131099652;
        public static int compat_notification_large_icon_max_height = 2131099653;
        public static int compat_notification_large_icon_max_width = 2131099654;
        public static int notification_action_icon_size = 2131099696;
        public static int notification_action_text_size = 2131099697;
        public static int notification_big_circle_margin = 2131099698;
        public static int notification_content_margin_start = 2131099699;
        public static int notification_large_icon_height = 2131099700;
        public static int notification_large_icon_width = 2131099701;
        public static int notification_main_column_padding_top = 2131099702;
        public static int notification_media_narrow_margin = 2131099703;
        public static int notification_right_icon_size = 2131099704;
        public static int notification_right_side_padding_top = 2131099705;
        public static int notification_small_icon_background_padding = 2131099706;
        public static int notification_small_icon_size_as_large = 2131099707;
        public static int notification_subtext_size = 2131099708;
        public static int notification_top_pad = 2131099709;
        public static int notification_top_pad_large_text = 2131099710;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131165353;
        public static int notification_bg = 2131165354;
        public static int notification_bg_low = 2131165355;
        public static int notification_bg_low_normal = 2131165356;
        public static int notification_bg_low_pressed = 2131165357;
        public static int notification_bg_normal = 2131165358;
        public static int notification_bg_normal_pressed = 2131165359;
        public static int notification_icon_background = 2131165360;
        public static int notification_template_icon_bg = 2131165362;
        public static int notification_template_icon_low_bg = 2131165363;
        public static int notification_tile_bg = 2131165364;
        public static int notify_panel_notification_icon_bg = 2131165365;

        private drawable() {}
    }

    public static final class id {
        public static int action_container = 2131296290;
        public static int action_divider = 2131296291;
        public static int action_image = 2131296292;
        public static int action_text = 2131296293;
        public static int actions = 2131296294;
        public static int async = 2131296298;
        public static int blocking = 2131296299;
        public static int chronometer = 2131296303;
        public static int forever = 2131296364;
        public static int icon = 2131296369;
        public static int icon_group = 2131296370;
        public static int info = 2131296371;
        public static int italic = 2131296374;
        public static int line1 = 2131296376;
        public static int line3 = 2131296377;
        public static int normal = 2131296383;
        public static int notification_background = 2131296384;
        public static int notification_main_column = 2131296385;
        public static int notification_main_column_container = 2131296386;
        public static int right_icon = 2131296391;
        public static int right_side = 2131296392;
        public static int tag_transition_group = 2131296406;
        public static int tag_unhandled_key_event_manager = 2131296407;
        public static int tag_unhandled_key_listeners = 2131296408;
        public static int text = 2131296410;
        public static int text2 = 2131296411;
        public static int time = 2131296413;
        public static int title = 2131296414;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361796;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 2131427349;
        public static int notification_action_tombstone = 2131427350;
        public static int notification_template_custom_big = 2131427357;
        public static int notification_template_icon_group = 2131427358;
        public static int notification_template_part_chronometer = 2131427362;
        public static int notification_template_part_time = 2131427363;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131624113;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131689509;
        public static int TextAppearance_Compat_Notification_Info = 2131689510;
        public static int TextAppearance_Compat_Notification_Line2 = 2131689512;
        public static int TextAppearance_Compat_Notification_Time = 2131689515;
        public static int TextAppearance_Compat_Notification_Title = 2131689517;
        public static int Widget_Compat_NotificationActionContainer = 2131689520;
        public static int Widget_Compat_NotificationActionText = 2131689521;

        private style() {}
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968579, 2130968620};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] FontFamily = {2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968601, 2130968610, 2130968611, 2130968612, 2130968677};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }
}
