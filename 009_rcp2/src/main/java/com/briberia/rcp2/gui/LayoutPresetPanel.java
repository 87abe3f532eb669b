package com.briberia.rcp2.gui;

import com.briberia.rcp2.CommandToSend;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Layout presets 1 to 10, codes 0x01 to 0x0A. F1 to F10 press them (RCPKeyListener).
 */
public class LayoutPresetPanel extends FrameButtonPanel {
	private static final String[] LABELS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	public LayoutPresetPanel(LinkedBlockingQueue<CommandToSend> sendingQueue) {
		// Button i sends code 0x01 + i: preset 1 sends 0x01 and preset 10 sends 0x0A.
		super("Layout Presets (F1-F10)", LABELS, 0x01, 5, sendingQueue);
	}
}
