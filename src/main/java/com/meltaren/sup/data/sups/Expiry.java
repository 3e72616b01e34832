/*
 * Sup subtype adding subscriber and expired string to the shared fields.
 */
package com.meltaren.sup.data.sups;

public class Expiry extends Sup {
    public String subscriber;
    public String expiredString;
}
