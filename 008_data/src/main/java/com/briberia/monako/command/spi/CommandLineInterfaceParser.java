package com.briberia.monako.command.spi;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.PCodeHelper;

/**
 * Parses the text form of a command: its name then all its parameters, separated by blanks, e.g.
 * "SET_DEVICE_REGISTER 3 2 17 1". Numbers are decimal, or hexadecimal with a 0x prefix.
 */
public final class CommandLineInterfaceParser {

    private static final CommandLineInterfaceParser instance = new CommandLineInterfaceParser();

    private CommandLineInterfaceParser() {
    }

    public static CommandLineInterfaceParser getInstance() {
        return instance;
    }

    public PCode parse(String commandLine) throws ParsingErrorException {
        // Null gives no tokens and a blank line a single empty token; both end as an unknown
        // command.
        String[] tokens = commandLine == null ? new String[0] : commandLine.trim().split("\\s+");
        Class<? extends PCode> pcodeClass = tokens.length == 0 ? null : PCodeHelper.getPCodeClass(tokens[0]);
        if (pcodeClass == null) {
            throw new ParsingErrorException("Unknown command in '" + commandLine + "'");
        }
        PCode pcode;
        try {
            pcode = PCodeFactory.getInstance().newPCode(pcodeClass);
        } catch (InvalidCommandClassInterface e) {
            throw new ParsingErrorException("Cannot create command " + tokens[0], e);
        }
        // The parameter count must match exactly; none has a default.
        if (tokens.length - 1 != pcode.getParameterCount()) {
            throw new ParsingErrorException(tokens[0] + " takes " + pcode.getParameterCount()
                + " parameter(s), got " + (tokens.length - 1) + " in '" + commandLine + "'");
        }
        for (int i = 1; i < tokens.length; i++) {
            try {
                // Long.decode also reads a # prefix as hexadecimal and a leading 0 as octal, so
                // "010" is 8.
                pcode.parseParameter(i - 1, tokens[i]);
            } catch (NumberFormatException e) {
                // Parameters are numbered from 1 in the message, as in the command line.
                throw new ParsingErrorException("Invalid parameter " + i + " in '" + commandLine + "'", e);
            }
        }
        return pcode;
    }
}
