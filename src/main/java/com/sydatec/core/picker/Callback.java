/*
 * Receives the values a request settles with; Promise calls it with a single value.
 */
package com.sydatec.core.picker;

public interface Callback {
    void invoke(Object... objects);
}
