/*
 * Receives each task's outcome; BaseProgressTask wraps results in a ValueHolder.
 */
package com.solmeren.callback;

import com.solmeren.values.ValueHolder;

public interface TaskCallback {
    public void onTaskResult(ValueHolder result);
}
