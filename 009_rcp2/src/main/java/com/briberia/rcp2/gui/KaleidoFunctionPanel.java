package com.briberia.rcp2.gui;

import com.briberia.rcp2.CommandToSend;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The nine frame function buttons, codes 0x10 to 0x18. Alt and the underlined letter presses them
 * (RCPKeyListener).
 */
public class KaleidoFunctionPanel extends FrameButtonPanel {
	private static final String[] LABELS = { "<u>I</u>NFO", "<u>R</u>ECALL", "<u>C</u>LEAR",
			"<u>F</u>ULL SCREEN", "<u>L</u>OAD", "<u>A</u>CK ALARM", "<u>S</u>AVE", "<u>U</u>NDO", "<u>N</u>EXT" };

	public KaleidoFunctionPanel(LinkedBlockingQueue<CommandToSend> sendingQueue) {
		// Button i sends code 0x10 + i, so the label order fixes the codes: NEXT, at index 8,
		// sends 0x18.
		super("Layout Functions", LABELS, 0x10, 3, sendingQueue);
	}
}
