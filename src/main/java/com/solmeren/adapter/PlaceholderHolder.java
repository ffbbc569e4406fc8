/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solmeren.adapter;

class PlaceholderHolder {
}
