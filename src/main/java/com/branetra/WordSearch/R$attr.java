package com.branetra.WordSearch;

/**
 * No attribute ids are declared for this package, so the class has no members.
 */
public final class R$attr {
}
