package com.evvito.guns_weapons_mod;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int button1 = 2131230736;
        public static final int TextView12 = 2131230746;
        public static final int TextView14 = 2131230747;
        public static final int TextView22 = 2131230748;
        public static final int TextView24 = 2131230749;
        public static final int TextView32 = 2131230750;
        public static final int TextView34 = 2131230751;
        public static final int TextView42 = 2131230752;
        public static final int TextView44 = 2131230753;
        public static final int TextView52 = 2131230754;
        public static final int TextView54 = 2131230755;
        public static final int TextView62 = 2131230756;
        public static final int TextView64 = 2131230757;
        public static final int textView3 = 2131230764;
        public static final int bannerAdView = 2131230840;
        public static final int button2 = 2131231286;
        public static final int button3 = 2131231009;
        public static final int button4 = 2131230758;
        public static final int button5 = 2131230733;
        public static final int button6 = 2131230728;
        public static final int contentLayoutId = 2131230721;
        public static final int idAsset1 = 2131230722;
        public static final int idAsset10 = 2131231027;
        public static final int idAsset11 = 2131231112;
        public static final int idAsset12 = 2131231129;
        public static final int idAsset13 = 2131231141;
        public static final int idAsset2 = 2131230726;
        public static final int idAsset3 = 2131230729;
        public static final int idAsset4 = 2131230737;
        public static final int idAsset5 = 2131230760;
        public static final int idAsset6 = 2131230761;
        public static final int idAsset7 = 2131230900;
        public static final int idAsset8 = 2131230914;
        public static final int idAsset9 = 2131231005;
        public static final int imageButton1 = 2131231008;
        public static final int imageButton2 = 2131231285;
        public static final int imageButton3 = 2131230763;
        public static final int imageButton4 = 2131230759;
        public static final int imageButton5 = 2131230725;
        public static final int imageButton6 = 2131230730;
        public static final int imageView1 = 2131230988;
        public static final int imageView2 = 2131230989;
        public static final int imageView3 = 2131230990;
        public static final int imageView4 = 2131230991;
        public static final int imageView5 = 2131230992;
        public static final int imageView6 = 2131230993;
        public static final int linInf1 = 2131231016;
        public static final int linInf2 = 2131231017;
        public static final int linInf3 = 2131231018;
        public static final int linInf4 = 2131231019;
        public static final int linInf5 = 2131231020;
        public static final int linInf6 = 2131231021;
        public static final int loadingLayoutId = 2131230738;
        public static final int menuItemConsent = 2131231260;
        public static final int menuItemPrivacy = 2131231108;
        public static final int menuItemWebsite = 2131231104;
        public static final int tableLayout1 = 2131231205;
        public static final int tableRow1 = 2131231206;
        public static final int tableRow2 = 2131231207;
        public static final int tableRow3 = 2131231208;
        public static final int tableRow4 = 2131231209;
        public static final int tableRow5 = 2131231210;
        public static final int tableRow6 = 2131231211;
        public static final int textView1 = 2131231130;
        public static final int textView2 = 2131230732;
        public static final int textView4 = 2131231203;
        public static final int textView5 = 2131230762;
        public static final int textView6 = 2131231095;
        public static final int assetImage = 2131231296;
        public static final int loadingProgress = 2131231297;
        public static final int statusText = 2131231298;
        public static final int previewImage = 2131231299;
        public static final int continueButton = 2131231300;
        public static final int imageView = 2131231301;
        public static final int ratingBar = 2131231302;
        public static final int progressBar = 2131231303;
        public static final int progressText = 2131231304;
        public static final int startButton = 2131231305;
        public static final int nextButton = 2131231306;

        private id() {
        }
    }

    public static final class string {
        public static final int stringAsset4 = 2131689475;
        public static final int stringAsset11 = 2131689482;
        public static final int app_name = 2131689519;
        public static final int interstitialAdUnitId = 2131689665;
        public static final int itemLabelPrefix = 2131689677;
        public static final int stringAsset31 = 2131689564;
        public static final int privacyPolicyUrl = 2131689670;
        public static final int stringAsset1 = 2131689472;
        public static final int stringAsset10 = 2131689481;
        public static final int stringAsset12 = 2131689483;
        public static final int stringAsset13 = 2131689484;
        public static final int stringAsset14 = 2131689485;
        public static final int stringAsset15 = 2131689486;
        public static final int stringAsset16 = 2131689487;
        public static final int stringAsset17 = 2131689488;
        public static final int stringAsset18 = 2131689489;
        public static final int stringAsset19 = 2131689490;
        public static final int stringAsset2 = 2131689473;
        public static final int stringAsset20 = 2131689521;
        public static final int stringAsset21 = 2131689522;
        public static final int stringAsset22 = 2131689548;
        public static final int stringAsset23 = 2131689549;
        public static final int stringAsset24 = 2131689550;
        public static final int stringAsset25 = 2131689552;
        public static final int stringAsset26 = 2131689556;
        public static final int stringAsset27 = 2131689558;
        public static final int stringAsset28 = 2131689560;
        public static final int stringAsset29 = 2131689562;
        public static final int stringAsset3 = 2131689474;
        public static final int stringAsset30 = 2131689563;
        public static final int stringAsset32 = 2131689565;
        public static final int stringAsset33 = 2131689566;
        public static final int stringAsset34 = 2131689568;
        public static final int stringAsset35 = 2131689569;
        public static final int stringAsset36 = 2131689653;
        public static final int stringAsset37 = 2131689654;
        public static final int stringAsset38 = 2131689655;
        public static final int stringAsset40 = 2131689668;
        public static final int stringAsset42 = 2131689674;
        public static final int stringAsset43 = 2131689675;
        public static final int stringAsset44 = 2131689676;
        public static final int stringAsset45 = 2131689684;
        public static final int stringAsset5 = 2131689476;
        public static final int stringAsset6 = 2131689477;
        public static final int stringAsset7 = 2131689478;
        public static final int stringAsset8 = 2131689479;
        public static final int stringAsset9 = 2131689480;
        public static final int stringAsset39 = 2131689667;
        public static final int stringAsset41 = 2131689669;
        public static final int websiteUrl = 2131689666;
        public static final int itemAuthor1 = 2131689678;
        public static final int itemAuthor2 = 2131689679;
        public static final int itemAuthor3 = 2131689680;
        public static final int itemAuthor4 = 2131689681;
        public static final int itemAuthor5 = 2131689682;
        public static final int itemAuthor6 = 2131689683;
        public static final int adPublisherId = 2131689696;
        public static final int ratingDialogTimestamp = 2131689697;
        public static final int ratingButtonText = 2131689698;
        public static final int ratingDialogTitle = 2131689699;
        public static final int lowRatingMessage = 2131689700;
        public static final int progressFirstStageSuffix = 2131689701;
        public static final int progressFirstStageDone = 2131689702;
        public static final int progressSecondStageSuffix = 2131689703;
        public static final int progressDone = 2131689704;
        public static final int firstStageSuffix = 2131689705;
        public static final int firstStageDone = 2131689706;
        public static final int secondStageSuffix = 2131689707;
        public static final int secondStageDone = 2131689708;
        public static final int firstStageProgressSuffix = 2131689709;
        public static final int secondStageProgressSuffix = 2131689710;
        public static final int loadingFinished = 2131689711;

        private string() {
        }
    }

    public static final class style {
        public static final int appTheme = 2131755281;
        public static final int styleAsset1 = 2131756063;

        private style() {
        }
    }

    public static final class menu {
        public static final int mainMenu = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int layoutAsset1 = 2131427375;
        public static final int layoutAsset2 = 2131427376;
        public static final int layoutAsset4 = 2131427452;
        public static final int layoutAsset5 = 2131427453;
        public static final int layoutAsset6 = 2131427454;
        public static final int layoutAsset3 = 2131427425;
        public static final int activityConsentSplash = 2131427456;
        public static final int imageViewerLayout = 2131427457;
        public static final int ratingDialogLayout = 2131427458;
        public static final int activityImageLoading = 2131427459;
        public static final int activity_loading = 2131427460;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int drawableAsset1 = 2131165274;
        public static final int drawableAsset10 = 2131165373;
        public static final int drawableAsset11 = 2131165374;
        public static final int drawableAsset3 = 2131165321;
        public static final int drawableAsset4 = 2131165363;
        public static final int drawableAsset6 = 2131165365;
        public static final int drawableAsset7 = 2131165366;
        public static final int drawableAsset9 = 2131165368;
        public static final int drawableAsset2 = 2131165307;
        public static final int ic_launcher_background = 2131165312;
        public static final int ic_launcher_foreground = 2131165313;
        public static final int drawableAsset5 = 2131165364;
        public static final int drawableAsset8 = 2131165367;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorSwatch1 = 2131034112;
        public static final int colorSwatch2 = 2131034113;
        public static final int colorSwatch3 = 2131034114;
        public static final int colorSwatch4 = 2131034144;
        public static final int colorSwatch5 = 2131034225;
        public static final int colorSwatch6 = 2131034701;
        public static final int colorSwatch7 = 2131034728;
        public static final int colorSwatch8 = 2131034729;
        public static final int colorSwatch9 = 2131034730;

        private color() {
        }
    }
}
