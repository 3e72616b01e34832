/*
 * Sup subtype adding subscriber and invite string to the shared fields.
 */
package com.meltaren.sup.data.sups;

public class Invite extends Sup {
    public String subscriber;
    public String inviteString;
}
