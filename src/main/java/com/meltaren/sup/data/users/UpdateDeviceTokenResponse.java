/*
 * Holds the single device token string returned after updating it.
 */
package com.meltaren.sup.data.users;

public class UpdateDeviceTokenResponse {
    public String deviceToken;
}
