package com.briberia.medit.plugins.source;

import com.briberia.monako.data.bean.channel.LevelBean;

/**
 * Wrapper of a LevelBean that exposes its friendly name, data type and
 * sequence number as bean properties.
 */
public class LevelBeanAdapter {

    private LevelBean bean;

    /**
     * Creates a new <code>LevelBeanAdapter</code> instance.
     */
    public LevelBeanAdapter(LevelBean bean) {
        // Checked only when assertions are enabled; otherwise a null bean fails on the first
        // delegated call.
        assert bean != null;
        this.bean = bean;
    }

    /**
     * Returns the level bean friendly name.
     */
    public String toString() {
        return bean.getFriendlyName();
    }

    /**
     * @return Friendly name
     */
    public String getFriendlyName() {
        return bean.getFriendlyName();
    }

    public void setFriendlyName(String friendlyName) {
        bean.setFriendlyName(friendlyName);
    }

    public LevelBean getLevelBean() {
        return bean;
    }

    public String getDataType() {
        return bean.getDataType();
    }

    public int getSequence() {
        return bean.getSequence();
    }
}
