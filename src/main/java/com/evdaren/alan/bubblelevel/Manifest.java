/*
 * Exposes one permission name as a constant string, grouped under a nested class.
 */
package com.evdaren.alan.bubblelevel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.bubblelevel.permission.C2D_MESSAGE";
    }
}
