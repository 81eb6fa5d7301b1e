package com.android.volley;

public final class R {
    public static final class color {
        public static final int photo_crop_dim_color = 2131427372;
        public static final int photo_crop_highlight_color = 2131427373;
        public static final int solid_black = 2131427391;
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131230820;
        public static final int photo_crop_width = 2131230821;
        public static final int photo_preview_size = 2131230822;
    }

    public static final class string {
        public static final int auth_failed = 2131165222;
        public static final int generic_error = 2131165233;
        public static final int generic_server_down = 2131165234;
        public static final int generic_server_timeout = 2131165235;
        public static final int no_internet = 2131165240;
        public static final int no_network_connection = 2131165241;
        public static final int parsing_failed = 2131165242;
    }
}
