package com.zenrazo.devicetest;

/**
 * Integer resource ids, type byte 0x0A. 2131361792 is 0x7F0A0000, entry 0, and the entries run up
 * to 6.
 */
public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131361793;
    public static final int abc_config_activityShortDur = 2131361792;
    public static final int abc_max_action_buttons = 2131361796;
    public static final int cancel_button_image_alpha = 2131361795;
    public static final int google_play_services_version = 2131361798;
    public static final int snackbar_text_max_lines = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361794;

    /**
     * Every member is static, so an instance carries no state.
     */
    public R$integer() {
    }
}
