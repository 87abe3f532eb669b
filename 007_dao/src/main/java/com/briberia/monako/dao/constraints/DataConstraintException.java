package com.briberia.monako.dao.constraints;

import com.briberia.monako.data.bean.Bean;

/**
 * Exception that is thrown if any data constraint isn't fulfilled
 */
public class DataConstraintException extends Exception {

    private DataConstraintErrorEnum error;
    private Bean bean;

    /**
     * Create DataConstraintException with an error and a bean
     * 
     * @param error
     * @param bean
     */
    public DataConstraintException(DataConstraintErrorEnum error, Bean bean) {
        // This constructor leaves the cause null and is used for plain constraint violations
        // rather than reflection failures.
        this(error, bean, null);
    }

    /**
     * Create DataConstraintException with an error, a bean and a nested exception
     * 
     * @param error
     * @param bean
     * @param e
     */
    public DataConstraintException(DataConstraintErrorEnum error, Bean bean, Throwable e) {
        // The message is the error's name, so error must not be null or construction throws a
        // NullPointerException.
        super(error.getName(), e);
        this.error = error;
        this.bean = bean;
    }

    /**
     * Returns the error type for this exception
     * 
     * @return DataConstraintErrorEnum
     */
    public DataConstraintErrorEnum getError() {
        return error;
    }

    /**
     * Returns the bean attached to this exception
     * 
     * @return A Bean or null if not attached to a bean.
     */
    public Bean getBean() {
        return bean;
    }
}
