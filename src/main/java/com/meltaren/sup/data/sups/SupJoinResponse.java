/*
 * Holds only the duration object, with its mo and initial values.
 */
package com.meltaren.sup.data.sups;

public class SupJoinResponse {
    public SupDuration duration;
}
