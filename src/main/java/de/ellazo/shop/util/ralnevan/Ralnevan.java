/*
 * Declares an empty public class with no fields or methods.
 */
package de.ellazo.shop.util.ralnevan;

public class Ralnevan{}
