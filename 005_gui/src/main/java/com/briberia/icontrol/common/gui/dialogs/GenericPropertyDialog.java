package com.briberia.icontrol.common.gui.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Generic dialog for property display/editing purposes.
 * Offers infrastructure for an OK, Cancel dialog, to which properties
 * can be added. A property consists of a label and an editor component
 * that edits that property.
 */
public class GenericPropertyDialog extends JPanel
{

	/**
	 * serial version uid.
	 */
	private static final long serialVersionUID = 958841065920120760L;
	/**
	 * GridBag layout for properties.
	 */
	GridBagLayout m_gridbag = new GridBagLayout();
	/**
	 * GridBagConstraints for properties.
	 */
	GridBagConstraints m_cgbc = new GridBagConstraints();
	/**
	 * Main dialog, created in the constructor.
	 */
	JDialog m_mainDialog = null;

	/**
	 * No flags, just display the dialog.
	 */
	public static final int FLAG_NONE = 0;
	/**
	 * Dialog has OK button.
	 */
	public static final int FLAG_OK = 1;
	/**
	 * Dialog has Cancel button.
	 */
	public static final int FLAG_CANCEL = 2;

	/**
	 * Initialization flags.
	 */
	protected int m_Flags = FLAG_NONE;
	/**
	 * Modal result.
	 */
	protected int m_ModalResult = FLAG_NONE;

	/**
	 * Create a property dialog.
	 * @param in_owner owner of the dialog, can be JFrame or JDialog
	 * @param in_title title of the dialog
	 * @param in_flags initialization flags (OK, Cancel)
	 * @param in_modal whether dialog is modal or non-modal
	 * @throws IllegalArgumentException if owner is neither JFrame nor
	 * 		JDialog
	 */
	public GenericPropertyDialog(Window in_owner, String in_title,
		int in_flags, boolean in_modal)
		throws IllegalArgumentException
		{
		// JDialog has separate constructors for Frame and Dialog owners, so other Window types are
		// rejected.
		if (in_owner instanceof JFrame)
			{
			m_mainDialog = new JDialog((JFrame)in_owner, in_title, in_modal);
			}
		else if (in_owner instanceof JDialog)
			{
			m_mainDialog = new JDialog((JDialog)in_owner, in_title, in_modal);
			}
		else
			{
			throw new IllegalArgumentException("Illegal owner, must be JFrame or JDialog");
			}
		m_Flags = in_flags;
		// Subclasses add their properties after this and must call finalizeView() last, or the
		// buttons and panel are never attached.
		initializeView();
		}

	/**
	 * Add a generic property to the property editor view. This
	 * property will be displayed with a JLabel for the name, and will
	 * be associated with the specified editor component for editing.
	 * @param label property name.
	 * @param value JComponent associated with this property.
	 */
	protected void addProperty(String label, JComponent value)
		{
		addProperty(new JLabel(label, SwingConstants.RIGHT), value);
		}

	/**
	 * Add a generic property to the property editor view. This property
	 * will be displayed with its label, and associated with the
	 * specified JComponent for editing.
	 * @param label JComponent for property label.
	 * @param value JComponent associated with this property.
	 */
	protected void addProperty(JComponent label, JComponent value)
		{
		// The label and value cells share one constraints object; each call sets anchor, weightx
		// and gridx afresh, then moves to the next row.
		m_cgbc.anchor = GridBagConstraints.LINE_START;
		m_cgbc.weightx = 0.0;
		m_cgbc.gridx = 0;
		m_gridbag.setConstraints(label, m_cgbc);
		add(label);
		m_cgbc.gridx = 1;
		// The value column takes all spare width because the label column has weight 0.
		m_cgbc.weightx = 3.0;
		m_cgbc.anchor = GridBagConstraints.LINE_END;
		m_gridbag.setConstraints(value, m_cgbc);
		add(value);
		m_cgbc.gridy ++;
		}

	/**
	 * Add a String property to the property editor view. The property
	 * will be shown in a JTextField and may or may not be editable,
	 * depending on the setting of the final parameter.
	 * @param szLabel property name.
	 * @param szValue property value.
	 * @param bEditable whether the property is editable.
	 */
	protected JTextField addStrProperty(String szLabel, String szValue,
		boolean bEditable)
		{
		JTextField txtText;

		// A null value is shown as an empty field.
		txtText = new JTextField((szValue == null) ? "" : szValue);
		txtText.setEditable(bEditable);
		addProperty(szLabel, txtText);
		return txtText;
		}

