/*
 * Holds one status as text plus its creation value, both strings.
 */
package com.meltaren.sup.data.contactsui;

public class Statuses {
    public String text;
    public String created;
}
