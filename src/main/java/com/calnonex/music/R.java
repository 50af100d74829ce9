package com.calnonex.music;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;

        private array() {}
    }

    public static final class drawable {
        public static int ic_music_note = 2131165272;
        public static int ic_notif_next = 2131165273;
        public static int ic_notif_pause = 2131165274;
        public static int ic_notif_play = 2131165275;
        public static int ic_notif_prev = 2131165276;

        private drawable() {}
    }

    public static final class font {
        public static int plus_jakarta_sans = 2131230720;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131623937;
        public static int audio_quality = 2131623938;
        public static int background_play = 2131623939;
        public static int browse_categories = 2131623940;
        public static int built_by = 2131623941;
        public static int crossfade = 2131623951;
        public static int dark_mode = 2131623952;
        public static int donate_title = 2131623956;
        public static int equalizer = 2131623958;
        public static int liked_songs = 2131624030;
        public static int nav_home = 2131624094;
        public static int nav_library = 2131624095;
        public static int nav_search = 2131624096;
        public static int new_releases = 2131624098;
        public static int playing_from = 2131624100;
        public static int recently_added = 2131624103;
        public static int recently_played = 2131624104;
        public static int report_issue = 2131624105;
        public static int search_placeholder = 2131624106;
        public static int send_feedback = 2131624108;
        public static int settings = 2131624109;
        public static int storage_downloads = 2131624114;
        public static int trending_now = 2131624120;
        public static int version_format = 2131624121;
        public static int view_lyrics = 2131624122;

        private string() {}
    }

    public static final class style {
        public static int Theme_Vibe = 2131689519;

        private style() {}
    }
}
