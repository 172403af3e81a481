package com.lantania;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lantania.mm.permission.C2D_MESSAGE";
    }
}
