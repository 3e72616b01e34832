/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.meltaren.sup.data.sups;

public class SupStartResponse {
}
