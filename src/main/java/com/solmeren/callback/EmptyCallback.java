package com.solmeren.callback;

/**
 * Declares no methods, so any class can implement it without extra work.
 */
public interface EmptyCallback {
    // Marker Interface
}
