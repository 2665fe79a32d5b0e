/*
 * A single-method test that decides whether an object of type T is kept in a filtered list.
 */
package com.solvolix.expotecshell.common.collections_filters;

public interface Filter<T> {
    public boolean isMatch(T obj);
}
