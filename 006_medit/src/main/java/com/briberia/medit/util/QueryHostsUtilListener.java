/*
 * Callback interface told when a host is added, changed, or removed by id.
 */
package com.briberia.medit.util;

public interface QueryHostsUtilListener
{
    public void hostChanged( QueryHostsUtil.Host host );

    public void hostAdded( QueryHostsUtil.Host host );

    public void hostRemoved( String id );
}
