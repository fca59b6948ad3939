/*
 * Declares this app's push message permission name as a constant.
 */
package com.veldatec.android.racing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.veldatec.android.racing.permission.C2D_MESSAGE";
    }
}
