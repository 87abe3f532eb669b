/*
 * Contract for the KX gateway client: sends layout changes, reads parameter and system property
 * values, and tests reachability of the gateway.
 */
package com.briberia.medit.util.kxgateway;

import com.briberia.monako.data.bean.head.HeadBean;

import java.util.Set;

public interface KxGatewayInterface {

    void dispatchLoadLayout(final String folder, final String layout);

    void dispatchLoadLayout(final String folder, final String layout, final Set<HeadBean> heads);

    String getParameterInfo(String key);

    String getSystemProperty(String key);

    boolean connect();

    boolean isAvailable();
}
