package de.ellazo.shop;

public final class R {
}
