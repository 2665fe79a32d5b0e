/*
 * Gives entities the string key EntityDataByIdAccessor uses to find them.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

public interface IDable {

    String getId();
}
