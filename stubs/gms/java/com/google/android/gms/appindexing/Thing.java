package com.google.android.gms.appindexing;

import android.net.Uri;

/*
 * Stand-in for Google Play services' app indexing Thing, not the real library: the page an
 * indexing Action is about.
 */
public final class Thing {
    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return name + " " + url;
    }

    public static final class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
