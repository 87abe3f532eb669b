/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a text area that shows what is written to System.out
 * and System.err from the time it is made; the output still goes to the old streams too.
 */
package com.jgraph.pad.factory;

import java.awt.Component;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

public class JGraphpadConsole extends JTextArea {

	public JGraphpadConsole() {
		setEditable(false);
		System.setOut(new PrintStream(new Tee(System.out), true));
		System.setErr(new PrintStream(new Tee(System.err), true));
	}

	/** Writes to the old stream and appends the text to the console. */
	protected class Tee extends OutputStream {

		protected PrintStream out;

		protected Tee(PrintStream out) {
			this.out = out;
		}

		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) {
			out.write(b, off, len);
			final String text = new String(b, off, len);
			SwingUtilities.invokeLater(() -> append(text));
		}
	}

	/** Creates a console. */
	public static class FactoryMethod extends JGraphEditorFactoryMethod {

		public static String NAME = "createConsole";

		public FactoryMethod() {
			super(NAME);
		}

		public Component createInstance(Node configuration) {
			return new JGraphpadConsole();
		}
	}
}
