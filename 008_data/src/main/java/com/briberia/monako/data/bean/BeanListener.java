package com.briberia.monako.data.bean;

/**
 * Interface for listeners able to handler events raised when a bean is updated.
 *
 */
public interface BeanListener {

    /**
     * Callback method invoked when the bean has been updated.
     *
     * @param bean the new, updated bean. 
     */
    public void update(Bean bean);
}
