/*
 * Holds small and large image strings for one user profile.
 */
package com.meltaren.sup.data.users;

public class UserImages {
    public String small;
    public String large;
}
