/*
 * Stand-in for JHotDraw 5's CH.ifa.draw.standard.StandardFigureSelection (not served by Maven
 * Central): the callers only name its class in a clipboard data flavor.
 */
package CH.ifa.draw.standard;

import java.io.Serializable;

public class StandardFigureSelection implements Serializable {

    private static final long serialVersionUID = 1L;
}
