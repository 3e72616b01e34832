/*
 * Holds a single integer count, defaulting to zero when left unset.
 */
package com.meltaren.sup.data.users;

public class ContactsSyncResponse {
    public int count;
}
