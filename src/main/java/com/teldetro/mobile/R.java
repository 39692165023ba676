package com.teldetro.mobile;

public final class R {
    private R() {
    }
}
