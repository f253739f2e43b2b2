package ralverix.ho.zxcmcrafthiddenObjects;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int b1=0x7f020000;
        public static final int btn_hint=0x7f020001;
        public static final int btn_hint_blank=0x7f020002;
        public static final int btns_0000_recommend=0x7f020003;
        public static final int btns_0001_submit=0x7f020004;
        public static final int btns_0002_back=0x7f020005;
        public static final int btns_0003_relaxed=0x7f020006;
        public static final int btns_0004_highscores=0x7f020007;
        public static final int btns_0005_badges=0x7f020008;
        public static final int btns_0006_button_red=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f050004;
        public static final int btnBadges=0x7f050010;
        public static final int btnHighscores=0x7f050011;
        public static final int btnHint=0x7f050008;
        public static final int btnRecommend=0x7f050012;
        public static final int btnRelaxed=0x7f05000f;
        public static final int button1=0x7f05000e;
        public static final int frAds=0x7f050001;
        public static final int frameLayout1=0x7f050003;
        public static final int hWebView=0x7f050002;
        public static final int linearLayout1=0x7f05000b;
        public static final int mainLayout=0x7f050000;
        public static final int progressBar1=0x7f050005;
        public static final int relativeLayout1=0x7f05000a;
        public static final int textView1=0x7f05000c;
        public static final int textView2=0x7f05000d;
        public static final int txtScore=0x7f050006;
        public static final int txtTimer=0x7f050007;
        public static final int webView1=0x7f050009;
    }
    public static final class layout {
        public static final int hshow=0x7f030000;
        public static final int main=0x7f030001;
        public static final int menu=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int loading=0x7f040002;
    }
}
