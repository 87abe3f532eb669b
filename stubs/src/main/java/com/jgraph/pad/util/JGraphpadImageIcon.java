/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the image icon type of saved background images.
 */
package com.jgraph.pad.util;

import javax.swing.ImageIcon;

public class JGraphpadImageIcon extends ImageIcon {
}
