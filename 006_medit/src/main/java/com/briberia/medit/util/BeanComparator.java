/*
 * Orders Beans and other objects by reducing each one to a string and handing the two strings to
 * the inherited compare. A Bean becomes "path/friendlyName", or just its friendly name when the
 * path is null, empty or "/". Any other object becomes its toString(). Beans and plain strings can
 * therefore be mixed in one sorted collection.
 */
package com.briberia.medit.util;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.monako.data.bean.Bean;

public class BeanComparator extends NumericalStringComparator {

    public int compare(Object o1, Object o2) {
        String firstName;
        if (o1 instanceof Bean) {
            Bean bean = (Bean)o1;
            // Example: path "/a" with name "b" gives "/a/b", while path "/" with name "b" gives
            // "b". This avoids producing "//b".
            if ((bean.getPath() != null) && (bean.getPath().length() > 0) && !bean.getPath().equals("/"))
                firstName = bean.getPath() + "/" + bean.getFriendlyName();
            else firstName = bean.getFriendlyName();
        } else firstName = o1.toString();

        String secondName;
        if (o2 instanceof Bean) {
            Bean bean = (Bean)o2;
            if ((bean.getPath() != null) && (bean.getPath().length() > 0) && !bean.getPath().equals("/"))
                secondName = bean.getPath() + "/" + bean.getFriendlyName();
            else secondName = bean.getFriendlyName();
        } else secondName = o2.toString();

        return super.compare(firstName, secondName);
    }
}
