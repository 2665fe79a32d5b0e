/*
 * A contact action that is built with its data up front and run later by calling execute.
 */
package com.solvolix.expotecshell.common.contact_commands;

public interface ContactCommand {
    void execute();
}
