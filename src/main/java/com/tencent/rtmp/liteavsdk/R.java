package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int fill;
        public static final int none;
        public static final int surface_view;
        public static final int texture_view;

        private id() {
        }

        static {
            fill = 2131296523;
            none = 2131296771;
            surface_view = 2131296973;
            texture_view = 2131297014;
        }
    }

    public static final class string {
        // 资源 id ( R.string.app_name)
        public static final  int app_name;

        public static final  int toggle_player;
        public static final  int toggle_render;
        public static final  int toggle_ratio;

        private string() {
        }

        public static final int N_A;
        public static final int TrackType_audio;
        public static final int TrackType_metadata;
        public static final int TrackType_subtitle;
        public static final int TrackType_timedtext;
        public static final int TrackType_unknown;
        public static final int TrackType_video;
        public static final int VideoView_ar_16_9_fit_parent;
        public static final int VideoView_ar_4_3_fit_parent;
        public static final int VideoView_ar_aspect_fill_parent;
        public static final int VideoView_ar_aspect_fit_parent;
        public static final int VideoView_ar_aspect_wrap_content;
        public static final int VideoView_ar_match_parent;
        public static final int VideoView_error_button;
        public static final int VideoView_error_text_invalid_progressive_playback;
        public static final int VideoView_error_text_unknown;
        public static final int VideoView_player_AndroidMediaPlayer;
        public static final int VideoView_player_IjkExoMediaPlayer;
        public static final int VideoView_player_IjkMediaPlayer;
        public static final int VideoView_player_none;
        public static final int VideoView_render_none;
        public static final int VideoView_render_surface_view;
        public static final int VideoView_render_texture_view;

        public static final int mi__selected_audio_track;
        public static final int mi__selected_subtitle_track;
        public static final int mi__selected_video_track;

        public static final  int media_information;
        public static final  int show_info;

        public static final int mi_length;
        public static final int mi_player;
        public static final int mi_resolution;
        public static final int mi_media;
        public static final int mi_type;


        public static final int recent;

        public static final int settings;

        public static final int ijkplayer_dummy;

        public static final int vdec;

        public static final int tracks;

        public static final int exit;

        public static final int mi_bit_rate;
        public static final int mi_pixel_format;
        public static final int mi_profile_level;

        public static final int close;

        public static final int a_cache;
        public static final int v_cache;

        public static final int tcp_speed;

        public static final int fps;
        public static final int sample;
        public static final int load_cost;
        public static final int seek_load_cost;
        public static final int seek_cost;
        public static final int bit_rate;

        public static final int mi_stream_fmt1;
        public static final int mi_sample_rate;
        public static final int mi_channels;
        public static final int mi_codec;
        public static final int mi_language;
        public static final int mi_frame_rate;

        static {
            N_A = 2131886080;
            TrackType_audio = 2131886081;
            TrackType_metadata = 2131886082;
            TrackType_subtitle = 2131886083;
            TrackType_timedtext = 2131886084;
            TrackType_unknown = 2131886085;
            TrackType_video = 2131886086;
            VideoView_ar_16_9_fit_parent = 2131886087;
            VideoView_ar_4_3_fit_parent = 2131886088;
            VideoView_ar_aspect_fill_parent = 2131886089;
            VideoView_ar_aspect_fit_parent = 2131886090;
            VideoView_ar_aspect_wrap_content = 2131886091;
            VideoView_ar_match_parent = 2131886092;
            VideoView_error_button = 2131886093;
            VideoView_error_text_invalid_progressive_playback = 2131886094;
            VideoView_error_text_unknown = 2131886095;
            VideoView_player_AndroidMediaPlayer = 2131886096;
            VideoView_player_IjkExoMediaPlayer = 2131886097;
            VideoView_player_IjkMediaPlayer = 2131886098;
            VideoView_player_none = 2131886099;
            VideoView_render_none = 2131886100;
            VideoView_render_surface_view = 2131886101;
            VideoView_render_texture_view = 2131886102;
            a_cache = 2131886103;
            app_name = 2131886133;
            bit_rate = 2131886136;
            close = 2131886151;
            exit = 2131886162;
            fps = 2131886173;
            ijkplayer_dummy = 2131886178;
            load_cost = 2131886191;
            media_information = 2131886213;
            mi__selected_audio_track = 2131886214;
            mi__selected_subtitle_track = 2131886215;
            mi__selected_video_track = 2131886216;
            mi_bit_rate = 2131886217;
            mi_channels = 2131886218;
            mi_codec = 2131886219;
            mi_frame_rate = 2131886220;
            mi_language = 2131886221;
            mi_length = 2131886222;
            mi_media = 2131886223;
            mi_pixel_format = 2131886224;
            mi_player = 2131886225;
            mi_profile_level = 2131886226;
            mi_resolution = 2131886227;
            mi_sample_rate = 2131886228;
            mi_stream_fmt1 = 2131886229;
            mi_type = 2131886230;
            recent = 2131886296;
            sample = 2131886297;
            seek_cost = 2131886301;
            seek_load_cost = 2131886302;
            settings = 2131886317;
            show_info = 2131886318;
            tcp_speed = 2131886337;
            toggle_player = 2131886345;
            toggle_ratio = 2131886346;
            toggle_render = 2131886347;
            tracks = 2131886349;
            v_cache = 2131886350;
            vdec = 2131886351;
        }
    }
}
