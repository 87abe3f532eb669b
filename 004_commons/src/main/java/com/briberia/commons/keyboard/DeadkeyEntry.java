/*
 * Stores the entered chars for one dead key and the chars they combine into, as two parallel
 * strings that addChar extends together.
 */
package com.briberia.commons.keyboard;

public class DeadkeyEntry {
	char deadkey;
	String input;
	String output;
	
	public DeadkeyEntry(char deadkey) {
		this.deadkey = deadkey;
		input = "";
		output = "";
	}
	
	public void addChar(char in, char out) {
		input = input + Character.toString(in);
		output = output + Character.toString(out);
	}
	
	/**
	 * Returns the output at the first match, so a duplicate input keeps its first mapping; an
	 * unmapped char gives 0.
	 */
	public char mapChar(char in) {
		int idx = input.indexOf(in);
		if (idx == -1) return (char)0;
		return output.charAt(idx);
	}
	
	public static void main(String [] args) {
		DeadkeyEntry t = new DeadkeyEntry('`');
		t.addChar('e', '\u00e8');
	}

	public char getDeadkey() {
		return deadkey;
	}
	
}
