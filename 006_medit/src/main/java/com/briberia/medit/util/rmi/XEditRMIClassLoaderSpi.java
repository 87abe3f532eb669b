package com.briberia.medit.util.rmi;

import com.briberia.medit.persistence.dao.DAOGateway;

import java.net.MalformedURLException;
import java.rmi.server.RMIClassLoaderSpi;

import sun.rmi.server.LoaderHandler;

/**
 * Implementation of <code>RMIClassLoaderSpi</code> that delegates to the default
 * loader handler and adds the remote file server to class annotations.
 */
public class XEditRMIClassLoaderSpi extends RMIClassLoaderSpi {

    /**
     * {@inheritDoc}
     */
    @Override

    public Class loadClass(String codeBase,
                           String name, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException{

        // Loading is delegated unchanged. Only the annotation is altered.
        return LoaderHandler.loadClass(codeBase, name, defaultLoader);
    }

    /**
     * {@inheritDoc}
     */
    @Override

    public Class loadProxyClass(String codeBase,
                                String[] interfaces,
                                ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException{

        return LoaderHandler.loadProxyClass(codeBase, interfaces, defaultLoader);
    }

    /**
     * {@inheritDoc}
     */
    @Override

    public ClassLoader getClassLoader(String codeBase)
            throws MalformedURLException {      //TODO lets cache this sometime
        // No caching, so every call goes back to LoaderHandler.
        return LoaderHandler.getClassLoader(codeBase);
    }

    /**
     * {@inheritDoc}
     */
    @Override

    public String getClassAnnotation(Class<?> cl) {

        String annotation = LoaderHandler.getClassAnnotation(cl);

        // When a remote address is set, the jar URL on that host is appended to the codebase
        // annotation. Annotations are space-separated URL lists, so the jar is added as one more
        // entry, or becomes the whole annotation when there was none.
        if (DAOGateway.getRemoteKxIp() != null) {
            /** every time the java.rmi system wants to figure out the codebase of a specific
             * class, we append the fileserver (if we have remote connection with a kayenne)
             */
            String fileServer = "http://" + DAOGateway.getRemoteKxIp() + "/lib/sdm-dl.jar";

            if (annotation == null) {
                annotation = fileServer;
            } else {
                annotation = annotation + " " + fileServer;
            }
        }

        return annotation;
    }
}
