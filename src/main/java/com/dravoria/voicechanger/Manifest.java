/*
 * Holds the permission name string for C2D_MESSAGE as a constant.
 */
package com.dravoria.voicechanger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravoria.voicechanger.permission.C2D_MESSAGE";
    }
}
