package com.branetra.WordSearch;

public final class R {
}
