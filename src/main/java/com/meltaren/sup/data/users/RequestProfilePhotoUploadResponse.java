/*
 * Holds large and small signed upload credentials plus an image identifier.
 */
package com.meltaren.sup.data.users;

public class RequestProfilePhotoUploadResponse {
    public ProfilePhotoSignedCredentials large;
    public ProfilePhotoSignedCredentials small;
    public String imageIdentifier;
}
