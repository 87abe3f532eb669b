package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.l2f.IntegerVerifier;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.l2f.renderers.ArrayListRenderer;
import com.briberia.monako.data.bean.snmp.SnmpConfigurationBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapTargetBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

/**
 * Property editor for a list of SNMP trap targets: a label summarizing the list plus a button
 * opening a modal dialog to edit it.
 */
public class SnmpConfigurationEditor extends AbstractPropertyEditor {
  private static String ADD_LABEL = JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.add");
  private static String DELETE_LABEL =  JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.delete");
  private static String EDIT_LABEL =  JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.edit");
  private static String TARGET_LIST_LABEL =  JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.trapTargetsLabel");
  private static String TRAP_HOST_LABEL =  JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.trapHost");
  private static String TRAP_PORT_LABEL =  JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.trapPort");



  /**
   * This class creates a panel for editing the SNMP configuration.
   */
  public class SnmpConfigurationEditorPanel extends JPanel {

    /**
     * The list model for the SNMP target list.
     */
    private DefaultListModel model;

    /**
     * The list component.
     */
    private JList list;

    /**
     * A temporary bean for the dialog.
     */
    private SnmpConfigurationBean tmpConfiguration = new SnmpConfigurationBean();


    /**
     * These verifiers are installed as the text fields' documents, so their contents are the field
     * contents read by updateAddButtonState.
     */
    private final IpAddressVerifier ipAddressVerifier = new IpAddressVerifier();
    private final IntegerVerifier integerVerifier = new IntegerVerifier();

    private final JButton addButton = new JButton(ADD_LABEL);
    private final JButton editButton = new JButton(EDIT_LABEL);
    private final JButton deleteButton = new JButton(DELETE_LABEL);

    private final JTextField trapPort = new JTextField();
    private final JLabel trapPortLabel = new JLabel(TRAP_PORT_LABEL);
    private final JLabel trapHostLabel = new JLabel(TRAP_HOST_LABEL);
    private final JTextField trapHost = new JTextField();

    /**
     * Create a new SNMP trap target editor panel.
     * @param targets The trap targets to edit.
     */
    public SnmpConfigurationEditorPanel(List<SnmpTrapTargetBean> targets) {
      // Targets are copied into a temporary configuration so edits are kept only if the dialog is
      // confirmed; each bean is copied too, so Edit leaves the originals untouched on Cancel.
      if (targets != null) {
        for (SnmpTrapTargetBean tt : targets) {
          tmpConfiguration.addTrapTarget(new SnmpTrapTargetBean(tt.getTargetHostAddress(), tt.getTargetPort()));
        }
      }
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      initComponents();
    }

