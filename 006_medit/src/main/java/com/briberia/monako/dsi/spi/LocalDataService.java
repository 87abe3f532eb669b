package com.briberia.monako.dsi.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.entity.AbstractUserData;
import com.briberia.monako.data.entity.impl.ChannelDataImpl;

import java.net.URI;

/**
 * Data service over the bean database: a bean URI (as made by the bean URI encoder) names a bean,
 * which is read and handed to the listener as user data when the listener is bound. Channels are
 * the user data served. The database sends no change of its own, so a bound listener is called
 * once, at binding, and unbinding has nothing to stop.
 */
class LocalDataService implements DataServiceInterface {

    public void bindListener(URINode uri, DataListener listener, DataClassEnum dataClass) throws DataServiceException {
        // Only channel data is served; any other class throws before the URI is read.
        if (dataClass != DataClassEnum.CHANNEL) {
            throw new DataServiceException("The local data service serves no " + dataClass + " data");
        }
        URI beanUri = uri.toURI();
        BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
        BeanClassEnum beanClass = encoder.getBeanType(beanUri);
        String uuid = encoder.getBeanUUID(beanUri);
        // A URI of another bean type, or one without a UUID, throws here.
        if (beanClass != BeanClassEnum.CHANNEL || uuid == null) {
            throw new DataServiceException(uri + " names no channel");
        }
        AbstractUserData data;
        try {
            // Any failure in reading or wrapping the bean is rethrown with its cause.
            Bean bean = DAOManager.getFactory().getBeanDAO(beanClass).retrieve(uuid);
            data = new ChannelDataImpl(uri, uuid, null, null);
            data.setBean(bean);
        } catch (Exception e) {
            throw new DataServiceException("Cannot read the channel " + uri, e);
        }
        // Outside the try, so an exception from the listener is not reported as a read failure;
        // the listener runs before bindListener returns.
        listener.handle(data, null);
    }

    public void unBindListener(URINode uri, DataListener listener) throws DataServiceException {
    }
}
