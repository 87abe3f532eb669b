package com.briberia.adapters.gateway.commands;

/**
 * The gateway command that reads one parameter of the frame
 * (<code>&lt;getParameterInfo&gt;get key="..."&lt;/getParameterInfo&gt;</code>).
 */
public class GetParameterInfo {

    /** the parameters that can be read */
    public enum keys {
        systemName, softwareVersion
    }
}
