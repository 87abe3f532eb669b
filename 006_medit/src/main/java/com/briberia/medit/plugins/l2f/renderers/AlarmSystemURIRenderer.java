/*
 * Turns a device URI into the text of a property cell, shown in black unless its reference is
 * missing. The single path "/" is shown empty, and every other value goes through
 * convertToString2. That method gives blank text for whitespace-only input and a short friendly
 * name from SystemHelper for static, gateway, router, timer-alarm and virtual-alarm URIs. Every
 * other URI gets its full friendly name.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.SystemHelper;

import java.awt.Color;

import org.apache.log4j.Logger;

public class AlarmSystemURIRenderer extends SystemURIRenderer {

	private static Logger logger = Logger
	        .getLogger(SystemURIRenderer.class);

    @Override
    public String convertToString(Object value) {
        String instance = null;
        if (value != null) {
            String valueString = value.toString();
            if(valueString.equals("/")) {
                instance = "";
            }
        }
        if(instance == null) {
            instance = convertToString2(this, value);
        }
        return instance;
    };
    
    /**
     * Static so other renderers can reuse it; with a null renderer only the text is computed and
     * no color is set, and a null value gives null.
     */
    public static String convertToString2(DefaultCellRenderer renderer, Object value) {
        String instance = null;
        if (renderer != null) {
            renderer.setForeground(Color.BLACK);
        }
        if (value != null) {

            String deviceUri = value.toString();
            if (deviceUri.trim().length() < 1) {
                instance = "";
            } else if( !SystemHelper.isStaticUri(deviceUri)
                    && !SystemHelper.isGatewayUri(deviceUri)
                    && !SystemHelper.isRouterUri(deviceUri)
                    // alarm
                    && !SystemHelper.isTimerAlarmUri(deviceUri)
                    && !SystemHelper.isVirtualAlarmUri(deviceUri)) {
                String fullURI = SystemHelper.getFullFriendlyName(deviceUri);
                // An unchanged result is treated as an unresolved reference, so it is logged and
                // the error text is shown in red.
                if (fullURI.equals(deviceUri)) {
                    logger.info("unable to create full friendly name for the URI="
                            + value);
                    if (renderer != null) {
                        // Red marks the reference as missing; the next value starts from black again.
                        renderer.setForeground(Color.RED);
                    }
                    instance = REF_ERROR_MSG;
                } else {
                    instance = fullURI;
                }
            } else {
                instance = SystemHelper.getFriendlyName(deviceUri);
            }

        }
        return instance;
    }

}
