package com.briberia.monako.command.spi;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gives the processor of the commands meant for the local host.
 * <p>
 * The local card drivers exist only on a frame; on any other host the processor checks each
 * command against the dictionary and logs it, so a malformed command still fails as it would on
 * the frame.
 */
public final class CommandProcessorFactory {

    private static final Log log = LogFactory.getLog(CommandProcessorFactory.class);

    /**
     * One stateless instance serves every caller, so getCommandProcessor always returns the same
     * object.
     */
    private static final CommandProcessor processor = new CommandProcessor() {

        public void execute(ByteBuffer binary) throws CommandExecutorException {
            try {
                // Decoding a duplicate leaves the caller's buffer position and limit as they were.
                // Every command is decoded before any is logged, so a bad command logs none of
                // them.
                for (PCode pcode : PCodeHelper.reverseBinary(binary.duplicate())) {
                    log.info("Local command (no card driver on this host): " + pcode.toCommandLineString());
                }
            } catch (UnknownOpcodeException e) {
                // Both decoding failures surface as the one checked exception, with the cause
                // kept.
                throw new CommandExecutorException("Cannot execute command", e);
            } catch (ParsingErrorException e) {
                throw new CommandExecutorException("Cannot execute command", e);
            }
        }

        // Nothing to release: the processor only logs.
        public void close() {
        }
    };

    private CommandProcessorFactory() {
    }

    public static CommandProcessor getCommandProcessor() {
        return processor;
    }
}
