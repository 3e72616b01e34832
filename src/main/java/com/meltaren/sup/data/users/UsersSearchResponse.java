/*
 * Holds one found user's username, user id and image pair.
 */
package com.meltaren.sup.data.users;

public class UsersSearchResponse {
    public String username;
    public String userId;
    public UserImages images;
}
