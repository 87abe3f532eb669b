/*
 * Declares a content comparison kept separate from equals(Object).
 */
package com.briberia.monako.data.bean;

public interface BasicBean {

    public boolean contentIsEqual(Object obj);
}
