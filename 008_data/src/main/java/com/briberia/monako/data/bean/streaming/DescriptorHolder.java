package com.briberia.monako.data.bean.streaming;

import java.util.List;

/**
 * A part of a transport stream that carries MPEG descriptors.
 */
public interface DescriptorHolder {

    /**
     * The beans in this package return their own list, not a copy, so changes made through it
     * change the bean.
     */
    List<DescriptorBean> getDescriptors();
}
