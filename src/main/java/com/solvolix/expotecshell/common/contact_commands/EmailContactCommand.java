/*
 * Opens the user's choice of mail app with a message already addressed to one recipient and given
 * a fixed subject and body. The context and address are checked in the constructor, so execute can
 * use them without further checks.
 */
package com.solvolix.expotecshell.common.contact_commands;

import android.content.Context;
import android.content.Intent;

public class EmailContactCommand implements ContactCommand {

    private Context context;
    private String emailAddress;

    /**
     * A null context or address throws IllegalArgumentException here, before any field is set.
     */
    public EmailContactCommand(Context context, String emailAddress) throws Exception {
        nullCheck(context, "context");
        nullCheck(emailAddress, "emailAddress");

        this.context = context;
        this.emailAddress = emailAddress;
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
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipient addresses.
        String[] emails = {emailAddress, ""}; // email address is at 0
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Info");
        // The body is a template of lines the user fills in before sending.
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please send more information to: \n" +
                "Enter Name\n" +
                "Enter Phone\n" +
                "Enter Comments");
        emailIntent.setType("text/plain");
        // Wrapping the intent in a chooser makes the system ask which app to use each time.
        this.context.startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
    }
}
