/*
 * Holds the verification id string returned after sending a verification.
 */
package com.meltaren.sup.data.users;

public class UsersSendVerificationResponse {
    public String verificationId;
}
