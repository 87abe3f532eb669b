package com.briberia.icontrol.common.gui.treetable;

/**
 * A three-state value of a table cell: 0 off, 1 on, anything else mixed.
 */
public class Ternary {

    private final int value;

    /**
     * Any int is accepted; everything other than 0 and 1 counts as mixed.
     */
    public Ternary(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
