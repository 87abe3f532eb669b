/*
 * Turns each java.util.logging record into text: one line of timestamp, level name, source class
 * and method, and message, then the thrown exception and one tab-indented line per stack frame
 * when present.
 */
package com.briberia.rcp2.loggingUtils;

import java.sql.Timestamp;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Converts java.util.logging.LogRecord to Strings
 */
public class LoggingFormatter extends Formatter {
	
	public String format(LogRecord rec){
        // The whole build holds this formatter's monitor, so concurrent calls on one instance run
        // one at a time.
        synchronized(this){
                //let's Create readable variables for the logging format
                long time               =   rec.getMillis();
                Timestamp date          =   new Timestamp(time);
                Level level                     =   rec.getLevel();
                // Source class or method may be null; concatenation then prints "null".
                String sClsName         =   rec.getSourceClassName();
                String sMethName        =   rec.getSourceMethodName();
                // The raw message is used, so any parameters are not substituted into it.
                String mesg                     =   rec.getMessage();
                Throwable thrown        =   rec.getThrown();
               
                //the actual format
                String stringToReturn   =   date.toString() + ": " + level.getName() + ": " +
                                                                        sClsName + "." + sMethName + "; " + mesg + "\n";
               
                //when a throwable or exception was thrown
                if(thrown != null){
                        stringToReturn = stringToReturn + thrown.toString() + "\n";
                       
                        for(StackTraceElement ste : thrown.getStackTrace()){
                                // Each frame prints like "\tcom.x.Foo.bar (42)"; only the top
                                // throwable's frames appear, not its causes.
                                stringToReturn = stringToReturn + "\t" + ste.getClassName() + "." + ste.getMethodName() + " (" + ste.getLineNumber() + ")\n";
                        }
                }
               
                return stringToReturn;
        }
	}
	
}
