package com.evdatra;

public final class Manifest {
    public static final class permission {
        /**
         * The name is prefixed with the app package, as C2D messaging requires.
         */
        public static final String C2D_MESSAGE="com.evdatra.permission.C2D_MESSAGE";
    }
}
