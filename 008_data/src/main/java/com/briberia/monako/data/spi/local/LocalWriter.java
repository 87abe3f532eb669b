package com.briberia.monako.data.spi.local;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.PCodeScript;
import com.briberia.monako.command.spi.CommandExecutorException;
import com.briberia.monako.command.spi.CommandProcessor;
import com.briberia.monako.command.spi.CommandProcessorFactory;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import java.nio.ByteBuffer;

/**
 * Command executor for binary commands that are suposed to be executed locally.
 *
 */
public final class LocalWriter
    implements Writer {

    private final CommandProcessor processor;

    LocalWriter() {
        // The processor is fetched once at construction; close() hands that same processor to
        // close.
        this.processor = CommandProcessorFactory.getCommandProcessor();
    }

    public void close() {
        this.processor.close();
    }

    /**
     * Executes a binary command to the hardware. Note that the  method is a synonym of execute( binary );
     *
     * @param command to be executed
     * @throws com.briberia.monako.data.spi.WriterException
     */
    public void write(ByteBuffer command)
        throws WriterException {

        try {
            execute(command);
        } catch(CommandExecutorException commandExecutorException) {
            // Both write methods turn executor failures into WriterException so callers of the
            // Writer interface see a single failure type.
            throw new WriterException("Unable to execute binary PCODE: ", commandExecutorException);
        }
    }

    /**
     * Executes a command to the hardware.
     *
     * @param command to be written
     * @throws com.briberia.monako.data.spi.WriterException
     */
    public void write(PCode command)
        throws WriterException {
        if(null != command) {
            write(command.getBinary());
        }
    }

    /**
     * Executes a binary command to the hardware
     *
     * @param binary command content to be written
     * @throws com.briberia.monako.command.spi.CommandExecutorException when something goes wrong.
     */
    public void execute(ByteBuffer binary)
        throws CommandExecutorException {

        // A null command is silently skipped and nothing reaches the processor.
        if(null != binary) {
            this.processor.execute(binary);
        }
    }

    /**
     * Executes a command to the hardware.
     *
     * @param command to be written
     * @throws com.briberia.monako.command.spi.CommandExecutorException when something goes wrong.
     */
    public void execute(PCode command)
        throws CommandExecutorException {
        if(null != command) {
            execute(command.getBinary());
        }
    }

    /**
     * Executes a command script to the hardware.
     *
     * @param script commands to be written
     * @throws com.briberia.monako.command.spi.CommandExecutorException when something goes wrong.
     */
    public void execute(PCodeScript script) throws CommandExecutorException {
        if(null != script) {
            execute(script.getBinary());
        }
    }
}
