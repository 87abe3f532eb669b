package com.briberia.monako.command.spi;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.PCodeScript;

import java.nio.ByteBuffer;

/**
 * Executes commands, given in binary form, as pcodes or as scripts.
 */
public interface CommandExecutor {

    /**
     * Each form reports its failure as the checked CommandExecutorException.
     */
    void execute(ByteBuffer binary) throws CommandExecutorException;

    void execute(PCode command) throws CommandExecutorException;

    void execute(PCodeScript script) throws CommandExecutorException;
}
