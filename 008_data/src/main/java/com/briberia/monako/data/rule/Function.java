package com.briberia.monako.data.rule;

import bsh.EvalError;
import bsh.Interpreter;

import com.briberia.monako.data.PrimitivePropertyType;

import org.apache.commons.lang.mutable.Mutable;
import org.apache.commons.lang.mutable.MutableByte;
import org.apache.commons.lang.mutable.MutableFloat;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.lang.mutable.MutableLong;
import org.apache.commons.lang.mutable.MutableShort;

/**
 * A rule whose code is a BeanShell script; the script must assign a variable named "result".
 */
public class Function extends AbstractRule {

    /**
     * The script code to interpret with BeanShell.
     */
    private final String code;

    /**
     * The BeanShell interpreter.
     *
     * @see Interpreter
     */
    private Interpreter interpreter;

    /**
     * The function result type.
     */
    private PrimitivePropertyType resultType = null;

    /**
     * The internal result holder.
     */
    private Mutable result = null;

    /**
     * Creates a new function.
     *
     * @param name the rule name as non-null string
     * @param description optional rule description
     * @param code the BeanShell script expression
     * @param resultClass the function result Java class
     * @param parameters the rule parameter array
     */
    public Function (String name, String description, Class resultClass, String code, RuleParameter[] parameters)
    throws DuplicateParameterNameException {
        super(name, description, Rule.FUNCTION, parameters);

        if (resultClass != null) {
            // A null result class leaves the type to be inferred from the first result in execute.
            this.resultType = PrimitivePropertyType.getEnum(resultClass);
        } else {
            this.resultType = null;
        }
        this.code = code;
    }

    /**
     * Gets a new mutable result holder suitable for the given function result
     * type.  The possible result holder types are:
     * <ul>
     * <li>BYTE -&gt; MutableByte</li>
     * <li>SHORT -&gt; MutableShort</li>
     * <li>INT -&gt; MutableInt</li>
     * <li>LONG -&gt; MutableLong</li>
     * <li>FLOAT -&gt; MutableFloat</li>
     * </ul>
     *
     * @param type the property type
     */
    public static Mutable newMutable(PrimitivePropertyType type) {
        Mutable result = null;

        // Codes 10, 20, 30, 40 and 60 map to byte, short, int, long and float holders; any other
        // type, including 50, is rejected.
        switch (type.getValue()) {
        case 10 :
            result = new MutableByte();
            break;
        case 20 :
            result = new MutableShort();
            break;
        case 30 :
            result = new MutableInt();
            break;
        case 40 :
            result = new MutableLong();
            break;
        case 60 :
            result = new MutableFloat();
            break;
        default :
            throw new IllegalArgumentException(
                    "Can not create mutable from property type " + type.getName());
        }
        return result;
    }

    public Object execute() throws ExecutionException {

        // One interpreter is created lazily and reused, so variables set by earlier runs, other
        // than "result", stay visible to later ones.
        if (this.interpreter == null) {
            this.interpreter = new Interpreter();
        }
        try {
            for (int i = 0; i < this.parameters.length; i++) {
                // Each parameter is bound as a script variable under its name before the code
                // runs.
                this.interpreter.set(this.parameters[i].getName(), this.parameters[i].getValue());
            }

            // execution
            this.interpreter.unset("result");
            this.interpreter.eval(this.code);

            // re-extraction
            Object anObj = this.interpreter.get("result");

            // A script that never sets "result", or sets it to null, is a failure rather than a
            // null return.
            if (anObj == null) {
                throw new ExecutionException(
                        "execute - The result is missing in the rule code: " + this.code);
            }

            // The type and holder are fixed by the first successful run; later results must fit
            // that holder.
            if (this.resultType == null) {
                this.resultType = PrimitivePropertyType.getEnum(anObj);
            }
            if (this.result == null) {
                this.result = newMutable(this.resultType);
            }

            // The holder is reused across calls, so the returned value is read out at the end
            // rather than shared.
            this.result.setValue(anObj);
        } catch (EvalError anException) {
            throw new ExecutionException("execute - Failed to process: ", anException);
        }
        return this.result.getValue();
    }

    /**
     * Gets the rule code as defined by BeanShell.
     *
     * @return the code string
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Gets the rule result type.
     *
     * @return the property type
     */
    public PrimitivePropertyType getResultType() {
        return this.resultType;
    }

    /**
     * Sets the function result type.
     *
     * @param type the new result type
     */
    public void setResultType(PrimitivePropertyType type) {
        // Has no effect on the holder once it exists, because the holder is created only on the
        // first run.
        this.resultType = type;
    }
}
