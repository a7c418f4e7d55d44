package com.branetra.WordSearch;

/**
 * Holds the string ids. Only app_name is declared here, in type 0x03.
 */
public final class R$string {
    public static final int app_name=0x7f030000;
}
