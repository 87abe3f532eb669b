/*
 * Wraps a block property of a TSL network block so that it can be dragged or copied in the system
 * explorer as a typed entity. The constructor takes the base URI from the parent block's
 * descriptor and the device UID when the parent is a device. It also maps the model id to a
 * physical type, which addTypes and addData advertise. The entity's URI is built on demand:
 * DynamicEntityInfo asks the user for an index in a modal dialog, then combines it with the screen
 * number from getScreen.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.agent.tsl.network.TSLNetworkURIGenerator;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.KXSDevice;
import com.briberia.medit.plugins.system.model.MEditDeviceProperty;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.DeviceBlock;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang.StringUtils;

public class TslNetworkWrapper extends BlockWrapper<BlockProperty> {

	private static final String GET_INDEX = "tsl.dialog.umd";
	private static final String SCREEN_CALIBRATION_ID = "screen";
	private static final String GET_DIALOG_TITLE = "tsl.dialog.title";

	/**
	 * Decides both the type name added by addTypes and the data flavor used by addData, so the two
	 * always agree.
	 */
	private final PhysicalTypes type;
	private final String baseURI;
	private final String id;
	private final String deviceUid;
	/**
	 * A value of -1 means the screen has not been looked up yet; getScreen replaces it with a
	 * value of 0 or more and caches it.
	 */
	private int screen = -1;

	/**
	 * Constructor.
	 * @param node The SystemNode that contains this wrapper.
	 * @param block The BlockProperty containing the wrapped block information.
	 */
	public TslNetworkWrapper(SystemNode node, BlockProperty block) {
		super(node, block);

        baseURI = block.getParent().getDescriptor().getUri().toString();
        // A parent that is not a DeviceBlock leaves the UID empty, which makes getScreen skip the
        // device lookup and use 0.
        if (block.getParent() instanceof DeviceBlock) {
        	deviceUid = ((DeviceBlock) block.getParent()).getUID();
        } else
        	deviceUid = "";

		id = block.getModel().getId();
		// For example, "LHTally", "RHTally" and "umd" all map to ALARM_ENUM, while any id not
		// listed maps to UNKNOWN_ENUM.
		if (id.equals("text"))
			type = PhysicalTypes.TEXT_ENUM;
		else if (id.equals("LHTally") || id.equals("RHTally") || id.equals("umd"))
			type = PhysicalTypes.ALARM_ENUM;
		else
			type = PhysicalTypes.UNKNOWN_ENUM;

		setIcon(PropertyWrapper.STATUS_DATATYPE);
	}

	@Override
	public void addTypes(List<String> types) {
		super.addTypes(types);

		types.add(type.getName());
	}

	@Override
	public MEditTransferable addData(MEditTransferable transferable) {
		transferable = super.addData(transferable);
		if (transferable==null)
			transferable = new MEditTransferable();

		// The URI is deferred so that the dialog only appears when a receiver actually asks the
		// entity for it, not when the drag starts.
		MEditDataFlavor aFlavor = (MEditDataFlavor) Flavors.getFlavor(type.getName());
		transferable.addData(aFlavor, new DynamicEntityInfo());

		return transferable;
	}

	// -----------------------------------------------------------------------------------------
	// Inner classes and helpers
	//

	/**
	 * Entity info whose URI is built on first request, after asking the user for the UMD index.
	 */
	private class DynamicEntityInfo extends EntityInfo {

		public DynamicEntityInfo() {
			// A null URI marks the entity as unresolved; getUri treats it as the signal to prompt.
			super((URINode) null);
		}

		@Override
		public URINode getUri() {
			// Once a URI is set, later calls return it without prompting. A cancelled prompt sets
			// nothing, so the next call prompts again.
			if (super.getUri() == null) {
	        	final TSLConfigComponent pane = new TSLConfigComponent();
	            final JOptionPane opane = new JOptionPane(pane.getComponent(), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
	            final JDialog diag = opane.createDialog(
	            		(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), 
	            		JGraphEditorResources.getString(GET_DIALOG_TITLE));
	            diag.addWindowListener(new WindowAdapter() {
	                @Override
	                public void windowOpened(WindowEvent e) {
	                    // Moves the keyboard focus into the index field once the dialog is shown,
	                    // so the user can type right away.
	                    pane.getInitialFocusComponent().requestFocusInWindow();
	                }
	            });

				// The dialog from createDialog is modal, so this call blocks until the user closes
				// it and the chosen value can then be read.
				diag.setVisible(true);
				diag.dispose();

	        	Object selectedValue = opane.getValue();
	        	// The OK button yields an Integer; any other button, or closing the dialog without
	        	// a button, returns null and leaves the URI unset.
	        	if (!(selectedValue instanceof Integer))
	        		return null;
	        	else if (((Integer) selectedValue).intValue()!=JOptionPane.OK_OPTION)
	        		return null;

	        	int screen = getScreen();
				String uri = TSLNetworkURIGenerator.getURI(baseURI, id, screen, pane.getIndex());

				URINode node = URITreeNode.create(uri);
				super.setURI(node);
			}

			return super.getUri();
		}

		public URINode getUriNoPrompt() {
			return null;
		}

    }

	/**
	 * Reads the device's "screen" calibration property once and caches it in the screen field. The
	 * property value must parse as an integer, because Integer.valueOf throws otherwise. A missing
	 * property or an empty UID caches 0, so the lookup never repeats.
	 */
	private int getScreen() {
		if (screen == -1) {
			if (StringUtils.isNotEmpty(deviceUid)) {

	            // find screen calibration ID
	            KXSDevice device = SystemFile.getInstance().getKXSDevices(deviceUid);

	            MEditDeviceProperty[] props = device.getDeviceCalibrationProperties();

	            for (MEditDeviceProperty prop : props) {
	                if (prop.getID().equals(SCREEN_CALIBRATION_ID)) {

	                	// device has screen calibration ID
	                	screen = Integer.valueOf(prop.getValue());
						return screen;
	                }
	            }
			}

            // default device calibration ID
        	screen = 0;
		}

		return screen;
	}

    private class TSLConfigComponent {

		private final JPanel mainPanel = new JPanel();
		/**
		 * The field's text is kept between 0 and 0xFFFE; any default value passed in is not used,
		 * so the field starts empty.
		 */
		private final IntTextField index = new IntTextField(0, 6, 0, 0xFFFE);

    	public TSLConfigComponent() {
    		mainPanel.setLayout(new GridLayout(2, 1, 5, 5));
    		mainPanel.add(new JLabel(JGraphEditorResources.getString(GET_INDEX)));
    		mainPanel.add(index);
    	}

    	/**
    	 * An empty field, which deleting all the digits can produce, fails to parse and gives 0.
    	 */
    	public int getIndex() {

    		int indexValue = 0;
    		try {
    			indexValue = Integer.parseInt(index.getText());
    		} catch (Exception e) {
    			// just ignore
    		}

    		return indexValue;
    	}

    	public JComponent getComponent() {
    		return mainPanel;
    	}

    	public JComponent getInitialFocusComponent() {
    		return index;
    	}

    }

    private class IntTextField extends JTextField {

        private final int min;
    	private final int max;

        public IntTextField(int defval, int size, int min, int max) {
            super("", size);

            this.min = min;
            this.max = max;
        }

        @Override
		protected Document createDefaultModel() {
            return new IntTextDocument();
        }

        @Override
        public boolean isValid() {
            try {
                if (getDocument()==null)
                    return true;

                Integer.parseInt(getText());
                return true;
            }
            catch (NumberFormatException e) {
                return false;
            }
        }

        public int getValue() {
            int returnValue;

            try {
                returnValue = Integer.parseInt(getText());
            }
            catch (NumberFormatException e) {
                returnValue = 0;
            }

            return returnValue;
        }

        class IntTextDocument extends PlainDocument {

            @Override
			public void insertString(int offs, String str, AttributeSet a)
            		throws BadLocationException {

            	if (str == null) {
            		return;
            	}

            	// Checks the text as it would read after the insert. For example, typing "7" at
            	// offset 1 of "12" gives "172", which is accepted. A leading "-" on its own, or a
            	// paste of "70000", is rejected.
            	String oldString = getText(0, getLength());
            	String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
            	try {
            		int value = Integer.parseInt(newString);
            		if ((value >= min) && (value <= max)) {
            			super.insertString(offs, str, a);
            		}
            	} catch (NumberFormatException e) {
            		// not a number so ignore
            	}
            }

        }
    }

}
