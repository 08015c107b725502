/*
 * Holds the app's permission constant for flashlight access.
 */
package com.lanlavel.douhua;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";

    }
}
