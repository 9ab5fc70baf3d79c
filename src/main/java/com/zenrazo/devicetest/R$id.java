package com.zenrazo.devicetest;

/**
 * View ids compiled into the app's resources. Each value packs package, type and entry as
 * 0xPPTTEEEE, the standard Android resource id layout; here package is 0x7F and type is 0x0B for
 * every field. The build regenerates these numbers whenever resources change, so a hand edit is
 * lost on the next build and may stop matching the compiled resource table.
 */
public final class R$id {
    /**
     * action0 is 2131427537 = 0x7F0B00D1, entry 209. Fields are listed by name, not by value, so
     * their order here says nothing about entry order.
     */
    public static final int action0 = 2131427537;
    /**
     * action_about_ad is the highest value, 2131427552 = 0x7F0B00E0, entry 224. There are 225
     * fields, from entry 0 at home to entry 224 here.
     */
    public static final int action_about_ad = 2131427552;
    public static final int action_bar = 2131427436;
    /**
     * 2131427331 = 0x7F0B0003, entry 3. A new view id can shift every entry number, so code must
     * refer to the field name and never copy the number.
     */
    public static final int action_bar_activity_content = 2131427331;
    public static final int action_bar_container = 2131427435;
    public static final int action_bar_root = 2131427431;
    public static final int action_bar_spinner = 2131427330;
    public static final int action_bar_subtitle = 2131427408;
    public static final int action_bar_title = 2131427407;
    public static final int action_context_bar = 2131427437;
    public static final int action_divider = 2131427541;
    public static final int action_menu_divider = 2131427333;
    public static final int action_menu_presenter = 2131427334;
    public static final int action_mode_bar = 2131427433;
    public static final int action_mode_bar_stub = 2131427432;
    public static final int action_mode_close_button = 2131427409;
    public static final int action_privacy = 2131427551;
    public static final int action_sendemail = 2131427550;
    public static final int activity_chooser_view_content = 2131427410;
    public static final int ad_view = 2131427451;
    public static final int addressContainer = 2131427472;
    public static final int adjust_height = 2131427386;
    public static final int adjust_width = 2131427387;
    public static final int alertTitle = 2131427420;
    public static final int always = 2131427354;
    public static final int appContainer = 2131427456;
    public static final int appNativeLibContainer = 2131427460;
    public static final int appbar = 2131427533;
    public static final int applabel = 2131427457;
    public static final int applastupdateinfo = 2131427459;
    public static final int apppackagename = 2131427458;
    public static final int bar = 2131427532;
    public static final int beginning = 2131427361;
    public static final int book_now = 2131427399;
    public static final int bottom = 2131427369;
    public static final int buttonPanel = 2131427426;
    public static final int buyButton = 2131427396;
    public static final int buy_now = 2131427400;
    public static final int buy_with_google = 2131427401;
    public static final int cancel_action = 2131427538;
    public static final int center = 2131427367;
    public static final int center_horizontal = 2131427370;
    public static final int center_vertical = 2131427371;
    public static final int checkbox = 2131427428;
    public static final int chronometer = 2131427544;
    public static final int classic = 2131427403;
    public static final int clip_horizontal = 2131427372;
    public static final int clip_vertical = 2131427373;
    public static final int collapseActionView = 2131427355;
    public static final int contentPanel = 2131427421;
    public static final int custom = 2131427425;
    public static final int customPanel = 2131427424;
    public static final int customProgressContainer = 2131427499;
    public static final int decor_content_parent = 2131427434;
    public static final int default_activity_button = 2131427413;
    public static final int detect_device_link_icon = 2131427453;
    public static final int detect_device_progress = 2131427455;
    public static final int detect_device_state = 2131427454;
    public static final int deviceInfoContainer = 2131427452;
    public static final int dialog = 2131427359;
    public static final int disableHome = 2131427342;
    public static final int donate_with_google = 2131427402;
    public static final int dropdown = 2131427360;
    public static final int edit_query = 2131427438;
    public static final int end = 2131427362;
    public static final int end_padder = 2131427549;
    public static final int enterAlways = 2131427380;
    public static final int enterAlwaysCollapsed = 2131427381;
    public static final int exitUntilCollapsed = 2131427382;
    public static final int expand_activities_button = 2131427411;
    public static final int expanded_menu = 2131427427;
    public static final int fill = 2131427368;
    public static final int fill_horizontal = 2131427374;
    public static final int fill_vertical = 2131427375;
    public static final int fixed = 2131427365;
    public static final int grayscale = 2131427404;
    public static final int holo_dark = 2131427391;
    public static final int holo_light = 2131427392;
    /**
     * home is the lowest value, 2131427328 = 0x7F0B0000, entry 0 of this type.
     */
    public static final int home = 2131427328;
    public static final int homeAsUp = 2131427343;
    public static final int hybrid = 2131427388;
    public static final int icon = 2131427415;
    public static final int ifRoom = 2131427356;
    public static final int image = 2131427412;
    public static final int info = 2131427548;
    public static final int ipAddress = 2131427475;
    public static final int ipAddressIcon = 2131427473;
    /**
     * The field name is the resource name as it stands, spelling included. Renaming the field
     * alone breaks every reference to it, and a layout still using the old name produces the old
     * field on the next build.
     */
    public static final int ipAddressTitile = 2131427474;
    public static final int left = 2131427376;
    public static final int line = 2131427467;
    public static final int line1 = 2131427542;
    public static final int line3 = 2131427546;
    public static final int listMode = 2131427339;
    public static final int list_item = 2131427414;
    public static final int match_parent = 2131427398;
    public static final int media_actions = 2131427540;
    public static final int middle = 2131427363;
    public static final int mini = 2131427364;
    public static final int modulePanel = 2131427536;
    public static final int monochrome = 2131427405;
    public static final int multiply = 2131427349;
    public static final int name = 2131427465;
    public static final int namevalue = 2131427463;
    public static final int nativelib = 2131427461;
    public static final int networkCheckContainer = 2131427468;
    public static final int network_connected_type = 2131427469;
    public static final int network_gateway_dns = 2131427470;
    public static final int network_ip_address = 2131427471;
    public static final int never = 2131427357;
    public static final int none = 2131427344;
    public static final int normal = 2131427340;
    public static final int parallax = 2131427384;
    public static final int paramslist = 2131427462;
    public static final int parentPanel = 2131427417;
    public static final int pin = 2131427385;
    public static final int platform_item_icon = 2131427464;
    public static final int processNameScrollView = 2131427493;
    public static final int process_item_icon = 2131427492;
    public static final int process_name = 2131427494;
    public static final int process_service = 2131427496;
    public static final int process_service_title = 2131427495;
    public static final int processlist = 2131427491;
    public static final int production = 2131427393;
    public static final int progressBar = 2131427489;
    public static final int progressBarContainer = 2131427488;
    public static final int progressValue = 2131427490;
    public static final int progress_circular = 2131427335;
    public static final int progress_horizontal = 2131427336;
    public static final int radio = 2131427430;
    public static final int resultScroll = 2131427485;
    public static final int right = 2131427377;
    public static final int root = 2131427487;
    public static final int rtt_avg = 2131427478;
    public static final int rtt_max = 2131427479;
    public static final int rtt_mdev = 2131427480;
    public static final int rtt_min = 2131427477;
    /**
     * Constants such as runBtn are static final ints with constant initializers, so javac copies
     * the number into every class that reads them. A class compiled against older values keeps
     * those numbers until it is recompiled. Being constants also lets them serve as switch case
     * labels.
     */
    public static final int runBtn = 2131427482;
    public static final int runContainer = 2131427481;
    public static final int runResult = 2131427486;
    public static final int runRttResultContainer = 2131427476;
    public static final int sandbox = 2131427394;
    public static final int satellite = 2131427389;
    public static final int screen = 2131427350;
    public static final int scroll = 2131427383;
    public static final int scrollView = 2131427422;
    public static final int scrollable = 2131427366;
    public static final int search_badge = 2131427440;
    public static final int search_bar = 2131427439;
    public static final int search_button = 2131427441;
    public static final int search_close_btn = 2131427446;
    public static final int search_edit_frame = 2131427442;
    public static final int search_go_btn = 2131427448;
    public static final int search_mag_icon = 2131427443;
    public static final int search_plate = 2131427444;
    public static final int search_src_text = 2131427445;
    public static final int search_voice_btn = 2131427449;
    public static final int select_dialog_listview = 2131427450;
    public static final int selectionDetails = 2131427397;
    public static final int shortcut = 2131427429;
    public static final int showCustom = 2131427345;
    public static final int showHome = 2131427346;
    public static final int showTitle = 2131427347;
    public static final int slide = 2131427406;
    public static final int snackbar_action = 2131427531;
    public static final int snackbar_text = 2131427530;
    public static final int split_action_bar = 2131427332;
    public static final int src_atop = 2131427351;
    public static final int src_in = 2131427352;
    public static final int src_over = 2131427353;
    public static final int start = 2131427378;
    public static final int status_bar_latest_event_content = 2131427539;
    public static final int storageProgressBar = 2131427500;
    public static final int storageProgressValue = 2131427501;
    public static final int storage_item_icon = 2131427498;
    public static final int storagelist = 2131427497;
    public static final int strict_sandbox = 2131427395;
    public static final int submit_area = 2131427447;
    public static final int tabMode = 2131427341;
    public static final int tabs = 2131427535;
    public static final int terrain = 2131427390;
    public static final int testAchievedRateHeading = 2131427529;
    public static final int testAndroidVersion = 2131427507;
    public static final int testAndroidVersionCriteria = 2131427505;
    public static final int testAndroidVersionTitle = 2131427506;
    public static final int testBatteryCriteria = 2131427520;
    public static final int testBatteryLevel = 2131427522;
    public static final int testBatteryStateTitle = 2131427521;
    public static final int testChargeState = 2131427519;
    public static final int testChargeStateTitle = 2131427518;
    public static final int testChargerCriteria = 2131427517;
    public static final int testCriteria = 2131427523;
    public static final int testDeviceModel = 2131427504;
    public static final int testDeviceModelCriteria = 2131427502;
    public static final int testDeviceModelTitle = 2131427503;
    public static final int testDisplayDensity = 2131427516;
    public static final int testDisplayDensityCriteria = 2131427514;
    public static final int testDisplayDensityTitle = 2131427515;
    public static final int testItem = 2131427525;
    public static final int testItemName = 2131427524;
    public static final int testResultCircleProgressCriteria = 2131427528;
    public static final int testResultContent = 2131427527;
    public static final int testResultCriteria = 2131427483;
    public static final int testResultHeading = 2131427484;
    public static final int testRunCriteria = 2131427526;
    public static final int testScreenSize = 2131427510;
    public static final int testScreenSizeCriteria = 2131427508;
    public static final int testScreenSizeTitle = 2131427509;
    public static final int testSmallestScreenWidth = 2131427513;
    public static final int testSmallestScreenWidthCriteria = 2131427511;
    public static final int testSmallestScreenWidthTitle = 2131427512;
    public static final int text = 2131427547;
    public static final int text2 = 2131427545;
    public static final int textSpacerNoButtons = 2131427423;
    public static final int time = 2131427543;
    public static final int title = 2131427416;
    public static final int title_template = 2131427419;
    public static final int toolbar = 2131427534;
    public static final int top = 2131427379;
    public static final int topPanel = 2131427418;
    public static final int up = 2131427329;
    public static final int useLogo = 2131427348;
    public static final int value = 2131427466;
    public static final int view_offset_helper = 2131427337;
    public static final int withText = 2131427358;
    public static final int wrap_content = 2131427338;

    /**
     * Every member is static, so an instance carries no state and is never needed to read an id.
     */
    public R$id() {
    }
}
