package org.acra.dialog;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755315;
        public static final int TextAppearance_Compat_Notification_Info = 2131755316;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755318;
        public static final int TextAppearance_Compat_Notification_Time = 2131755321;
        public static final int TextAppearance_Compat_Notification_Title = 2131755323;
        public static final int Widget_Compat_NotificationActionContainer = 2131755442;
        public static final int Widget_Compat_NotificationActionText = 2131755443;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689788;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492971;
        public static final int notification_action_tombstone = 2131492972;
        public static final int notification_template_custom_big = 2131492981;
        public static final int notification_template_icon_group = 2131492982;
        public static final int notification_template_part_chronometer = 2131492986;
        public static final int notification_template_part_time = 2131492987;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427339;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361808;
        public static final int action_divider = 2131361810;
        public static final int action_image = 2131361811;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int async = 2131361835;
        public static final int blocking = 2131361839;
        public static final int chronometer = 2131361857;
        public static final int forever = 2131361939;
        public static final int icon = 2131361955;
        public static final int icon_group = 2131361957;
        public static final int info = 2131361966;
        public static final int italic = 2131361968;
        public static final int line1 = 2131361977;
        public static final int line3 = 2131361978;
        public static final int normal = 2131362004;
        public static final int notification_background = 2131362009;
        public static final int notification_main_column = 2131362010;
        public static final int notification_main_column_container = 2131362011;
        public static final int right_icon = 2131362081;
        public static final int right_side = 2131362082;
        public static final int tag_transition_group = 2131362143;
        public static final int text = 2131362144;
        public static final int text2 = 2131362145;
        public static final int time = 2131362151;
        public static final int title = 2131362152;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230903;
        public static final int notification_bg = 2131230904;
        public static final int notification_bg_low = 2131230905;
        public static final int notification_bg_low_normal = 2131230906;
        public static final int notification_bg_low_pressed = 2131230907;
        public static final int notification_bg_normal = 2131230908;
        public static final int notification_bg_normal_pressed = 2131230909;
        public static final int notification_icon_background = 2131230910;
        public static final int notification_template_icon_bg = 2131230911;
        public static final int notification_template_icon_low_bg = 2131230912;
        public static final int notification_tile_bg = 2131230913;
        public static final int notify_panel_notification_icon_bg = 2131230914;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165281;
        public static final int compat_button_inset_vertical_material = 2131165282;
        public static final int compat_button_padding_horizontal_material = 2131165283;
        public static final int compat_button_padding_vertical_material = 2131165284;
        public static final int compat_control_corner_material = 2131165285;
        public static final int notification_action_icon_size = 2131165361;
        public static final int notification_action_text_size = 2131165362;
        public static final int notification_big_circle_margin = 2131165363;
        public static final int notification_content_margin_start = 2131165364;
        public static final int notification_large_icon_height = 2131165365;
        public static final int notification_large_icon_width = 2131165366;
        public static final int notification_main_column_padding_top = 2131165367;
        public static final int notification_media_narrow_margin = 2131165368;
        public static final int notification_right_icon_size = 2131165369;
        public static final int notification_right_side_padding_top = 2131165370;
        public static final int notification_small_icon_background_padding = 2131165371;
        public static final int notification_small_icon_size_as_large = 2131165372;
        public static final int notification_subtext_size = 2131165373;
        public static final int notification_top_pad = 2131165374;
        public static final int notification_top_pad_large_text = 2131165375;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099743;
        public static final int notification_icon_bg_color = 2131099744;
        public static final int ripple_material_light = 2131099759;
        public static final int secondary_text_default_material_light = 2131099763;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130968766;
        public static final int fontProviderAuthority = 2130968768;
        public static final int fontProviderCerts = 2130968769;
        public static final int fontProviderFetchStrategy = 2130968770;
        public static final int fontProviderFetchTimeout = 2130968771;
        public static final int fontProviderPackage = 2130968772;
        public static final int fontProviderQuery = 2130968773;
        public static final int fontStyle = 2130968774;
        public static final int fontWeight = 2130968775;

        private attr() {
        }
    }
}
