/*
 * A JOptionPane subclass with no added fields, methods or behavior.
 */
package com.briberia.common.gui;

import javax.swing.JOptionPane;

public class MirandaOptionPane extends JOptionPane {
}
