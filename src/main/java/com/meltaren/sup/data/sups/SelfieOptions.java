/*
 * Holds one selfie option: command, name and image, all strings.
 */
package com.meltaren.sup.data.sups;

public class SelfieOptions {
    public String command;
    public String name;
    public String image;
}
