/*
 * Gives the app's C2D_MESSAGE permission name as a constant for code that needs it.
 */
package com.gmail.veesapplications.arganatural;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE
                = "com.gmail.veesapplications.arganatural.permission.C2D_MESSAGE";
    }
}
