/*
 * Orders XmlBeans by a string key built from path and friendly name, and keys objects of any other
 * type by their toString. One shared instance is created lazily by getInstance, since the
 * constructor is private.
 */
package com.briberia.monako.data.pojos;

import java.util.Comparator;

public class XmlBeanPathNameComparator implements Comparator {

    private XmlBeanPathNameComparator() {

    }

    private static XmlBeanPathNameComparator instance = null;

    public int compare(Object arg0, Object arg1) {
        String pathNameValueOfElem0 = null;
        String pathNameValueOfElem1 = null;

        if (arg0 instanceof XmlBean) {
            XmlBean elem0 = (XmlBean)arg0;

            // A null, empty or "/" path yields the bare name, so path "/" with name "b" keys as
            // "b", while path "/a" with name "b" keys as "/a/b".
            if ((elem0.getPath() == null) || (elem0.getPath().length() == 0) || elem0.getPath().equals("/")) {
                pathNameValueOfElem0 = elem0.getFriendlyName();
            } else {
                pathNameValueOfElem0 = elem0.getPath() + "/" + elem0.getFriendlyName();
            }
        } else {
            pathNameValueOfElem0 = arg0.toString();
        }

        if (arg1 instanceof XmlBean) {
            XmlBean elem1 = (XmlBean)arg1;

            if ((elem1.getPath() == null) || (elem1.getPath().length() == 0) || elem1.getPath().equals("/")) {
                pathNameValueOfElem1 = elem1.getFriendlyName();
            } else {
                pathNameValueOfElem1 = elem1.getPath() + "/" + elem1.getFriendlyName();
            }
        } else {
            pathNameValueOfElem1 = arg1.toString();
        }

        // String.compareTo is lexicographic and case-sensitive, so "B" sorts before "a".
        return pathNameValueOfElem0.compareTo(pathNameValueOfElem1);
    }

    public static XmlBeanPathNameComparator getInstance() {

        if (instance == null) {
            instance = new XmlBeanPathNameComparator();
        }

        return instance;
    }
}
