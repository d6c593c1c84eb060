package com.jalnoren.plugin.default_page;

public final class R {
    private R() {}
}
