/*
 * Sup subtype adding publisher and accept string to the shared fields.
 */
package com.meltaren.sup.data.sups;

public class Acceptance extends Sup {
    public String publisher;
    public String acceptString;
}
