package com.briberia.monako.command.dictionary;

/**
 * Thrown when a binary command carries an opcode of no known command.
 */
public class UnknownOpcodeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception; reverseBinary throws it before reading any parameter.
     */
    public UnknownOpcodeException(String message) {
        super(message);
    }
}
