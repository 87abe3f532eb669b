package com.briberia.monako.data.bean.streaming.configbean;

/**
 * A stream configuration received from a service at an url.
 */
public interface IControlServiceBean {

    /**
     * Each implementation defines this url; nothing here checks its form.
     */
    String getUrl();
}