    /**
     * Init the components of this panel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
      model = new DefaultListModel();
      list = new JList(model);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setVisibleRowCount(5);
      // Display the list in a scroll page.
      JScrollPane pane = new JScrollPane(list);
      pane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),TARGET_LIST_LABEL));
      updateListContent();

      // Button bar.
      JPanel buttons = new JPanel();
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
      // Add starts disabled until both fields hold valid, non-duplicate input.
      addButton.setEnabled(false);
      buttons.setBorder(BorderFactory.createEtchedBorder());
      buttons.add(addButton);
      buttons.add(deleteButton);
      buttons.add(editButton);

      JPanel addPanel = new JPanel();

      trapHostLabel.setLabelFor(trapHost);
      trapHost.setPreferredSize(new Dimension(120,20));
      trapHost.setDocument(ipAddressVerifier);
      trapHost.setColumns(15);
      ipAddressVerifier.addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }

        public void insertUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }
      });


      trapPortLabel.setLabelFor(trapPort);
      trapPort.setPreferredSize(new Dimension(30,20));
      // The listener is added before the document is installed on the field; both orders work
      // since it listens to the document itself.
      integerVerifier.addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }

        public void insertUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
          updateAddButtonState();
        }
      });
      trapPort.setDocument(integerVerifier);

      addPanel.add(trapHostLabel);
      addPanel.add(trapHost);
      addPanel.add(trapPortLabel);
      addPanel.add(trapPort);


      add(pane);
      add(addPanel);
      add(buttons);


      list.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Ignores intermediate selection events; selecting a target copies its host and port
          // into the fields for editing.
          if( !e.getValueIsAdjusting()) {
            if (list.getSelectedValue() != null) {
              editButton.setEnabled(true);
              deleteButton.setEnabled(true);
              SnmpTrapTargetBean selected = (SnmpTrapTargetBean) list.getSelectedValue();
              trapHost.setText(selected.getTargetHostAddress());
              trapPort.setText(Integer.toString(selected.getTargetPort()));

            } else {
              editButton.setEnabled(false);
              deleteButton.setEnabled(false);
            }
          }
        }
      });

      addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          final String target = trapHost.getText();
          final String portString = trapPort.getText();


          // Integer.parseInt can still throw for out-of-range digits; only
          // IllegalArgumentException from addTrapTarget is caught, and it is ignored so the list
          // stays unchanged.
          if ((target != null) && (!target.equals("")) && (portString != null) && (!portString.equals(""))) {
            final SnmpTrapTargetBean snmp = new SnmpTrapTargetBean(target, Integer.parseInt(portString));
            try {
              tmpConfiguration.addTrapTarget(snmp);
              updateListContent();
            } catch (IllegalArgumentException ex) {

            }
          }
        }
      });

      deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          final SnmpTrapTargetBean target = (SnmpTrapTargetBean)list.getSelectedValue();
          if (target != null) {
            try {
              // Removal is by host and port, so the pair identifies a target.
              tmpConfiguration.removeTrapTarget(target.getTargetHostAddress(), target.getTargetPort());
              updateListContent();
            } catch (IllegalArgumentException ex) {

            }
          }

        }
      });

      editButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          String target = trapHost.getText();
          final String portString = trapPort.getText();


          // Edit changes the selected bean directly without a duplicate check, so it can produce
          // two targets with the same host and port.
          if ((target != null) && (!target.equals("")) && (portString != null) && (!portString.equals(""))) {
            SnmpTrapTargetBean selected = (SnmpTrapTargetBean)list.getSelectedValue();
            try {
              selected.setTargetHostAddress(target);
              selected.setTargetPort(Integer.parseInt(portString));
              updateListContent();
            } catch (IllegalArgumentException ex) {

            }
          }
        }
      });
    }


    /**
     * Update the content of the list.
     */
    @SuppressWarnings("unchecked")
    private void updateListContent() {
      model.clear();
      if (tmpConfiguration != null) {
        for (SnmpTrapTargetBean tt : (List<SnmpTrapTargetBean>) tmpConfiguration.getTrapTargetList()) {
          model.addElement(tt);
        }
        // Re-evaluated after every list change so Add turns off when the fields now match an
        // existing target.
        updateAddButtonState();
      }
    }

    /**
     * Gets the value for the editor in this panel.
     * @return The list of trap targets.
     */
    public List<SnmpTrapTargetBean> getValue() {
      return tmpConfiguration.getTrapTargetList();
    }

    /**
     * Enables or disables the 'add' button depending on state of the
     *  host and port validation and on whether the data would be unique.
     */
    @SuppressWarnings("unchecked")
    private void updateAddButtonState() {
      // Add is allowed only for a valid IP, a non-empty port and a host/port pair not already
      // listed; any exception, such as an unparsable port, disables it.
      boolean ok = true;
      String host = "";

      try {
        String portStr = integerVerifier.getText(0, integerVerifier.getLength());
        host = ipAddressVerifier.getText(0, ipAddressVerifier.getLength());

        ok =  ipAddressVerifier.isDataValid() && !StringUtils.isEmpty(portStr);

        if (ok) {
          for(SnmpTrapTargetBean bean : (List<SnmpTrapTargetBean>) tmpConfiguration.getTrapTargetList()) {
            // A duplicate needs both port and host to match; the same host on another port is
            // allowed.
            if (bean.getTargetPort() == Integer.parseInt(portStr)
                && bean.getTargetHostAddress().equals(host)) {
              ok = false;
              break;
            }
          }
        }
      } catch (Exception e) {
        ok = false;
      }

      addButton.setEnabled(ok);
    }

  }

