/*
 * Holds a pending sup's id and its integer expires-in value.
 */
package com.meltaren.sup.data.users;

public class PendingSup {
    public String supId;
    public int expiresIn;
}
