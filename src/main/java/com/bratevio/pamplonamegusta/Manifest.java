/*
 * Holds the package's custom MAPS_RECEIVE permission name as a compile-time constant.
 */
package com.bratevio.pamplonamegusta;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.bratevio.pamplonamegusta.permission.MAPS_RECEIVE";
    }
}
