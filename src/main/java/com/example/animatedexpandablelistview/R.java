package com.example.animatedexpandablelistview;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296283;
        public static final int activity_vertical_margin = 2131296336;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837646;
    }

    public static final class id {
        public static final int textHint = 2131559004;
        public static final int textTitle = 2131558846;
    }

    public static final class layout {
        public static final int activity_main = 2130968627;
        public static final int group_item = 2130968684;
        public static final int list_item = 2130968719;
    }

    public static final class string {
        public static final int action_settings = 2131165299;
        public static final int app_name = 2131165294;
        public static final int hello_world = 2131165307;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361797;
        public static final int AppTheme = 2131361841;
    }
}
