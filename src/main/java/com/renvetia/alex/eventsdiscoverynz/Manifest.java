/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.renvetia.alex.eventsdiscoverynz;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.renvetia.alex.eventsdiscoverynz.permission.C2D_MESSAGE";
    }
}
