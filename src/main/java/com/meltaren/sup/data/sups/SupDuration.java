/*
 * Holds two integer duration fields, mo and initial, defaulting to zero.
 */
package com.meltaren.sup.data.sups;

public class SupDuration {
    public int mo;
    public int initial;
}
