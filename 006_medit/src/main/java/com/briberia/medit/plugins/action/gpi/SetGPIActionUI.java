/*
 * Builds a three-row form for the set-GPI action: a combo of output GPIs from the current system
 * document, a combo of values, and a latch/pulse panel with a pulse-time field. Each control
 * writes straight into SetGPIActionModel. A change of GPI or mode then calls updateUIComponents,
 * which reads the model back to set selections and which controls are enabled. The pulse field's
 * document checks every edit and pushes parsed integers into the model. Focus events pick the
 * description text according to the type of control.
 */
package com.briberia.medit.plugins.action.gpi;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.system.SystemDocumentTracker;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.sam.hat.Block;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SetGPIActionUI extends ActionUI implements FocusListener {

	private SetGPIActionModel model;

	// GPI line select box
	private JComboBox cmbGPILines;
	// Possible values boxes
	private JComboBox cmbValue; 

	// GPIMode
	private JTextField pulseTime;
	private JRadioButton latchRadio;
	private JRadioButton pulseRadio;


	public SetGPIActionUI(SetGPIActionModel model) {
		super(new SpringLayout());
		this.model = model;

		SystemDocumentTracker tracker = SystemTaskPlugin.getSystemDocumentTracker();
		// With no tracker or no current document the GPI combo starts empty; otherwise it lists
		// the output GPIs sorted by display name.
		SystemFile current = (tracker == null) ? null: (SystemFile) tracker.getCurrentDocument();
		Block[] gpis = null;
		if (current != null) {
			gpis = current.getGPIs(DirectionEnum.OUTPUT);
			Arrays.sort(gpis, new GPIComparator());
		} else {
			gpis = new Block[0];
		}
		cmbGPILines = new JExtendedComboBox(gpis);
		cmbGPILines.setRenderer(new GPIRenderer());
		// The model's GPI is selected afterwards by the updateUIComponents call at the end of the
		// constructor.
		cmbGPILines.setSelectedIndex(-1);
		cmbGPILines.setActionCommand("setGPIAction.gpiSelected");
		cmbGPILines.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent event){
				// updateUIComponents then reselects the same item and rebuilds the value list for
				// the chosen GPI.
				model.setGPI((Block) cmbGPILines.getSelectedItem());
				SetGPIActionUI.this.updateUIComponents();
			}
		});
		cmbGPILines.addFocusListener(this);

		// The value combo starts without items; updateUIComponents fills it once a GPI is chosen.
		cmbValue = new JExtendedComboBox();
		// The select box overwrite the default render to display the value
		cmbValue.setRenderer(new ValueRenderer());
		cmbValue.setActionCommand("setGPIAction.valueSelected");
		cmbValue.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent event) {
				model.setParam_GPIValue((String) cmbValue.getSelectedItem());
			}
		});
		cmbValue.addFocusListener(this);

		// GPI line and value
		add(new JLabel(getString("setGPIAction.gpiLabel")));
		add(cmbGPILines);
		add(new JLabel(getString("setGPIAction.valueLabel")));
		add(cmbValue);
		// Mode
		JLabel modeLabel = new JLabel(getString("setGPIAction.modeLabel"));
		modeLabel.setVerticalAlignment(SwingConstants.TOP);
		add(modeLabel);
		add(createModePanel());

		// This must come after createModePanel, because it reads the radio buttons and the pulse
		// field that the panel creates.
		updateUIComponents();
		
		// Layout the components
		SpringUtilities.makeCompactTableGrid(this, 3, 2,
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		setDescription("setGPIAction.actionDescription");
	}

	private JPanel createModePanel() {
		JPanel radioPanel = new JPanel(new GridLayout(2, 1));
		radioPanel.setOpaque(false);

		radioPanel.setBorder(BorderFactory.createTitledBorder(""));

		ButtonGroup group = new ButtonGroup();
		this.latchRadio = new JRadioButton();
		this.pulseRadio = new JRadioButton();
		// Each action command equals a mode constant, so modeListener can pass it directly to
		// setParam_Mode.
		latchRadio.setActionCommand(SetGPIActionModel.MODE_LATCH);
		pulseRadio.setActionCommand(SetGPIActionModel.MODE_PULSE);
		latchRadio.setOpaque(false);
		pulseRadio.setOpaque(false);

		group.add(latchRadio);
		group.add(pulseRadio);
		this.latchRadio.addFocusListener(this);
		this.pulseRadio.addFocusListener(this);

		JPanel linePanel1 = new JPanel();
		{
			// Latch mode panel
			linePanel1.setLayout(new BoxLayout(linePanel1, BoxLayout.X_AXIS));
			linePanel1.setOpaque(false);
			linePanel1.add(latchRadio);
			linePanel1.add(new JLabel(getString("setGPIAction.latchLabel")));
		}

		JPanel linePanel2 = new JPanel();
		{
			// Pulse mode panel
			linePanel2.setLayout(new BoxLayout(linePanel2, BoxLayout.X_AXIS));
			linePanel2.setOpaque(false);
			PlainDocument pulseDocument = new PulseTimeVerifier();
			// The text is set through the verifying document, so the initial value also passes
			// insertString; it writes the same time back, and the model sees no change.
			pulseTime = new JTextField(pulseDocument, 
					"" + model.getParam_PulseTime(), 10);
			linePanel2.add(pulseRadio);
			linePanel2.add(new JLabel(getString("setGPIAction.pulseLabel")));
			pulseTime.addFocusListener(this);
			linePanel2.add(pulseTime);
		}
		radioPanel.add(linePanel1);
		radioPanel.add(linePanel2);

		ActionListener modeListener = new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				String action = a.getActionCommand(); 
				// Change mode event
				model.setParam_Mode(action);
				SetGPIActionUI.this.updateUIComponents();
			}
		};
		latchRadio.addActionListener(modeListener);
		pulseRadio.addActionListener(modeListener);
		
		return radioPanel;
	}
	
	private void updateUIComponents() {
		boolean isGPIValid = (model.getGPI() != null);
		cmbValue.setEnabled(isGPIValid);
		if (isGPIValid) {
			cmbGPILines.setSelectedItem(model.getGPI()); 
			// Update the list of possible values
			cmbValue.setModel(new DefaultComboBoxModel(model.getGPIValues()));
			cmbValue.setSelectedItem(model.getParam_GPIValue());
			
			// Comparing with == works because setParam_Mode only ever stores the MODE constants
			// themselves.
			pulseRadio.setSelected(model.getParam_Mode() == SetGPIActionModel.MODE_PULSE);
			latchRadio.setSelected(model.getParam_Mode() == SetGPIActionModel.MODE_LATCH);

			pulseRadio.setEnabled(true);
			latchRadio.setEnabled(true);
			
			// The pulse time can be edited only in pulse mode; without a GPI the whole mode panel
			// is disabled.
			if (model.getParam_Mode() == SetGPIActionModel.MODE_LATCH) {
				pulseTime.setEnabled(false);
			} else {
				pulseTime.setEnabled(true);
			}
		} else {
			pulseRadio.setEnabled(false);
			latchRadio.setEnabled(false);
			pulseTime.setEnabled(false);
		}
	}
	
	/**
	 * Returns the GPI's data-group name, prefixed with the master/slave prefix and a slash when
	 * that prefix is not empty; for example, prefix "M1" and group "Out3" give "M1/Out3". Null
	 * gives "".
	 */
	public static String getGPIName(Block gpi) {
		String result = "";

		if (gpi == null) {
			return "";
		} else {
			String master = SystemHelper.getMasterSlavePrefix(gpi);

			if (master.equals("")) {
				result = gpi.getDataGroup().getName();
			} else {
				result = master + "/" + gpi.getDataGroup().getName();
			}

		}
		return result;
	}
	
	// Combo box whose popup widens to fit its longest item
	private class JExtendedComboBox extends JComboBox {
		private static final long serialVersionUID = 320L;
		public JExtendedComboBox() {
			super();
		}
		public JExtendedComboBox(Object[] items) {
			super(items);
		}
		public JExtendedComboBox(Vector v) {
			super(v);
		}
		
		public void updateUI(){
			super.updateUI();
			// Recomputes the popup width after a look-and-feel change, because the popup is
			// rebuilt then.
			resizeComboPopup();
		}
		@Override
		public void firePopupMenuWillBecomeVisible() {
			// The width is fixed before the listeners are told that the popup is about to show.
			resizeComboPopup();
			super.firePopupMenuWillBecomeVisible();
		}

		/**
		 * The popup width is the larger of the combo's own width and each item's text width plus
		 * 10 and the vertical scrollbar width; for example, a 120-pixel combo, a 150-pixel widest
		 * item and a 15-pixel scrollbar give 175.
		 */
		private void resizeComboPopup() {
			FontMetrics fm = getFontMetrics(getFont());
			BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);
			// Returns without change when the UI exposes no popup as its first accessible child.
			if (popup == null) return;
			int width = (int) getSize().getWidth();
			Component scrollPane = popup.getComponent(0);
			// Take care about scrolling when the list exceeds the maximum height
			int scrollThickness = 0;
			if (scrollPane instanceof JScrollPane) {
				JScrollPane p = (JScrollPane) scrollPane; 
				scrollThickness += p.getVerticalScrollBar().getWidth();
			}
			// resize the popup for every element in the combo
			// keep the size if the box is large
			for (int i = 0; i < this.getItemCount(); i++) {
				String item = this.getItemAt(i).toString();
				if (this.getItemAt(i) instanceof Block) {
					// Blocks are measured by their display name, the same text that GPIRenderer
					// draws.
					item = SetGPIActionUI.getGPIName((Block) this.getItemAt(i));
				}
				width = Math.max(width, fm.stringWidth(item) + 10 + scrollThickness);
			}
			popup.setPreferredSize(new Dimension(width, popup.getPreferredSize().height));
			// Re-adding the scroll pane in the centre of a BorderLayout makes it fill the widened
			// popup.
			popup.setLayout(new BorderLayout());
			popup.add(scrollPane, BorderLayout.CENTER);
		}
	}
	
	
	public class GPIRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			return super.getListCellRendererComponent
				(list, getGPIName((Block) value), index, isSelected, cellHasFocus);
		}
	}
	
	public class ValueRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			String realValue = "";
			// Identity checks work because the value combo is filled from getGPIValues, which
			// returns the constants; any other value, null included, shows the toggle label.
			if (value == SetGPIActionModel.VALUE_ON) {
				realValue = getString("setGPIAction.value.on");
			} else if (value == SetGPIActionModel.VALUE_OFF) {
				realValue = getString("setGPIAction.value.off");
			} else {
				realValue = getString("setGPIAction.value.toggle");
			}
			return super.getListCellRendererComponent
				(list, realValue, index, isSelected, cellHasFocus);
		}
	}
	
	// Sort GPIs by name
	public class GPIComparator extends NumericalStringComparator {
        /**
         * Orders GPIs by the parent comparator applied to their display names, so the combo order
         * matches what the user reads.
         */
        public int compare(Object o1, Object o2) {
        	String s1 = getGPIName((Block) o1);
        	String s2 = getGPIName((Block) o2);
            return super.compare(s1, s2);
        }
    }

	/*
	 * Validate the input string and update the model.
	 */
	public class PulseTimeVerifier extends PlainDocument {
		public void insertString(int offset,
				String  str,
				AttributeSet attr)
			throws BadLocationException {
			// A null insert adds nothing.
			if (str == null) {
				return;
			}

			// get the current text field value.
			String text = getText(0, getLength());

			// complete the text string
			text = text.substring(0, offset) + str + text.substring(offset);

			// The prospective text must parse as an int before it is accepted; for example,
			// inserting "5" at the end of "10" sends 105 to the model, while inserting "a" gives
			// "1a0", which is rejected with a beep. Values beyond the int range fail the same way.
			try {
				// Verify that the value is a valid integer.
				int newPulseTime = Integer.parseInt(text);
				// Set the in the model.
				model.setParam_PulseTime(newPulseTime);

				super.insertString(offset, str, attr);
			} catch (NumberFormatException e) {
				// Flag the error by beeping
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Deletions always happen; when the text left is an integer the model gets it too.
		 */
		public void remove(int offset, int length) throws BadLocationException {
			super.remove(offset, length);
			try {
				model.setParam_PulseTime(Integer.parseInt(getText(0, getLength())));
			} catch (NumberFormatException e) {
				// An empty or partial field keeps the model's last time.
			}
		}
	}

	// FocusListener implementation
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();

		// Combo boxes carry their description key as the action command, while radio buttons and
		// the pulse field use fixed keys.
		if (source instanceof JComboBox) {
			setDescription(((JComboBox) source).getActionCommand());
		} else if (source instanceof JRadioButton) {
			setDescription("setGPIAction.modeSelected");
		} else if (source instanceof JTextField) {
			setDescription("setGPIAction.pulseTimeSelected");
		}
		
	}

	public void focusLost(FocusEvent e) {
		setDescription("setGPIAction.actionDescription");
	}


}
