/*
 * Opens a web address in an app the user picks, first adding a scheme when the stored address has
 * none. Null arguments are rejected in the constructor.
 */
package com.solvolix.expotecshell.common.contact_commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebsiteContactCommand implements ContactCommand {

    private Context context;
    private String websiteUrl;

    public WebsiteContactCommand(Context context, String websiteUrl) throws Exception {
        nullCheck(context, "context");
        nullCheck(websiteUrl, "websiteUrl");

        this.context = context;
        this.websiteUrl = websiteUrl;
    }

    @Override
    public void execute() {
        // The URL gets its scheme before parsing, so a bare host name still gives an address that
        // a browser can open.
        Uri url = Uri.parse(formatUrl(websiteUrl));
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, url), "Open with");
        this.context.startActivity(intent);
    }

    private void nullCheck(Object object, String objectName) throws Exception {
        if(object == null) {
            throw createBadArgException("The" + objectName + " provided to " + this.getClass().getSimpleName() + " is NULL");
        }
    }

    private Exception createBadArgException(String reason) {
        return new IllegalArgumentException(reason);
    }

    private String formatUrl(String url) {

        if(url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }
}
