/*
 * Opens the phone dialer with a given number already entered. Null arguments are rejected when the
 * command is built.
 */
package com.solvolix.expotecshell.common.contact_commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneContactCommand implements ContactCommand {

    private Context context;
    private String phoneNumber;

    public PhoneContactCommand(Context context, String phoneNumber) throws Exception {
        nullCheck(context, "context");
        nullCheck(phoneNumber, "phoneNumber");

        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    private void nullCheck(Object object, String objectName) throws Exception {
        if(object == null) {
            throw createBadArgException("The" + objectName + " provided to " + this.getClass().getSimpleName() + " is NULL");
        }
    }

    private Exception createBadArgException(String reason) {
        return new IllegalArgumentException(reason);
    }

    @Override
    public void execute() {
        // ACTION_DIAL only fills in the number; the user must still press call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // The number is placed after the "tel:" scheme, so "555-0100" becomes "tel:555-0100".
        callIntent.setData(Uri.parse("tel:"+this.phoneNumber));
        this.context.startActivity(callIntent);
    }
}
