package com.zenrazo.devicetest;

/**
 * Raw resource id. 2131099648 is 0x7F060000, type byte 0x06, entry 0.
 */
public final class R$raw {
    public static final int gtm_analytics = 2131099648;

    public R$raw() {
    }
}
