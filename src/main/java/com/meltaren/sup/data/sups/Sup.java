/*
 * Base record with username, timestamp and sup id, extended by three subtypes.
 */
package com.meltaren.sup.data.sups;

public class Sup {
    public String username;
    public String timestamp;
    public String supId;
}
