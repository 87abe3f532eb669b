/*
 * Stands in as a Writer that never sends anything to hardware: every write or execute only logs a
 * warning, when warn logging is enabled, naming the command it received. Byte-buffer writes try to
 * decode the buffer back into a command for that message, PCode calls pass through that path, and
 * script execution logs without decoding.
 */
package com.briberia.monako.data.spi.local;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.PCodeScript;
import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.CommandExecutorException;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NullWriter implements Writer {

    private static Log log = LogFactory.getLog(NullWriter.class);

    public void close()  {
    }
    
    public void write(ByteBuffer binary) throws WriterException {

        if (log.isWarnEnabled()){
            // try to convert the command into human readable form
            String commandText = "INVALID";
            
            // A null buffer, or one that fails to decode, is reported as INVALID instead of
            // failing the call.
            if (binary != null){
                try {
                    // Only the first command decoded from the buffer is shown in the warning.
                    commandText = PCodeHelper.reverseBinary(binary)[0].toCommandLineString();

                } catch (UnknownOpcodeException e) {
                    // the command text stays INVALID
                    e.printStackTrace();

                } catch (ParsingErrorException e) {
                    // the command text stays INVALID
                    e.printStackTrace();

                }
            }
            
            log.warn("Trying to write command " + commandText + " with the null writer. The application was probably unable to find a valid instance of a writer");
        }
    }

    public void write(PCode command) throws WriterException {

        // A null command is ignored without any log.
        if (null != command){
            write(command.getBinary());
        }
    }

    public void execute(PCode command) throws CommandExecutorException {

        // A WriterException from the write path is rethrown as ClassCastException, which is
        // unchecked and not a CommandExecutorException, so callers catching the latter will not
        // see it.
        try{
            write(command);
        }catch(WriterException writerException){
            throw new ClassCastException("Unable to write command");
        }

    }

    public void execute(ByteBuffer binary) throws CommandExecutorException {

        try{
            write(binary);
        }catch(WriterException writerException){
            throw new ClassCastException("Unable to write command");
        }
    }

    public void execute(PCodeScript script) throws CommandExecutorException {
        if (log.isWarnEnabled()) {
            log.warn("Trying to write a command script with the null writer. The application was probably unable to find a valid instance of a writer");
        }
    }
}
