package de.ellazo.shop;

/**
 * Raw resource ids; open them with Resources.openRawResource. notification_sound is entry 0.
 */
public final class R$raw {
    public static final int notification_sound=0x7f050000;
    public static final int store=0x7f050001;
}
