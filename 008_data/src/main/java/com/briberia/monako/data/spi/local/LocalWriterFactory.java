package com.briberia.monako.data.spi.local;

import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton Factory for redirecting commands to the local devicewares.
 */
public final class LocalWriterFactory implements WriterFactory {

    private static Log log = LogFactory.getLog(LocalWriterFactory.class);

    private static LocalWriterFactory instance = null;
    /**
     * A single shared writer is built on the first call to newWriter() and reused after that.
     */
    private Writer writer = null;
    private static ResourceBundle writerBundle = null;
    private static Map writerCache = new Hashtable();

    /** Private constructor----<code>Singleton</code> pattern implementation */
    private LocalWriterFactory(){
        super();
    }

    public static LocalWriterFactory getInstance(){
        // Unsynchronized lazy creation; the bundle is loaded only once, together with the first
        // instance.
        if (instance == null){
            instance = new LocalWriterFactory();

            try {
                // A missing bundle is allowed: newWriter(String) then always returns null.
                writerBundle = ResourceBundle.getBundle("miranda-monako-data-writer-bundle");
            } catch (MissingResourceException e) {
                // we do nothing; this means we will only ever be able to call newWriter()
                writerBundle = null;
            }
        }
        
        return instance;
    }

    public Writer newWriter() {
        if (writer == null){
            try {
                writer = new LocalWriter();
            }
            catch (Exception e) {
                String errorMessage = "Unable to create local writer: " + e.getMessage();
                log.error(errorMessage);
                // Construction failures, including Errors, are rethrown as IllegalStateException
                // and the cause is kept only in the log.
                throw new IllegalStateException(errorMessage);
            } catch (Error e) {
                String errorMessage = "Got an error while creating the local writer: " + e.getMessage();
                log.error(errorMessage);
                throw new IllegalStateException(errorMessage);
            }
        }

        return writer;
    }

    /**
     * Generates a new instance of a writer based on the key
     * (using the writerBundle).
     *
     * Called by the newWriter(String key) method.
     *
     * @param key
     * @return the created writer, or a NullWriter if it could not be created
     */
    private synchronized Writer createKeyedWriter(String key) {
        // The NullWriter fallback means callers get a writer even when the class cannot be loaded
        // or instantiated.
        Writer newWriter = new NullWriter();

        if ((key != null) && (writerBundle != null)) {
            // getString throws MissingResourceException for an unknown key; that exception is not
            // caught here.
            String className = writerBundle.getString(key);

            try {
                Class writerClass = Class.forName(className);
                try {
                    newWriter = (Writer) writerClass.newInstance();
                }
                catch(IllegalAccessException illegalAccessException) {
                    if(log.isErrorEnabled()) {
                        log.error( "Unable to create writer class with name " + className + ". Using a default stub", illegalAccessException );
                    }
                }
            }
            catch(ClassNotFoundException classNotFoundException) {
                if(log.isErrorEnabled()) {
                    log.error( "Unable to find writer class with name " + className + ". Using a default stub", classNotFoundException );
                }
            }
            catch(InstantiationException instantiationException) {
                if(log.isErrorEnabled()) {
                    log.error( "Unable to create writer class with name " + className + ". Using a default stub", instantiationException );
                }
            }
        }

        return newWriter;
    }

    /**
     * Gets a type-based writer.
     *
     * @param key A type pointing to the writer
     * @return null if the key or the writer bundle is missing, otherwise the cached or newly created writer.
     */
    public Writer newWriter(String key) {
        Writer result = null;

        if ((key != null) && (writerBundle != null)) {
            // The cache check runs outside the lock, so two threads can each create a writer for
            // one key and the last put wins.
            Object o = writerCache.get(key);

            if (o != null) {
                result = (Writer) o;
            } else {
                result = createKeyedWriter(key);
                // createKeyedWriter never returns null, so fallback NullWriters are cached too and
                // the class is not retried.
                if (result != null) {
                    writerCache.put(key, result);
                }
            }
        }

        return result;
    }
}
