/*
 * Creates Writers, either the default one or one for a given string id.
 */
package com.briberia.monako.data.spi;

public interface WriterFactory {
    
    final static String WRITER_BUNDLE_NAME = "miranda-monako-data-writer-bundle";
    
    Writer newWriter();
    
    Writer newWriter(String id);
}
