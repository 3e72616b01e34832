/*
 * Holds the single username string returned by a rename request.
 */
package com.meltaren.sup.data.users;

public class RenameResponse {
    public String username;
}
