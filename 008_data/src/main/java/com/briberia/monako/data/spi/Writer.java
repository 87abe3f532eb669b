/*
 * Command executor that also writes raw ByteBuffer contents or PCode commands, reporting failures
 * as WriterException, and can be closed.
 */
package com.briberia.monako.data.spi;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.spi.CommandExecutor;

import java.nio.ByteBuffer;

public interface Writer extends CommandExecutor {

    void write(ByteBuffer buffer) throws WriterException;

    void write(PCode pcode) throws WriterException;
    
    void close();

}
