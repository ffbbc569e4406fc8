package com.solmeren.values;

/**
 * A task result handed to TaskCallback: the value, whether the task succeeded, and the id of the
 * task that produced it.
 */
public class ValueHolder {
    Object value;
    boolean flag;
    int count;

    public ValueHolder(Object value, boolean flag, int count) {
        this.value = value;
        this.flag = flag;
        this.count = count;
    }

    public Object getValue() {
        return this.value;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public int getCount() {
        return this.count;
    }
}
