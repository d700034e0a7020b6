package de.ellazo.shop;

/**
 * Type byte 0x07; urls is the only array here, at entry 0.
 */
public final class R$array {
    public static final int urls=0x7f070000;
}
