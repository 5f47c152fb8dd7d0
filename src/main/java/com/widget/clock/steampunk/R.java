package com.widget.clock.steampunk;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int widget_margin=0x7f050000;
    }
    public static final class drawable {
        public static final int clock1=0x7f020000;
        public static final int clock2=0x7f020001;
        public static final int clock3=0x7f020002;
        public static final int cover1=0x7f020003;
        public static final int cover2=0x7f020004;
        public static final int cover3=0x7f020005;
        public static final int hour1_12=0x7f020006;
        public static final int hour1_3=0x7f020007;
        public static final int hour1_6=0x7f020008;
        public static final int hour1_9=0x7f020009;
        public static final int hour2_12=0x7f02000a;
        public static final int hour2_3=0x7f02000b;
        public static final int hour2_6=0x7f02000c;
        public static final int hour2_9=0x7f02000d;
        public static final int hour3_12=0x7f02000e;
        public static final int hour3_3=0x7f02000f;
        public static final int hour3_6=0x7f020010;
        public static final int hour3_9=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int label=0x7f020014;
        public static final int label_background=0x7f020015;
        public static final int label_shadow=0x7f020016;
        public static final int minute1_12=0x7f020017;
        public static final int minute1_3=0x7f020018;
        public static final int minute1_6=0x7f020019;
        public static final int minute1_9=0x7f02001a;
        public static final int minute2_12=0x7f02001b;
        public static final int minute2_3=0x7f02001c;
        public static final int minute2_6=0x7f02001d;
        public static final int minute2_9=0x7f02001e;
        public static final int minute3_12=0x7f02001f;
        public static final int minute3_3=0x7f020020;
        public static final int minute3_6=0x7f020021;
        public static final int minute3_9=0x7f020022;
    }
    public static final class id {
        public static final int hour=0x7f070001;
        public static final int icon=0x7f070000;
        public static final int minute=0x7f070002;
    }
    public static final class layout {
        public static final int clock1=0x7f030000;
        public static final int clock2=0x7f030001;
        public static final int clock3=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int rate=0x7f060001;
        public static final int if_you_enjoy=0x7f060002;
        public static final int thanks=0x7f060003;
        public static final int remind_later=0x7f060004;
        public static final int no_thanks=0x7f060005;
    }
    public static final class xml {
        public static final int info1=0x7f040000;
        public static final int info2=0x7f040001;
        public static final int info3=0x7f040002;
    }
}
