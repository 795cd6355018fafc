package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130903079;
        public static final int font = 2130903162;
        public static final int fontProviderAuthority = 2130903164;
        public static final int fontProviderCerts = 2130903165;
        public static final int fontProviderFetchStrategy = 2130903166;
        public static final int fontProviderFetchTimeout = 2130903167;
        public static final int fontProviderPackage = 2130903168;
        public static final int fontProviderQuery = 2130903169;
        public static final int fontStyle = 2130903170;
        public static final int fontVariationSettings = 2130903171;
        public static final int fontWeight = 2130903172;
        public static final int ttcIndex = 2130903356;
        public static final int lStar = 2130903357;
        public static final int nestedScrollViewStyle = 2130903358;
        public static final int fontProviderSystemFontFamily = 2130903359;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034176;
        public static final int notification_icon_bg_color = 2131034177;
        public static final int ripple_material_light = 2131034188;
        public static final int secondary_text_default_material_light = 2131034190;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099724;
        public static final int compat_button_inset_vertical_material = 2131099725;
        public static final int compat_button_padding_horizontal_material = 2131099726;
        public static final int compat_button_padding_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099728;
        public static final int compat_notification_large_icon_max_height = 2131099729;
        public static final int compat_notification_large_icon_max_width = 2131099730;
        public static final int notification_action_icon_size = 2131099740;
        public static final int notification_action_text_size = 2131099741;
        public static final int notification_big_circle_margin = 2131099742;
        public static final int notification_content_margin_start = 2131099743;
        public static final int notification_large_icon_height = 2131099744;
        public static final int notification_large_icon_width = 2131099745;
        public static final int notification_main_column_padding_top = 2131099746;
        public static final int notification_media_narrow_margin = 2131099747;
        public static final int notification_right_icon_size = 2131099748;
        public static final int notification_right_side_padding_top = 2131099749;
        public static final int notification_small_icon_background_padding = 2131099750;
        public static final int notification_small_icon_size_as_large = 2131099751;
        public static final int notification_subtext_size = 2131099752;
        public static final int notification_top_pad = 2131099753;
        public static final int notification_top_pad_large_text = 2131099754;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131165288;
        public static final int notification_bg = 2131165289;
        public static final int notification_bg_low = 2131165290;
        public static final int notification_bg_low_normal = 2131165291;
        public static final int notification_bg_low_pressed = 2131165292;
        public static final int notification_bg_normal = 2131165293;
        public static final int notification_bg_normal_pressed = 2131165294;
        public static final int notification_icon_background = 2131165295;
        public static final int notification_template_icon_bg = 2131165296;
        public static final int notification_template_icon_low_bg = 2131165297;
        public static final int notification_tile_bg = 2131165298;
        public static final int notify_panel_notification_icon_bg = 2131165299;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230750;
        public static final int blocking = 2131230753;
        public static final int chronometer = 2131230781;
        public static final int forever = 2131230806;
        public static final int icon = 2131230813;
        public static final int icon_group = 2131230814;
        public static final int info = 2131230830;
        public static final int italic = 2131230832;
        public static final int line1 = 2131230834;
        public static final int line3 = 2131230835;
        public static final int normal = 2131230847;
        public static final int notification_background = 2131230848;
        public static final int notification_main_column = 2131230849;
        public static final int notification_main_column_container = 2131230850;
        public static final int right_icon = 2131230859;
        public static final int right_side = 2131230860;
        public static final int tag_transition_group = 2131230895;
        public static final int tag_unhandled_key_event_manager = 2131230896;
        public static final int tag_unhandled_key_listeners = 2131230897;
        public static final int text = 2131230898;
        public static final int text2 = 2131230899;
        public static final int time = 2131230922;
        public static final int title = 2131230923;
        public static final int accessibility_action_clickable_span = 2131230924;
        public static final int accessibility_custom_action_0 = 2131230925;
        public static final int accessibility_custom_action_1 = 2131230926;
        public static final int accessibility_custom_action_2 = 2131230927;
        public static final int accessibility_custom_action_3 = 2131230928;
        public static final int accessibility_custom_action_4 = 2131230929;
        public static final int accessibility_custom_action_5 = 2131230930;
        public static final int accessibility_custom_action_6 = 2131230931;
        public static final int accessibility_custom_action_7 = 2131230932;
        public static final int accessibility_custom_action_8 = 2131230933;
        public static final int accessibility_custom_action_9 = 2131230934;
        public static final int accessibility_custom_action_10 = 2131230935;
        public static final int accessibility_custom_action_11 = 2131230936;
        public static final int accessibility_custom_action_12 = 2131230937;
        public static final int accessibility_custom_action_13 = 2131230938;
        public static final int accessibility_custom_action_14 = 2131230939;
        public static final int accessibility_custom_action_15 = 2131230940;
        public static final int accessibility_custom_action_16 = 2131230941;
        public static final int accessibility_custom_action_17 = 2131230942;
        public static final int accessibility_custom_action_18 = 2131230943;
        public static final int accessibility_custom_action_19 = 2131230944;
        public static final int accessibility_custom_action_20 = 2131230945;
        public static final int accessibility_custom_action_21 = 2131230946;
        public static final int accessibility_custom_action_22 = 2131230947;
        public static final int accessibility_custom_action_23 = 2131230948;
        public static final int accessibility_custom_action_24 = 2131230949;
        public static final int accessibility_custom_action_25 = 2131230950;
        public static final int accessibility_custom_action_26 = 2131230951;
        public static final int accessibility_custom_action_27 = 2131230952;
        public static final int accessibility_custom_action_28 = 2131230953;
        public static final int accessibility_custom_action_29 = 2131230954;
        public static final int accessibility_custom_action_30 = 2131230955;
        public static final int accessibility_custom_action_31 = 2131230956;
        public static final int tag_accessibility_actions = 2131230957;
        public static final int tag_accessibility_clickable_spans = 2131230958;
        public static final int tag_accessibility_heading = 2131230959;
        public static final int tag_accessibility_pane_title = 2131230960;
        public static final int tag_on_apply_window_listener = 2131230961;
        public static final int tag_on_receive_content_listener = 2131230962;
        public static final int tag_on_receive_content_mime_types = 2131230963;
        public static final int tag_screen_reader_focusable = 2131230964;
        public static final int tag_state_description = 2131230965;
        public static final int tag_window_insets_animation_callback = 2131230966;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131296301;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131361828;
        public static final int notification_action_tombstone = 2131361829;
        public static final int notification_template_custom_big = 2131361836;
        public static final int notification_template_icon_group = 2131361837;
        public static final int notification_template_part_chronometer = 2131361841;
        public static final int notification_template_part_time = 2131361842;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131492905;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131558643;
        public static final int TextAppearance_Compat_Notification_Info = 2131558644;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558646;
        public static final int TextAppearance_Compat_Notification_Time = 2131558649;
        public static final int TextAppearance_Compat_Notification_Title = 2131558651;
        public static final int Widget_Compat_NotificationActionContainer = 2131558759;
        public static final int Widget_Compat_NotificationActionText = 2131558760;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = new int[]{android.R.attr.color,
                android.R.attr.alpha, R.attr.alpha,
                android.R.attr.lStar, R.attr.lStar};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 3;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery,
                R.attr.fontProviderSystemFontFamily
        };
        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontVariationSettings,
                R.attr.fontWeight,
                R.attr.ttcIndex
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] GradientColor = new int[]{
                android.R.attr.startColor, android.R.attr.endColor,
                android.R.attr.type, android.R.attr.centerX,
                android.R.attr.centerY,
                android.R.attr.gradientRadius,
                android.R.attr.tileMode,
                android.R.attr.centerColor,
                android.R.attr.startX,
                android.R.attr.startY,
                android.R.attr.endX,
                android.R.attr.endY
        };
        public static final int[] GradientColorItem = new int[]{
                android.R.attr.color,
                android.R.attr.offset
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }
}