  /**
   * Label showing the current trap targets.
   */
  private JLabel label;

  /**
   * Button opening the edit dialog.
   */
  private JButton button;

  /**
   * The trap targets list.
   */
  private List<SnmpTrapTargetBean> trapTargets = null;

  /**
   * Default constructor.
   */
  public SnmpConfigurationEditor() {
    super();

    editor = new JPanel(new BorderLayout(0, 0));
    ((JPanel) editor).add("Center", label = new JLabel());
    label.setOpaque(false);
    ((JPanel) editor).add("East", button = new JButton());

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectTargets();
      }
    });
    ((JPanel) editor).setOpaque(false);
  }

  /**
   * Not read in the shown code.
   */
  protected boolean editingDefaults = false;


  /**
   * Gets the trap target list.
   * @return A list of trap target beans.
   */
  public Object getValue() {
    return trapTargets;
  }

  /**
   * Shows a dialog the component for editing the trap targets list.
   * When the user success with it, the trap target list is updated.
   */
  protected void selectTargets() {
    // Create the editor component.
    SnmpConfigurationEditorPanel panel = new SnmpConfigurationEditorPanel((List<SnmpTrapTargetBean>)getValue());
    // Falls back to "SNMP Configuration" when the resource key is absent.
    String title = JGraphEditorResources.getString("l2f.SnmpConfigurationEditor.label",  "SNMP Configuration");

    // Show the dialog to edit the SNMP configuration.
    int answer = JOptionPane.showConfirmDialog(editor, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

    // Handle the new configuration.
    if (answer == JOptionPane.OK_OPTION) {
      List<SnmpTrapTargetBean> newvalue = panel.getValue();
      // The list is replaced only on OK; Cancel keeps the previous value and fires no change.
      if (newvalue != null) {
        List<SnmpTrapTargetBean> oldvalue = trapTargets;
        trapTargets = newvalue;
        setLabelText(trapTargets);
        firePropertyChange(oldvalue, newvalue);
      }
    }

    // Give the focus back to the editor panel once the message dialog is hidden.
    editor.requestFocus();
  }

  /**
   * Sets the value for the property.
   * @param value A list of SnmpTrapTargetBeans.
   */
  public void setValue(Object value) {
    // Accepts null; the label renders whatever ArrayListRenderer gives for it.
    trapTargets = (List<SnmpTrapTargetBean>) value;
    setLabelText(trapTargets);
  }

  /**
   * Sets the content of the label in the property sheet.
   * @param targets The list of trap targets.
   */
  private void setLabelText(List<SnmpTrapTargetBean> targets) {
    label.setText(ArrayListRenderer.toString(targets));
  }

  /**
   * Tests this editor.
   * @param args the command line arguments.
   */
  public static void main(String[] args) {
    JFrame.setDefaultLookAndFeelDecorated(true);
    JFrame f = new JFrame("EditorTest");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    SnmpConfigurationBean config = new SnmpConfigurationBean();
    config.addTrapTarget(new SnmpTrapTargetBean("10.2.2.2", 162));
    config.addTrapTarget(new SnmpTrapTargetBean("10.2.2.128", 162));

    SnmpConfigurationEditor editor = new SnmpConfigurationEditor();
    editor.setValue(config.getTrapTargetList());
    f.getContentPane().setLayout(new BorderLayout());
    f.getContentPane().add(editor.editor, BorderLayout.CENTER);
    f.pack();
    f.setVisible(true);
  }
}
