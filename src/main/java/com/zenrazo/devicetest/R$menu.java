package com.zenrazo.devicetest;

/**
 * Menu resource ids, type byte 0x0F. 2131689472 is 0x7F0F0000, entry 0.
 */
public final class R$menu {
    public static final int actions = 2131689472;
    public static final int main = 2131689473;

    public R$menu() {
    }
}
