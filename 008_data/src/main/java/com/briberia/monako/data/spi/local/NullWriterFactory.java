/*
 * Hands out one shared NullWriter to every caller through a lazily created singleton factory; the
 * keyed writer lookup is not offered and throws instead.
 */
package com.briberia.monako.data.spi.local;

import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterFactory;

public class NullWriterFactory implements WriterFactory {

    private static NullWriterFactory instance;
    /**
     * Created once per class load, so every newWriter call returns this same instance.
     */
    private static final Writer NULL_WRITER = new NullWriter();

    /** Private constructor----<code>Singleton</code> pattern implementation */
    private NullWriterFactory() {
        super();
    }

    public static NullWriterFactory getInstance() {
        if (instance == null) {
            instance = new NullWriterFactory();
        }

        return instance;
    }

    public Writer newWriter() {

        return NULL_WRITER;
    }

    public Writer newWriter(String type) {

        throw new UnsupportedOperationException("newWriter(String) is not supported on a NullWriterFactory; only newWriter()");
    }
}
