/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.meltaren.sup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meltaren.sup.permission.C2D_MESSAGE";
    }
}
