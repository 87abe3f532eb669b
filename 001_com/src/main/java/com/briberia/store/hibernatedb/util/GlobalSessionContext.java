/*
 * Keeps one shared Hibernate session per context instance: currentSession opens a session from the
 * factory on first use and returns that same session until it is found closed, then opens a
 * replacement. Each new session has auto-flush and auto-close off, uses the factory's configured
 * connection release mode, and has flush mode NEVER. The protected hooks supply those open
 * options.
 */
package com.briberia.store.hibernatedb.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.ConnectionReleaseMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.classic.Session;
import org.hibernate.context.CurrentSessionContext;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * Use a single session per store instance.
 */
public class GlobalSessionContext implements CurrentSessionContext
{

    private static final long serialVersionUID = -7994458633441650620L;

    private static final Log log = LogFactory.getLog( GlobalSessionContext.class );

    protected final SessionFactoryImplementor factory;
    /**
     * Null until the first currentSession call.
     */
    private Session globalSession = null;

    public GlobalSessionContext( SessionFactoryImplementor factory )
    {
        this.factory = factory;
    }

    public Session currentSession() throws HibernateException
    {
        if (globalSession == null || !globalSession.isOpen())
        {
            log.info("OPENING A NEW SESSION!");
            // The null connection lets the session obtain connections from the factory's provider.
            globalSession = factory.openSession(null,isAutoFlushEnabled(), isAutoCloseEnabled(), getConnectionReleaseMode() );
            log.debug( "Disabling automatic flushing of the Session" );
            // With NEVER, changes reach the database only when the caller flushes explicitly.
            globalSession.setFlushMode( FlushMode.NEVER );
        }
        return globalSession;
    }

    protected boolean isAutoCloseEnabled()
    {
        return false;
    }

    protected boolean isAutoFlushEnabled()
    {
        return false;
    }

    /**
     * Subclasses can override these hooks to change how new sessions are opened.
     */
    protected ConnectionReleaseMode getConnectionReleaseMode()
    {
        return factory.getSettings().getConnectionReleaseMode();
    }

}
