/*
 * Holds the single sup token string returned when a sup is accepted.
 */
package com.meltaren.sup.data.sups;

public class SupAcceptResponse {
    public String supToken;
}
