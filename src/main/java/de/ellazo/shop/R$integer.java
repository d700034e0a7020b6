package de.ellazo.shop;

/**
 * These are ids of integer resources, not the counts themselves; read the values with
 * Resources.getInteger.
 */
public final class R$integer {
    public static final int appirator_days_before_reminding=0x7f0b0000;
    public static final int appirator_days_until_prompt=0x7f0b0001;
    public static final int appirator_events_until_prompt=0x7f0b0002;
    public static final int appirator_launches_until_prompt=0x7f0b0003;
}
