package com.soldeza.bloodgold.uc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bagua=0x7f020000;
        public static final int ic_iconuc=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int login_bg=0x7f020004;
        public static final int m0=0x7f020005;
        public static final int m11=0x7f020006;
        public static final int m13=0x7f020007;
        public static final int m15=0x7f020008;
        public static final int m17=0x7f020009;
        public static final int m19=0x7f02000a;
        public static final int m21=0x7f02000b;
        public static final int m23=0x7f02000c;
        public static final int m25=0x7f02000d;
        public static final int m27=0x7f02000e;
        public static final int m29=0x7f02000f;
        public static final int m31=0x7f020010;
        public static final int m33=0x7f020011;
        public static final int m35=0x7f020012;
        public static final int m_1=0x7f020013;
        public static final int m_3=0x7f020014;
        public static final int m_5=0x7f020015;
        public static final int m_7=0x7f020016;
        public static final int m_9=0x7f020017;
        public static final int uc=0x7f020018;
    }
    public static final class id {
        public static final int down_pb=0x7f050001;
        public static final int tv=0x7f050002;
        public static final int tv1=0x7f050000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int login=0x7f030001;
        public static final int welcome=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int talking_data=0x7f040001;
    }
}
