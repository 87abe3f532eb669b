package com.briberia.monako.command.spi;

import java.nio.ByteBuffer;

/**
 * Executes binary commands on the devices of the host it runs on.
 */
public interface CommandProcessor {

    /**
     * Takes the command or commands encoded in the buffer; a command that fails raises
     * CommandExecutorException.
     */
    void execute(ByteBuffer binary) throws CommandExecutorException;

    /**
     * Releases what the processor holds. The local processor holds nothing.
     */
    void close();
}
