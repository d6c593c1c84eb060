package com.ralbetec.jalnoren.cloudstorage.android;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name=2131820585;
        public static final int cloudstorage_app_name=2131820611;
    }
}
