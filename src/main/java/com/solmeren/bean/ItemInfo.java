/*
 * Mutable holder of a value string, a label string and an int index.
 */
package com.solmeren.bean;

public class ItemInfo {
    public String value;
    public String label;
    public int index;
}
