package com.solvolix.expotecshell.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a browser-ready URL from a domain and any number of path parts.
 */
public class UrlByParts {

    private final String domain;
    /**
     * Parts keep the order they were added in, duplicates included.
     */
    private final List<String> parts = new ArrayList<String>();

    public UrlByParts(String domain) {
        this.domain = domain;
    }

    public void addPart(String part) {
        parts.add(part);
    }

    /**
     * The parts are joined with single slashes, then the whole is formatted for the browser, which
     * adds "http://" when no scheme is given. With no parts this is just the formatted domain.
     */
    public String getFullUrl() {
        String url = domain;
        for (String part : parts) {
            // Parts are joined left to right, in the order they were added.
            url = CommonLogic.concatUrlSafe(url, part);
        }
        return CommonLogic.formatURLForBrowser(url);
    }
}
