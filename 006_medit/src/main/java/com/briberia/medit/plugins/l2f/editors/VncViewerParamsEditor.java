/*
 * Edits VNC connection settings stored as one string of the form host:port:password. A label shows
 * the rendered value, and a button opens a form dialog with host, port and password fields. The
 * form is prefilled from the current vncParams when it is built. On OK its joined result becomes
 * the new value, and a property change event is fired.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.l2f.renderers.VncViewerParamsRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * <p>Title: VncViewerParamsEditor.java</p>
 * <p>Description: Property editor for target vncviewer parameters property</p> 
 * <p>This class uses {@link VncViewerParamsPanel} to display a dialog box in which
 * the user edits the host, port and password</p> 
 *
 */
public class VncViewerParamsEditor extends AbstractPropertyEditor
{
    static Logger logger = Logger.getLogger( VncViewerParamsEditor.class );
    
    private JLabel label;
    private JButton button;
    /**
     * Current property value in host:port:password form; VncViewerParamsPanel reads it to prefill
     * its fields.
     */
    private String vncParams = null;
    

    /**
     * Construct
     */
    public VncViewerParamsEditor()
    {
        editor = new JPanel(new BorderLayout());
        label = new JLabel();
        label.setOpaque(false);
        ((JPanel) editor).add(label, BorderLayout.CENTER);

        // Dots button calling the editor dialog
        button = new JButton();
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editVncParams();
            }
		});
        ((JPanel) editor).add(button, BorderLayout.EAST);
        ((JPanel) editor).setOpaque(false);
    }

    /** 
     * Call the dialog to edit vnc params
     */
    protected void editVncParams()
    {
        VncViewerParamsPanel cp = new VncViewerParamsPanel();
        String title = JGraphEditorResources.getString( "l2f.VncViewerParamsEditor.title");
        if ((title == null) || (title.equals("")))
            title = "VNC Parameters Editor";

        int validation = JOptionPane.CANCEL_OPTION;
        // showConfirmDialog returns OK_OPTION only when OK is pressed; Cancel or closing the
        // window leaves the value unchanged.
        validation = JOptionPane.showConfirmDialog( editor, cp, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,null);
        
        if (validation == JOptionPane.OK_OPTION)
        {
            String tmpstr = cp.getValue();
            if (tmpstr != null)
            {
                String oldValue = vncParams;
                String newValue = tmpstr;
                // The label is updated before the event fires, so the sheet shows the rendered
                // form of the new value.
                label.setText(VncViewerParamsRenderer.convertToString(newValue));
                vncParams = newValue;
                firePropertyChange(oldValue, newValue);
            }
        }
    }

    @Override
	public Object getValue()
    {
        return(vncParams);
    }

    @Override
	public void setValue(Object value)
    {
        // A non-String value fails this cast; null leaves the form empty apart from the default
        // port the next time it opens.
        vncParams = (String) value;
        label.setText(VncViewerParamsRenderer.convertToString(vncParams));
    }


    
    private class VncViewerParamsPanel extends JPanel {
    	/**
    	 * Prefilled in the port field and replaced only when initializeFields parses a stored
    	 * value.
    	 */
    	public static final String DEFAULT_VNC_PORT = "5900";
        
        private JLabel portLabel;
        private JTextField portField;
        private JLabel hostLabel;
        private JTextField hostField;
        private JLabel pwdLabel;
        private JPasswordField pwdField;
        
    	/**
         * Construct
         */
        public VncViewerParamsPanel() {
            super();
           
            // Create form to edit params
            setLayout(new SpringLayout());
            
            hostLabel = new JLabel( VncViewerParamsRenderer.VNC_HOST );
            hostField = new JTextField();
            portLabel = new JLabel( VncViewerParamsRenderer.VNC_PORT );
            portField = new JTextField( DEFAULT_VNC_PORT );
            pwdLabel = new JLabel( VncViewerParamsRenderer.VNC_PWD );
            pwdField = new JPasswordField();
            
            this.add( hostLabel );
            this.add( hostField );
            this.add( portLabel );
            this.add( portField );
            this.add( pwdLabel );
            this.add( pwdField );
            
            // Runs after the fields exist and reads the outer vncParams, so the form opens showing
            // the current value.
            initializeFields();
            
           	// The six components were added in row order (host, port, password), which the 3 by 2
           	// grid expects.
           	SpringUtilities.makeCompactGrid(this,
	                3, 2,        //rows, cols
	                5, 5,        //initX, initY
	                5, 5);       //xPad, yPad
        }

        private void initializeFields() {
			if ( vncParams != null && ! vncParams.equals( "" ) ) {
				// Only a value with exactly three parts is loaded; "pc1:5900:pw" fills all fields,
				// while a host or password containing ":" gives more parts and nothing is filled.
				String [] params = vncParams.split(":");
				if ( params.length == 3 ) {
					hostField.setText(params[0]);
					portField.setText(params[1]);
					pwdField.setText(params[2]);					
				} else {
					// the parameters may contain the password, so they are not logged
					logger.error( "Invalid VNC parameters" );
				}
			}
		}
        
        /**
         * Returns a string in the vnc params format:
         * &lt;host&gt;:&lt;port&gt;:&lt;pwd&gt;
         */
        public String getValue() {
        	String r = null;
        	// Each field is trimmed and the three are joined with ":", so " pc1 ", "5900", "pw"
        	// gives "pc1:5900:pw"; empty fields still give their separators, as in "::".
        	String host = (hostField.getText()!=null)? hostField.getText().trim(): "";
        	String port = (portField.getText()!=null)? portField.getText().trim() : "";
        	String pwd = (pwdField.getPassword()!=null)? new String(pwdField.getPassword()).trim() : "";
        	r = host + ":" + port + ":" + pwd;
        	return r;
        }
    }

  
}
