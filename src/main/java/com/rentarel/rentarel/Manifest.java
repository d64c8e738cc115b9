/*
 * Holds the custom permission name used for JPush message delivery.
 */
package com.rentarel.rentarel;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rentarel.rentarel.permission.JPUSH_MESSAGE";
    }
}
