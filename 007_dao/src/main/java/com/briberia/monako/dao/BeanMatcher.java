package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;

/**
 * Interface used to restrict the beans to those accepted by the accept method
 */
public interface BeanMatcher {
    /**
     * determines if a bean is accepeted or not
     *
     * @param bean the bean to test
     * @return true/false indicating if the bean is acceted or not
     */
    boolean accept(Bean bean);
}