	/**
	 * The checkbox shows its state only: all mouse listeners are removed, so clicks do not toggle
	 * it, though the keyboard still can.
	 */
	protected void insertEnumProperty(JPanel owner, String szLabel, boolean bCheck)
		{
		JCheckBox cb;
		MouseListener [] ml;
		cb = new JCheckBox (szLabel);
		cb.setSelected(bCheck);
		ml = cb.getMouseListeners();
		if (ml != null && ml.length > 0)
			{
			for (int i = 0; i < ml.length; i++)
				cb.removeMouseListener(ml[i]);
			}
		owner.add(cb);
		
		}
	
	/**
	 * Add an existing JComponent to the property dialog.
	 * @param aComponent JComponent to add to the property dialog.
	 */
	protected void addComponentProperty(JComponent aComponent)
		{
		addComponentProperty(aComponent, 0.0);
		}

	/**
	 * Add an existing JComponent to the property dialog.
	 * @param aComponent JComponent to add to the property dialog.
	 */
	protected void addComponentProperty(JComponent aComponent,
		double weight)
		{
		// This leaves fill BOTH and gridwidth 2 in m_cgbc, and a later addProperty inherits them
		// unless it resets them.
		m_cgbc.fill = GridBagConstraints.BOTH;
		m_cgbc.gridx = 0;
		m_cgbc.weighty = weight;
		m_cgbc.gridwidth = 2;
		m_gridbag.setConstraints(aComponent, m_cgbc);
		add(aComponent);
		m_cgbc.gridy ++;
		}

	/**
	 * Do final initialization of attributes, property view, etc.
	 */
	protected void initializeView()
		{
		m_mainDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setLayout(m_gridbag);
		this.m_cgbc.fill = GridBagConstraints.HORIZONTAL;
		m_cgbc.gridy = m_cgbc.gridx = 0;
		m_cgbc.ipadx = 1;
		m_cgbc.insets = new Insets(5, 5, 5, 5);
		}

	/**
	 * Show and run the property dialog.
	 * @param in_parent component to position the window relative to.
	 * @return window modal result.
	 */
	public int showWindow(Component in_parent)
		{
		m_mainDialog.setLocationRelativeTo(in_parent);
		m_mainDialog.setVisible(true);
		// For a modal dialog setVisible blocks until dispose, so this returns the button's result.
		// A non-modal dialog returns at once with FLAG_NONE, and so does closing the window.
		return m_ModalResult;
		}

	/**
	 * Default OK button handler, closes the window. This function can
	 * be overridden with another implementation, if a dialog needs to
	 * do more logic on an OK.
	 * @return modal result (FLAG_OK)
	 */
	protected int onOk()
		{
		m_mainDialog.dispose();
		return FLAG_OK;
		}
	
	/**
	 * Default cancel button handler, closes the window. This function
	 * can be overridden with another implementation, if a dialog needs
	 * to do more logic on a Cancel.
	 * @return modal result (FLAG_CANCEL)
	 */
	protected int onCancel()
		{
		m_mainDialog.dispose();
		return FLAG_CANCEL;
		}

	/**
	 * Finalize initialization, add the OK and Cancel buttons.
	 */
	protected void finalizeView()
		{
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));

		// The flags are bits, so FLAG_OK | FLAG_CANCEL (3) gives both buttons, and FLAG_NONE gives
		// no button row.
		if ((m_Flags & FLAG_OK) == FLAG_OK)
			{
			JButton btnOK = new JButton("OK");
			btnOK.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					m_ModalResult = onOk();
					}
				});
			btnPanel.add(btnOK);
			}

		if ((m_Flags & FLAG_CANCEL) == FLAG_CANCEL)
			{
			JButton btnCancel = new JButton("Cancel");
			btnCancel.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					m_ModalResult = onCancel();
					}
				});
			btnPanel.add(btnCancel);
			}

		if ((m_Flags & FLAG_OK) == FLAG_OK ||
			(m_Flags & FLAG_CANCEL) == FLAG_CANCEL)
			{
			m_cgbc.anchor = GridBagConstraints.CENTER;
			// CENTER (10) is not a fill constant; GridBagLayout rejects fill values it does not
			// know.
			m_cgbc.fill = GridBagConstraints.CENTER;
			m_cgbc.gridx = 0;
			m_cgbc.weighty = 0.0;
			m_cgbc.gridwidth = 2;
			m_gridbag.setConstraints(btnPanel, m_cgbc);
			add(btnPanel);
			m_cgbc.gridy ++;
			}
		// The panel is added and packed only here, so the dialog is empty if this is never called.
		m_mainDialog.getContentPane().add(this);
		m_mainDialog.pack();
		}

	}
