/*
 * Pairs a signed request string with its destination string for uploads.
 */
package com.meltaren.sup.data.users;

public class ProfilePhotoSignedCredentials {
    public String signedRequest;
    public String destination;
}
