/*
 * Modal color picker that wraps a JColorChooser with OK and Cancel buttons and hands the choice
 * back from a static showDialog call, or null when the user cancels or closes the window. The
 * plain Color variant can add an opaque checkbox; clearing it hides the chooser and forces the
 * result's alpha to zero. The OverridableTransparencyColor variant adds an override checkbox and a
 * 0 to 100 slider whose percentage becomes the result's alpha. doOk tells the variants apart by
 * which optional controls were built, that is, which fields are non-null.
 */
package com.briberia.medit.gui.component;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AdvancedColorChooser extends JDialog
{

	/**
	 * The labels are looked up once, when the class loads, from the editor's resource bundle.
	 */
	private static final String OK_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.okLabel" ); //$NON-NLS-1$
	private static final String CANCEL_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.cancelLabel" ); //$NON-NLS-1$
	private static final String OVERRIDABLE_TRANSPARENCY_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.overrideTransparency" ); //$NON-NLS-1$
	private static final String OPAQUE_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.opaqueLabel" ); //$NON-NLS-1$
	private static final String VIDEO_ALPHA_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.videoAlphaLabel" ); //$NON-NLS-1$
	private static final String GFX_ALPHA_LABEL = JGraphEditorResources.getString( "AdvancedColorChooser.gfxAlphaLabel" ); //$NON-NLS-1$

	private javax.swing.JColorChooser colorChooser;
	/**
	 * Result of the plain-color variant. Only doOk sets it, so it stays null on cancel, which is
	 * how showDialog reports a cancel.
	 */
	private Color color = null;
	/**
	 * Result of the transparency variant. It is set only when the slider exists, so it stays null
	 * on cancel and in the plain-color variant.
	 */
	private OverridableTransparencyColor otColor = null;

	/**
	 * Each of these is built only by its matching initialize method and is otherwise null.
	 */
	private JCheckBox overrideTransparencyCheckbox;
	private JCheckBox useColorCheckBox;
	private JSlider transparencySlider;

	/**
	 * The dialog is modal, so setVisible(true) blocks until doOk or doCancel hides it. Only then
	 * is the dialog disposed and its color field read.
	 */
	public static Color showDialog( Frame owner, String title, Color initialColor, boolean withOpaqueOption )
	{
		AdvancedColorChooser dialog = new AdvancedColorChooser( owner, title, initialColor, withOpaqueOption );
		assert (owner != null);
		dialog.setVisible( true );
		dialog.dispose();
		return dialog.color;
	}

	public static OverridableTransparencyColor showDialog( Frame owner, String title, OverridableTransparencyColor initialColor )
	{
		AdvancedColorChooser dialog = new AdvancedColorChooser( owner, title, initialColor );
		assert (owner != null);
		dialog.setVisible( true );
		dialog.dispose();
		return dialog.otColor;
	}

	/**
	 * The opaque panel is built after initialize because its listener and its visibility setting
	 * use colorChooser.
	 */
	private AdvancedColorChooser( Frame owner, String title, Color initialColor, boolean withOpaqueOption )
	{
		super( owner, title, true );
		initialize( initialColor );
		if ( withOpaqueOption )
		{
			initializeWithDisableColor( initialColor );
		}
		pack();
		setResizable( false );
		setLocationRelativeTo( owner );
	}

	private AdvancedColorChooser( Frame owner, String title, OverridableTransparencyColor initialColor )
	{
		super( owner, title, true );
		initialize( initialColor.getColor() );
		initializeWithOverrideTransparency( initialColor );
		pack();
		setResizable( false );
		setLocationRelativeTo( owner );
	}

	/**
	 * Turning off the default close behaviour sends the title-bar close button through doCancel,
	 * so closing the window leaves the results null, the same as Cancel.
	 */
	private void initialize( Color initialColor )
	{
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				doCancel( null );
			}
		} );

		colorChooser = new JColorChooser( initialColor );
		getContentPane().add( colorChooser, BorderLayout.CENTER );

		FlowLayout layout = new FlowLayout( FlowLayout.RIGHT );
		JPanel panel = new JPanel( layout );

		JButton ok = new JButton( OK_LABEL );
		JButton cancel = new JButton( CANCEL_LABEL );
		panel.add( ok );
		panel.add( cancel );

		ok.setDefaultCapable( true );
		getRootPane().setDefaultButton( ok );
		getContentPane().add( panel, BorderLayout.SOUTH );

		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				doCancel( e );
			}

		} );
		ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				doOk( e );
			}

		} );
	}

	/**
	 * The slider is visible only while the override box is ticked. Each toggle re-packs the dialog
	 * so its size follows the slider.
	 */
	private void initializeWithOverrideTransparency( OverridableTransparencyColor initialColor )
	{

		TitledBorder videoBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), VIDEO_ALPHA_LABEL );
		JPanel videoPanel = new JPanel( new BorderLayout() );
		videoPanel.setBorder( videoBorder );

		overrideTransparencyCheckbox = new JCheckBox( " " + OVERRIDABLE_TRANSPARENCY_LABEL );
		overrideTransparencyCheckbox.setSelected( initialColor.isOverrideParentTransparency() );
		overrideTransparencyCheckbox.addItemListener(
				new ItemListener()
				{
					// This listener is notified on button state change.
					public void itemStateChanged( ItemEvent e )
					{
						if ( e.getStateChange() == ItemEvent.DESELECTED )
						{
							transparencySlider.setVisible( false );
						} else if ( e.getStateChange() == ItemEvent.SELECTED )
						{
							transparencySlider.setVisible( true );
						}
						AdvancedColorChooser.this.pack();
					}
				} );

		videoPanel.add( overrideTransparencyCheckbox, BorderLayout.NORTH );

		// The slider works in percent, and the initial transparency must fall within 0 to 100 for
		// JSlider's range model to accept it.
		transparencySlider = new JSlider( 0, 100, initialColor.getTransparency() );

		transparencySlider.setVisible( initialColor.isOverrideParentTransparency() );

		transparencySlider.setPaintLabels( true );
		transparencySlider.setPaintTicks( true );
		transparencySlider.setPaintTrack( true );
		transparencySlider.setMajorTickSpacing( 100 );
		transparencySlider.setMinorTickSpacing( 10 );

		videoPanel.add( transparencySlider );

		getContentPane().add( videoPanel, BorderLayout.NORTH );
	}

	private void initializeWithDisableColor( Color initialColor )
	{
		TitledBorder graphicsBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), GFX_ALPHA_LABEL );
		JPanel graphicsPanel = new JPanel( new BorderLayout() );
		graphicsPanel.setPreferredSize( new Dimension( 200, 75 ) );
		graphicsPanel.setBorder( graphicsBorder );

		useColorCheckBox = new JCheckBox( " " + OPAQUE_LABEL );
		// if alpha channel is zero set not use color checkbox to false
		useColorCheckBox.setSelected( initialColor.getAlpha() != 0 );
		useColorCheckBox.addItemListener(
				new ItemListener()
				{
					// This listener is notified on button state change.
					public void itemStateChanged( ItemEvent e )
					{
						// Clearing the box sets the chooser color's alpha to 0 and hides the
						// chooser; ticking it sets alpha to 255 and shows it. After a toggle, any
						// partial alpha from the initial color is gone.
						if ( e.getStateChange() == ItemEvent.DESELECTED )
						{
							Color originalColor = colorChooser.getColor();

							// fill the color's transparency to zero if not use color...
							Color resultColor = new Color( originalColor.getRed(),
									originalColor.getGreen(),
									originalColor.getBlue(),
									0 );
							colorChooser.setColor( resultColor );
							colorChooser.setVisible( false );
						} else if ( e.getStateChange() == ItemEvent.SELECTED )
						{
							Color originalColor = colorChooser.getColor();
							Color resultColor = new Color( originalColor.getRed(),
									originalColor.getGreen(),
									originalColor.getBlue(),
									255 );
							colorChooser.setColor( resultColor );
							colorChooser.setVisible( true );
						}
						AdvancedColorChooser.this.pack();
					}
				} );
		colorChooser.setVisible( initialColor.getAlpha() != 0 );

		graphicsPanel.add( useColorCheckBox, BorderLayout.CENTER );

		getContentPane().add( graphicsPanel, BorderLayout.NORTH );
	}

	/**
	 * Only hides the dialog, which lets showDialog return with its result field still null.
	 */
	protected void doCancel( ActionEvent e )
	{
		setVisible( false );
	}

	/**
	 * The result is built in two stages. First comes the plain color, with alpha forced to 0 when
	 * the opaque box exists and is cleared. Then, in the transparency variant only, the alpha is
	 * replaced from the slider, and the color is wrapped together with the checkbox state and the
	 * raw percentage.
	 */
	protected void doOk( ActionEvent e )
	{
		Color originalColor = colorChooser.getColor();
		if ( useColorCheckBox != null && !useColorCheckBox.isSelected() )
		{
			color = new Color( originalColor.getRed(),
					originalColor.getGreen(),
					originalColor.getBlue(),
					0 );
		} else
		{
			color = originalColor;
		}

		if ( transparencySlider != null )
		{
			int value = transparencySlider.getValue();
			// With override off, the alpha is fully opaque whatever the slider says, yet the
			// slider's percentage is still stored in otColor.
			int alphaTransparency = 255;
			if ( overrideTransparencyCheckbox.isSelected() )
			{
				alphaTransparency = percentToAlpha( value );
			}
			color = new Color( color.getRed(),
					color.getGreen(),
					color.getBlue(),
					alphaTransparency );

			otColor = new OverridableTransparencyColor( overrideTransparencyCheckbox.isSelected(),
					color, value );
		}
		setVisible( false );
	}

	/**
	 * Inverts a percentage into a 0 to 255 alpha: 0 gives 255, 20 gives 255 - 51 = 204, and 100
	 * gives 0.
	 */
	private int percentToAlpha( int percent )
	{
		return 255 - (int) Math.round( (double) percent * 2.55 );
	}

	/**
	 * A manual check that opens each variant in turn and prints what it returns.
	 */
	public static void main( String[] args )
	{
		System.out.println( "Simple color" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", Color.GREEN, false ) ); //$NON-NLS-1$
		System.out.println( "Simple color with opaque" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new Color( 255, 0, 0, 255 ), true ) ); //$NON-NLS-1$
		System.out.println( "Simple color with non opaque" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new Color( 255, 0, 0, 0 ), true ) ); //$NON-NLS-1$
		System.out.println( "Color with override true 0%" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new OverridableTransparencyColor( true, Color.GREEN, 0 ) ) ); //$NON-NLS-1$
		System.out.println( "Color with override true 50%" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new OverridableTransparencyColor( true, Color.GREEN, 50 ) ) ); //$NON-NLS-1$
		System.out.println( "Color with override true 100%" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new OverridableTransparencyColor( true, Color.GREEN, 100 ) ) ); //$NON-NLS-1$
		System.out.println( "Color with override false" ); //$NON-NLS-1$
		System.out.println( showDialog( null, "Choose color", new OverridableTransparencyColor( Color.GREEN ) ) ); //$NON-NLS-1$
	}

}
