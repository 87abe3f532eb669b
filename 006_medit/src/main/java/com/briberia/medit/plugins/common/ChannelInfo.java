/*
 * Mutable holder for one channel's URI, replaceable through setURI or the public field.
 */
package com.briberia.medit.plugins.common;

import java.net.URI;

public class ChannelInfo {

    public URI uri;

    public ChannelInfo(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public void setURI(URI uri) {
        this.uri = uri;
    }
}
