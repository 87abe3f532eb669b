/*
 * A generic accept predicate, with a raw ACCEPT_ALL constant that accepts every value.
 */
package com.briberia.commons.util.filter;

public interface Filter<V> {
    boolean accept(V value);
    public static final Filter ACCEPT_ALL = new Filter() {
        public boolean accept(Object value) {
            return true;
        }
    };    
}
