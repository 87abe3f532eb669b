package com.briberia.monako.command.spi;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.PCodeHelper;

/**
 * Creates new, empty commands of the dictionary.
 */
public final class PCodeFactory {

    private static final PCodeFactory instance = new PCodeFactory();

    private PCodeFactory() {
    }

    public static PCodeFactory getInstance() {
        return instance;
    }

    /**
     * Returns a new command of the given class, all its parameters at 0.
     *
     * @throws InvalidCommandClassInterface when the class is not a command of the dictionary
     */
    public PCode newPCode(Class<?> pcodeClass) throws InvalidCommandClassInterface {
        // A null class is refused too, and the message then reads "null is not a pcode class".
        if (pcodeClass == null || !PCode.class.isAssignableFrom(pcodeClass)) {
            throw new InvalidCommandClassInterface(pcodeClass + " is not a pcode class");
        }
        try {
            // This needs an accessible no-argument constructor; an abstract class or an interface
            // fails with InstantiationException.
            PCode pcode = (PCode) pcodeClass.newInstance();
            // A PCode class can be created yet not be the class the dictionary maps its opcode to,
            // for example a subclass of a dictionary command. Such a class is refused.
            if (PCodeHelper.getPCodeClass(pcode.getOpcode()) != pcodeClass) {
                throw new InvalidCommandClassInterface(pcodeClass.getName() + " is not in the command dictionary");
            }
            return pcode;
        } catch (InstantiationException e) {
            throw new InvalidCommandClassInterface("Cannot create a " + pcodeClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new InvalidCommandClassInterface("Cannot create a " + pcodeClass.getName(), e);
        }
    }
}
