/*
 * Base for dialogs that collect a stream source's friendly name, IP address and port: it owns the
 * labels, text fields and per-field document models, and subclasses only arrange these into a
 * panel and pick an initial focus component. The constructor binds each verifier as its field's
 * document, so any editing rules they apply are in place before a subclass adds the fields.
 * Accessors read and write the fields, turning null text into empty strings and an unparsable port
 * into MIN_PORT_NUMBER.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.l2f.IntegerVerifier;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.l2f.StreamSourceFriendlyNameVerifier;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class AbstractSourceConfigOptionPane extends JOptionPane {

	/**
	 * Fallback that getPort returns when the port field does not hold a parseable integer.
	 */
	public static final int MIN_PORT_NUMBER = 1024;
	public static final String FRIENDLY_NAME_KEY = "com.briberia.medit.gui.component.streaming.sourceFriendlyName.label";
	public static final String ADDRESS_KEY = "com.briberia.medit.gui.component.streaming.address.label";
	public static final String PORT_KEY = "com.briberia.medit.gui.component.streaming.port.label";

	protected final JLabel sourceFriendlyNameLabel = new JLabel( JGraphEditorResources.getString( FRIENDLY_NAME_KEY ) + ":" );
	protected final JLabel sourceAddressLabel = new JLabel( JGraphEditorResources.getString( ADDRESS_KEY ) + ":" );
	protected final JLabel sourcePortLabel = new JLabel( JGraphEditorResources.getString( PORT_KEY ) + ":" );

	protected final JTextField sourceFriendlyNameField = new JTextField( 12 );
	protected final JTextField addressField = new JTextField( 12 );
	protected final JTextField portField = new JTextField( 12 );

	protected final IpAddressVerifier ipAddressVerifier =new IpAddressVerifier();
	protected final IntegerVerifier integerVerifier = new IntegerVerifier();
	protected final StreamSourceFriendlyNameVerifier friendlyNameVerifier = new StreamSourceFriendlyNameVerifier();

	public AbstractSourceConfigOptionPane() {
		super();
		// Replacing the document swaps the field's whole text model, so this runs before any
		// setter puts text into the field.
		sourceFriendlyNameField.setDocument( friendlyNameVerifier );
		addressField.setDocument( ipAddressVerifier );
		portField.setDocument( integerVerifier );

		setMessageType( JOptionPane.PLAIN_MESSAGE );
		setOptionType( JOptionPane.OK_CANCEL_OPTION );
	}

	abstract public Component getFirstFocusComponent();

	public String getSourceFriendlyNameText() {
		final String sourceFriendlyName =  sourceFriendlyNameField.getText();
		if ( sourceFriendlyName == null ) {
			return "";
		}
		return sourceFriendlyName;
	}

	public void setSourceFriendlyNameText( final String sourceFriendlyName ) {
		sourceFriendlyNameField.setText( sourceFriendlyName );
	}

	public String getAddressText() {
		final String address = addressField.getText();
		if ( address == null ) {
			return "";
		}
		return address;
	}

	public void setAddressText( final String address ) {
		if ( address == null ) {
			addressField.setText( "" );
		} else {
			addressField.setText( address );
		}
	}

	/**
	 * Returns the parsed field text, e.g. "8080" gives 8080, while "" or "abc" fall back to 1024;
	 * a parsed value below 1024, such as "80", is returned unchanged.
	 */
	public int getPort() {
		Integer value = MIN_PORT_NUMBER;
		try {
			value = Integer.parseInt( portField.getText() );
		} catch (NumberFormatException e) {}
		return value;
	}

	public void setPort( final int port ) {
		final String value = Integer.toString( port );
		portField.setText( value );
	}


}
