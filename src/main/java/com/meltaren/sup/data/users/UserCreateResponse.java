/*
 * Holds the auth token, user id and username for a created user.
 */
package com.meltaren.sup.data.users;

public class UserCreateResponse {
    public String authToken;
    public String userId;
    public String username;
}
