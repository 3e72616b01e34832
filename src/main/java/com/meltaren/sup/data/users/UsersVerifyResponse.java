/*
 * Holds the single username string returned after a successful verification.
 */
package com.meltaren.sup.data.users;

public class UsersVerifyResponse {
    public String username;
}
