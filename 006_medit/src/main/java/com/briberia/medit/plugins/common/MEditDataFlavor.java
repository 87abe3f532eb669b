/*
 * DataFlavor that can carry an arbitrary user object and equals another MEditDataFlavor whenever
 * the human-presentable names match, ignoring class and MIME type; against any other object it
 * falls back to DataFlavor equality.
 */
package com.briberia.medit.plugins.common;

import java.awt.datatransfer.DataFlavor;

public class MEditDataFlavor extends DataFlavor {
    Object userObj;

    public MEditDataFlavor(Class representationClass, String humanPresentableName) {
        super(representationClass, humanPresentableName);
    }

    public void setUserObject(Object obj) {
        userObj = obj;
    }

    public Object getUserObject() {
        return userObj;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MEditDataFlavor) {
            MEditDataFlavor other = (MEditDataFlavor) o;
            if (getHumanPresentableName().equals(other.getHumanPresentableName())) {
                result = true;
            }
        }
        else {
            result = super.equals(o);
        }
        return result;
    }
}
