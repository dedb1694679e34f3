package com.alipay.sdk;

public final class R {
   private R() {}
   
   public static final class attr {
      private attr() {}
      
      public static int alpha = 2130903083;
      public static int font = 2130903266;
      public static int fontProviderAuthority = 2130903268;
      public static int fontProviderCerts = 2130903269;
      public static int fontProviderFetchStrategy = 2130903270;
      public static int fontProviderFetchTimeout = 2130903271;
      public static int fontProviderPackage = 2130903272;
      public static int fontProviderQuery = 2130903273;
      public static int fontStyle = 2130903275;
      public static int fontVariationSettings = 2130903276;
      public static int fontWeight = 2130903277;
      public static int ttcIndex = 2130903620;
   }
   
   public static final class color {
      private color() {}
      
      public static int notification_action_color_filter = 2131034372;
      public static int notification_icon_bg_color = 2131034373;
      public static int ripple_material_light = 2131034384;
      public static int secondary_text_default_material_light = 2131034386;
   }
   
   public static final class dimen {
      private dimen() {}
      
      public static int compat_button_inset_horizontal_material = 2131101890;
      public static int compat_button_inset_vertical_material = 2131101891;
      public static int compat_button_padding_horizontal_material = 2131101892;
      public static int compat_button_padding_vertical_material = 2131101893;
      public static int compat_control_corner_material = 2131101894;
      public static int compat_notification_large_icon_max_height = 2131101895;
      public static int compat_notification_large_icon_max_width = 2131101896;
      public static int notification_action_icon_size = 2131102367;
      public static int notification_action_text_size = 2131102368;
      public static int notification_big_circle_margin = 2131102369;
      public static int notification_content_margin_start = 2131102370;
      public static int notification_large_icon_height = 2131102371;
      public static int notification_large_icon_width = 2131102372;
      public static int notification_main_column_padding_top = 2131102373;
      public static int notification_media_narrow_margin = 2131102374;
      public static int notification_right_icon_size = 2131102375;
      public static int notification_right_side_padding_top = 2131102376;
      public static int notification_small_icon_background_padding = 2131102377;
      public static int notification_small_icon_size_as_large = 2131102378;
      public static int notification_subtext_size = 2131102379;
      public static int notification_top_pad = 2131102380;
      public static int notification_top_pad_large_text = 2131102381;
   }
   
   public static final class drawable {
      private drawable() {}
      
      public static int notification_action_background = 2131165592;
      public static int notification_bg = 2131165593;
      public static int notification_bg_low = 2131165594;
      public static int notification_bg_low_normal = 2131165595;
      public static int notification_bg_low_pressed = 2131165596;
      public static int notification_bg_normal = 2131165597;
      public static int notification_bg_normal_pressed = 2131165598;
      public static int notification_icon_background = 2131165599;
      public static int notification_template_icon_bg = 2131165600;
      public static int notification_template_icon_low_bg = 2131165601;
      public static int notification_tile_bg = 2131165602;
      public static int notify_panel_notification_icon_bg = 2131165603;
   }
   
   public static final class id {
      private id() {}
      
      public static int action_container = 2131230785;
      public static int action_divider = 2131230787;
      public static int action_image = 2131230788;
      public static int action_text = 2131230794;
      public static int actions = 2131230795;
      public static int async = 2131230841;
      public static int blocking = 2131230851;
      public static int chronometer = 2131230878;
      public static int forever = 2131230937;
      public static int icon = 2131231099;
      public static int icon_group = 2131231100;
      public static int info = 2131231115;
      public static int italic = 2131231118;
      public static int line1 = 2131231136;
      public static int line3 = 2131231137;
      public static int normal = 2131231633;
      public static int notification_background = 2131231635;
      public static int notification_main_column = 2131231636;
      public static int notification_main_column_container = 2131231637;
      public static int right_icon = 2131231670;
      public static int right_side = 2131231671;
      public static int tag_transition_group = 2131231729;
      public static int tag_unhandled_key_event_manager = 2131231730;
      public static int tag_unhandled_key_listeners = 2131231731;
      public static int text = 2131231733;
      public static int text2 = 2131231734;
      public static int time = 2131231753;
      public static int title = 2131231754;
   }
   
