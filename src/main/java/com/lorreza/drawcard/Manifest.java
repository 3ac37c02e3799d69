/*
 * Holds the broadcast permission name as a compile-time string constant.
 */
package com.lorreza.drawcard;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.lorreza.drawcard.permission.KW_SDK_BROADCAST";
    }
}