   public static final class integer {
      private integer() {}
      
      public static int status_bar_notification_info_maxnum = 2131296260;
   }
   
   public static final class layout {
      private layout() {}
      
      public static int notification_action = 2131427523;
      public static int notification_action_tombstone = 2131427524;
      public static int notification_template_custom_big = 2131427531;
      public static int notification_template_icon_group = 2131427532;
      public static int notification_template_part_chronometer = 2131427536;
      public static int notification_template_part_time = 2131427537;
   }
   
   public static final class string {
      private string() {}
      
      public static int alipay_standard_sdk_loading = 2131689511;
      public static int alipay_standard_sdk_loading_go_auth = 2131689512;
      public static int alipay_standard_sdk_loading_go_pay = 2131689513;
      public static int status_bar_notification_info_overflow = 2131690063;
   }
   
   public static final class style {
      private style() {}
      
      public static int TextAppearance_Compat_Notification = 2131755264;
      public static int TextAppearance_Compat_Notification_Info = 2131755265;
      public static int TextAppearance_Compat_Notification_Line2 = 2131755267;
      public static int TextAppearance_Compat_Notification_Time = 2131755270;
      public static int TextAppearance_Compat_Notification_Title = 2131755272;
      public static int Widget_Compat_NotificationActionContainer = 2131755381;
      public static int Widget_Compat_NotificationActionText = 2131755382;
   }
   
   public static final class styleable {
      private styleable() {}
      
      public static int[] ColorStateListItem = new int[] {16843173, 16843551, 2130903079};
      public static int ColorStateListItem_android_color = 0;
      public static int ColorStateListItem_android_alpha = 1;
      public static int ColorStateListItem_alpha = 2;
      
      public static int[] FontFamily = new int[] {2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273};
      public static int FontFamily_fontProviderAuthority = 0;
      public static int FontFamily_fontProviderCerts = 1;
      public static int FontFamily_fontProviderFetchStrategy = 2;
      public static int FontFamily_fontProviderFetchTimeout = 3;
      public static int FontFamily_fontProviderPackage = 4;
      public static int FontFamily_fontProviderQuery = 5;
      
      public static int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903266, 2130903275, 2130903276, 2130903277, 2130903620};
      public static int FontFamilyFont_android_font = 0;
      public static int FontFamilyFont_android_fontWeight = 1;
      public static int FontFamilyFont_android_fontStyle = 2;
      public static int FontFamilyFont_android_ttcIndex = 3;
      public static int FontFamilyFont_android_fontVariationSettings = 4;
      public static int FontFamilyFont_font = 5;
      public static int FontFamilyFont_fontStyle = 6;
      public static int FontFamilyFont_fontVariationSettings = 7;
      public static int FontFamilyFont_fontWeight = 8;
      public static int FontFamilyFont_ttcIndex = 9;
      
      public static int[] GradientColor = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      public static int GradientColor_android_startColor = 0;
      public static int GradientColor_android_endColor = 1;
      public static int GradientColor_android_type = 2;
      public static int GradientColor_android_centerX = 3;
      public static int GradientColor_android_centerY = 4;
      public static int GradientColor_android_gradientRadius = 5;
      public static int GradientColor_android_tileMode = 6;
      public static int GradientColor_android_centerColor = 7;
      public static int GradientColor_android_startX = 8;
      public static int GradientColor_android_startY = 9;
      public static int GradientColor_android_endX = 10;
      public static int GradientColor_android_endY = 11;
      
      public static int[] GradientColorItem = new int[] {16843173, 16844052};
      public static int GradientColorItem_android_color = 0;
      public static int GradientColorItem_android_offset = 1;
   }
}
