/*
 * Shows a summary of a black or freeze zone plus a button that opens a modal dialog holding a
 * ZoneEditorPanel. That panel pairs four percentage spinners with a preview graph whose single
 * resizable cell marks the zone over a video background. Spinner changes move and resize the cell,
 * and cell edits reported through zoneUpdated set the spinners. The movingCell flag stops each
 * side from re-triggering the other. setValue loads a ZonePropertyValue into the label and panel.
 * Apply fires a property change with a value built from the spinners, and cancel reloads the
 * spinners from the current value. The preview image is kept separately for SD and HD formats.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.types.Transparency;
import com.briberia.icontrol.widget.video.AspectRatioModel;
import com.briberia.icontrol.widget.video.SafeAreaMarkersModel;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.icontrol.widget.video.VideoUI;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditActions;
import com.briberia.medit.data.ImageReference;
import com.briberia.medit.graph.MEditBasicGraphUI;
import com.briberia.medit.graph.MEditCellViewFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.l2f.editors.ImageEditor;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone.VideoFormat;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue.ZonePercentages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Property editor for Black and Freeze zones.  A custom UI is provided for
 * showing four spinners, one each for left, right, top and bottom values, and
 * a preview of the video display pops up.
 * 
 */
public class BlackFreezeZoneEditor extends ApplyAllPropertyEditor {

  /**
   * Summary text of the current zone, refreshed by updateLabel.
   */
  private JLabel label;

  /**
   * One panel lives as long as the editor and is reused each time the dialog opens, so its
   * spinners and preview images carry over between openings.
   */
  private ZoneEditorPanel zoneEditorPanel;
  /**
   * Last value set or applied; getValue and the dialog compare the spinners against it to decide
   * whether anything changed.
   */
  private ZonePropertyValue currentValue;

  private static final String PREFIX = 
    "com.briberia.medit.plugins.system.properties.editors";

  private static final String FULLSCREEN_KEY = PREFIX + ".fullscreen";
  private static final String APPLY_KEY = PREFIX + ".apply";
  private static final String CANCEL_KEY = PREFIX + ".cancel";
  private static final String CONTROL_KEY = PREFIX + ".controls";
  private static final String PREVIEW_KEY = PREFIX + ".preview";
  private static final String LEFT_KEY = PREFIX + ".left";
  private static final String RIGHT_KEY = PREFIX + ".right";
  private static final String TOP_KEY = PREFIX + ".top";
  private static final String BOTTOM_KEY = PREFIX + ".bottom";
  private static final String TITLE_KEY = PREFIX + ".title";

  /**
   * The label and launch button are added at index 0 of the parent's panel, so they sit before the
   * apply-all button.
   */
  public BlackFreezeZoneEditor() {
    super();

    final JPanel panel = new JPanel(new BorderLayout(0, 0));

    label = new JLabel("");
    label.setOpaque(false);
    panel.add(BorderLayout.CENTER, label);

    final JButton button = new JButton();
    panel.add(BorderLayout.EAST, button);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent paramActionEvent) {
        launchSpecializedEditor();
      }
    });

    ((JPanel) editor).setOpaque(false);
    ((JPanel) editor).add(panel, 0);

    // Built after the widgets above; currentValue is still null here, so the panel's own initValue
    // call only repaints.
    zoneEditorPanel = new ZoneEditorPanel();
  }

  /**
   * Returns the same instance when the spinners match currentValue; otherwise it builds a new
   * value with the old property and format. For example, current L=10 and spinner L=20 gives a new
   * value with L=20.
   */
  public Object getValue() {
    // If anything has changed, use those values
    if (!currentValue.getValue().equals(zoneEditorPanel.getValue())) {
      currentValue = new ZonePropertyValue(currentValue.getProperty(),
          zoneEditorPanel.getValue(), currentValue.getFormat());
    } 
    
    return currentValue;
  }

  /**
   * Any value that is not a ZonePropertyValue fails the cast; a valid one reloads both the label
   * and the panel.
   */
  public void setValue(Object value) {
    currentValue = (ZonePropertyValue) value;
    updateUI();
  }

  private void updateUI() {
    updateLabel();
    zoneEditorPanel.initValue();
  }

  /**
   * Leaves the label unchanged when no value is set. For example, percentages 10, 5, 0, 0 that are
   * not fullscreen read "L=10%, R=5%, T=0%, B=0%".
   */
  private void updateLabel() {
    if (currentValue != null) {
      ZonePercentages vals = currentValue.getValue();

      if (vals.isFullscreen()) { 
        label.setText(JGraphEditorResources.getString(FULLSCREEN_KEY));
      } else {
        // display in percent
        label.setText("L=" + vals.getLeft() + "%, " + 
          "R=" + vals.getRight() + "%, " + 
          "T=" + vals.getTop() + "%, " + 
          "B=" + vals.getBottom() + "%");
      }
    }
  }

  protected void launchSpecializedEditor() {
    launchSpecializedEditor(editor);
  }

  /**
   * The dialog is always parented to the editor panel. Result 0 is the first option, "apply", and
   * any other result, including closing the window, takes the cancel branch.
   */
  public void launchSpecializedEditor(Component component) { 
    Object apply = JGraphEditorResources.getString(APPLY_KEY);
    Object cancel = JGraphEditorResources.getString(CANCEL_KEY);
    Object okCancel[] = new Object[] { apply, cancel };

    int result = XEditDialogs.showOptionDialog(
        editor,
        zoneEditorPanel,
        JGraphEditorResources.getString(TITLE_KEY),
        JOptionPane.OK_CANCEL_OPTION, -1, null, okCancel, null,
        true);

    if (result == 0) {
      // If anything has changed, fire a property change to update the editor
      if (!currentValue.getValue().equals(zoneEditorPanel.getValue())) {
        ZonePropertyValue newValue = new ZonePropertyValue(
            currentValue.getProperty(), 
            zoneEditorPanel.getValue(), 
            currentValue.getFormat());

        // Fired before currentValue is replaced so listeners receive the true old value alongside
        // the new one.
        firePropertyChange(currentValue, newValue);

        currentValue = newValue;
        updateUI();
      }
    } else { 
      // they said "cancel", so reset to original
      zoneEditorPanel.initValue();
    }
  }

  private class ZoneEditorPanel extends JPanel 
      implements ZonePreviewListener {

    /**
     * Upper bound for each pair of opposite sides and the divisor that turns percentages into
     * pixels in moveCell.
     */
    private static final int MAX_ALLOWED = 100;

    private JSpinner left;
    private JSpinner right;
    private JSpinner top;
    private JSpinner bottom;

    private VideoModel videoModel;
    private VideoUI videoUI;

    private MEditGraph videoGraph;
    private JPanel control;
    private DefaultGraphCell cell;

    private ImageEditor imageEditor;

    /**
     * Separate models let SD and HD zones keep their own preview image; initValue picks one by the
     * value's format, and the image listener replaces one.
     */
    private SafeAreaMarkersModel safeAreaModelSD, safeAreaModelHD;

    // Keep track of whether we're currently moving the cell around so that 
    // we don't have indefinite loop if using the spinner to move the cell.
    private boolean movingCell = false; 

    public ZoneEditorPanel() {
      super();

      safeAreaModelSD = new SafeAreaMarkersModel();
      safeAreaModelHD = new SafeAreaMarkersModel();

      setLayout(new BorderLayout());
      control = new JPanel(new BorderLayout());
      control.setBorder(
          new TitledBorder(JGraphEditorResources.getString(CONTROL_KEY)));

      // Add the reset button ...
      {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton fullscreen = new JButton(
            JGraphEditorResources.getString(FULLSCREEN_KEY));
        // Each setValue fires the shared change listener, so the cell is moved four times, ending
        // at the full preview area.
        fullscreen.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            left.setValue(0);
            right.setValue(0);
            top.setValue(0);
            bottom.setValue(0);
          }
        });

        panel.add(fullscreen);
        control.add(BorderLayout.NORTH, panel);
      }

      // Next, add in the spinners ...
      {
        final JPanel panel = new JPanel(new SpringLayout());

        // One listener is shared by all four spinners; it finds the opposite spinner by comparing
        // the event source.
        ChangeListener changeListener = new ChangeListener() {
          public void stateChanged(ChangeEvent e) {  
            // Skipped while the cell is being moved or the spinners are loaded programmatically,
            // which prevents a feedback loop between spinners and preview.
            if (!movingCell) {
              // Validate to make sure they don't cross over the 100% mark ... 
              JSpinner current = (JSpinner) e.getSource();

              if (current == left) { 
                validate(current, right);
              } else if (current == right) { 
                validate(current, left);
              } else if (current == top) { 
                validate(current, bottom);
              } else if (current == bottom) { 
                validate(current, top);
              }

              moveCell();
              videoGraph.repaint();
            }
          }

          // Ensure values do not conflict with previous settings
          private void validate(JSpinner current, JSpinner other) { 
            int theCurrent = ((Integer) current.getValue()).intValue();
            int theOther = ((Integer) other.getValue()).intValue();

            // Clamps so opposite sides total at most 100. For example, with right at 70, setting
            // left to 40 gives 110, so left becomes 30; that setValue re-enters this listener,
            // which then sees 100 and passes.
            if (theCurrent + theOther > MAX_ALLOWED) { 
              // No crossing over MAX_ALLOWED ... 
              current.setValue(MAX_ALLOWED - ((Integer) other.getValue()));
            }
          }
        };

        // Integers from 0 to 100 in steps of 1, shown with no decimals; setAllowsInvalid(false)
        // stops the text field from accepting text the formatter rejects.
        left = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        left.setEditor(new JSpinner.NumberEditor(left, "#"));
        ((DefaultFormatter) 
            ((JSpinner.DefaultEditor) 
              left.getEditor()).getTextField().getFormatter()).
                setAllowsInvalid(false);
        left.addChangeListener(changeListener);

        right = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        right.setEditor(new JSpinner.NumberEditor(right, "#"));
        ((DefaultFormatter) 
            ((JSpinner.DefaultEditor) 
              right.getEditor()).getTextField().getFormatter()).
                setAllowsInvalid(false);
        right.addChangeListener(changeListener);

        top = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        top.setEditor(new JSpinner.NumberEditor(top, "#"));
        ((DefaultFormatter) 
            ((JSpinner.DefaultEditor) 
              top.getEditor()).getTextField().getFormatter()).
                setAllowsInvalid(false);
        top.addChangeListener(changeListener);

        bottom = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        bottom.setEditor(new JSpinner.NumberEditor(bottom, "#"));
        ((DefaultFormatter) 
            ((JSpinner.DefaultEditor) 
              bottom.getEditor()).getTextField().getFormatter()).
                setAllowsInvalid(false);
        bottom.addChangeListener(changeListener);

        panel.add(new JLabel(JGraphEditorResources.getString(LEFT_KEY)));  
        panel.add(left);
        panel.add(new JLabel(JGraphEditorResources.getString(RIGHT_KEY)));
        panel.add(right);
        panel.add(new JLabel(JGraphEditorResources.getString(TOP_KEY)));   
        panel.add(top);
        panel.add(new JLabel(JGraphEditorResources.getString(BOTTOM_KEY))); 
        panel.add(bottom);

        // Lays the four label and spinner pairs out as a 4 by 2 grid.
        SpringUtilities.makeCompactGrid(
            panel, 4, 2, //rows, cols
            10, 10,      //initX, initY
            4, 5);       //xPad, yPad

        control.add(BorderLayout.CENTER, panel);
      }

      add(BorderLayout.CENTER, control);

      // Finally, the image preview panel
      {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(
            new TitledBorder(JGraphEditorResources.getString(PREVIEW_KEY))); 

        // Add the video preview ... 
        {
          // The preview uses its own graph model and layout cache, separate from the edited
          // document.
          MEditDefaultGraphModel graphModel = new MEditDefaultGraphModel();
          GraphLayoutCache cache = new MEditGraphLayoutCache(graphModel, true);
          cache.setFactory(new MEditCellViewFactory());
          videoGraph = new MEditGraph(cache);
          videoGraph.setMoveOverMax(false);
          videoGraph.setUI(new MEditBasicGraphUI(false));

          // Starts at 0,0 with size 100 by 100; moveCell sets its real bounds from the spinners on
          // the next paint.
          cell = MEdit.createVertex("Zone1", 0, 0, 100, 100, null);

          // The business object is attached to the cell and reports size and position changes back
          // through zoneUpdated.
          ZonePreviewBusinessObject zpbo = 
            new ZonePreviewBusinessObject(videoGraph);
          cell.setUserObject(zpbo);
          zpbo.addListener(this);

          GraphConstants.setEditable(cell.getAttributes(), false);
          GraphConstants.setInset(cell.getAttributes(), 0);
          GraphConstants.setMoveable(cell.getAttributes(), true);
          GraphConstants.setSelectable(cell.getAttributes(), true);
          GraphConstants.setSizeable(cell.getAttributes(), true);
          zpbo.setCell(cell);
          zpbo.setGraphModel(graphModel);

          videoGraph.getGraphLayoutCache().insert(cell);

          videoModel = new VideoModel();
          videoUI = new VideoUI();
          videoUI.initialize(videoModel, null, null);

          // Width is control height times 16/9 in integer arithmetic, multiplied first: a height
          // of 180 gives 320.
          videoUI.setPreferredSize(
            new Dimension(((int) control.getPreferredSize().getHeight()) * 16/9,
              (int) control.getPreferredSize().getHeight()));

            videoGraph.setBackgroundComponent(videoUI);
            
            videoGraph.setPreferredSize(
              new Dimension(((int) control.getPreferredSize().getHeight()) * 16/9,
                (int) control.getPreferredSize().getHeight()));
  

          // Finally, re-adjust the preview panel size to match video, rather
          // than the video matching the preview panel size.  Just use a
          // "frame" for this ...
          JPanel frame = new JPanel();
          //  FlowLayout used so that we can size the graph on the fly.
          frame.add(videoGraph);
          panel.add(BorderLayout.CENTER, frame); 
        } 

        // Finally, the option to choose a custom preview image
        {
          JPanel imageEditorPanel = new JPanel();
          imageEditorPanel.setLayout(new BoxLayout(imageEditorPanel, BoxLayout.LINE_AXIS));
          imageEditorPanel.add(new JLabel("Preview Image: "));
          imageEditor = new ImageEditor(false, false);
          imageEditorPanel.add(imageEditor.getCustomEditor());
          panel.add(BorderLayout.SOUTH, imageEditorPanel);
          // Each new image choice builds a fresh safe-area model with an opaque unsafe zone,
          // showing markers only when a path is set, and stores it under the current value's
          // format.
          imageEditor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
              ImageReference imageReference = 
                (ImageReference) paramPropertyChangeEvent.getNewValue();
              String imagePath = imageReference.getURL();

              SafeAreaMarkersModel safeAreaMarkersModel = 
                new SafeAreaMarkersModel();
              safeAreaMarkersModel.setUnsafeZoneTransparency(Transparency.OPAQUE);
              safeAreaMarkersModel.setCustomSafeAreaPath(imagePath);
              
              if (imagePath == null) {
                safeAreaMarkersModel.setShowMarkers(false);
              } else {
                safeAreaMarkersModel.setShowMarkers(true);
              }

              // Update the appropriate safe area image in the model ...
              if (currentValue != null) { 
                if (currentValue.getFormat() == VideoFormat.SD) {
                  safeAreaModelSD = safeAreaMarkersModel;
                } else {
                  safeAreaModelHD = safeAreaMarkersModel;
                }
              }

              imageEditor.setValue(imageReference);

              videoModel.setSafeAreaMarkersModel(safeAreaMarkersModel);

                videoGraph.repaint();
            
                // now update the dialog ...
                Container parent = getParent();
                // Walks up to the enclosing dialog and packs it so the dialog resizes to the
                // preview's new preferred size; outside a dialog nothing is packed.
                while ((parent != null) && !(parent instanceof JDialog)) { 
                  parent = parent.getParent();
                }

                if (parent != null) { 
                  // Recalculate the dialog ...
                  ((JDialog) parent).pack();
                }
              }
            });
        }

        add(BorderLayout.WEST, panel);
      }

      // currentValue is null during construction, so this only repaints; setValue fills the panel
      // later.
      initValue();
    }

    /**
     * The spinners are loaded under the movingCell guard, so validation and cell moves are
     * skipped; the cell is repositioned on the next paint instead.
     */
    public void initValue() {
      if (currentValue != null) {
        // Suppress cell moves while setting the spinners, as each value set
        // fires events
        movingCell = true;

        left.setValue(currentValue.getValue().getLeft());
        right.setValue(currentValue.getValue().getRight());
        top.setValue(currentValue.getValue().getTop());
        bottom.setValue(currentValue.getValue().getBottom());

        movingCell = false;
        
        // ... Also update the video display model ...
        AspectRatioModel arm = new AspectRatioModel();

        if (currentValue.getFormat() == VideoFormat.SD) { 
          arm.setCurrentAspectRatio(AspectRatioModel.ASPECT_4_3);
          videoModel.setSafeAreaMarkersModel(safeAreaModelSD);
          
          // An empty stored path is treated as no image before it reaches the image editor, and
          // the editor's resulting URL is written back into the model.
          String path = safeAreaModelSD.getCustomSafeAreaPath();
          if (path != null) {
            if (path.equals("")) { 
              path = null;
            }
          }
          ImageReference imageReference = new ImageReference(path, 2);
          imageEditor.updateChoices();
          imageEditor.setValue(imageReference);
          safeAreaModelSD.setCustomSafeAreaPath(
              ((ImageReference) imageEditor.getValue()).getURL());

          // SD uses 4:3 sizing: a control height of 180 gives a preview 240 wide.
          videoUI.setPreferredSize(
              new Dimension(((int) control.getPreferredSize().getHeight()) * 4/3,
                (int) control.getPreferredSize().getHeight()));

            videoGraph.setPreferredSize(
              new Dimension(((int) control.getPreferredSize().getHeight()) * 4/3,
                (int) control.getPreferredSize().getHeight()));
        } else { 
          arm.setCurrentAspectRatio(AspectRatioModel.ASPECT_16_9);
          videoModel.setSafeAreaMarkersModel(safeAreaModelHD);
          
          String path = safeAreaModelHD.getCustomSafeAreaPath();
          if (path != null) {
            if (path.equals("")) { 
              path = null;
            }
          }
          ImageReference imageReference = new ImageReference(path, 2);
          imageEditor.updateChoices();
          imageEditor.setValue(imageReference);
          safeAreaModelHD.setCustomSafeAreaPath(
              ((ImageReference) imageEditor.getValue()).getURL());

          videoUI.setPreferredSize(
              new Dimension(((int) control.getPreferredSize().getHeight()) * 16/9,
                (int) control.getPreferredSize().getHeight()));

            videoGraph.setPreferredSize(
              new Dimension(((int) control.getPreferredSize().getHeight()) * 16/9,
                (int) control.getPreferredSize().getHeight()));

        }
        
        // The aspect ratio chosen above drives how the video background is framed.
        videoModel.setAspectRatioModel(arm);
      }
      
      videoGraph.repaint();
    }

    /**
     * Built in left, right, top, bottom order from the spinners' current integers.
     */
    private ZonePropertyValue.ZonePercentages getValue() {
      return new ZonePercentages(
          ((Integer) left.getValue()).intValue(),  
          ((Integer) right.getValue()).intValue(), 
          ((Integer) top.getValue()).intValue(), 
          ((Integer) bottom.getValue()).intValue());
    }

    /**
     * Moving the cell on every paint keeps it matched to the spinners after layout changes and
     * after initValue, which skips moves.
     */
    public void paint(Graphics paramGraphics) {
      super.paint(paramGraphics);
      moveCell();
    }

    /**
     * Example with a 320 by 180 preview and L=10, R=20, T=0, B=50: leftOffset 32, right edge 256,
     * width 224; topOffset 0, bottom edge 90, height 90. The cell is resized first, then shifted
     * from its current bounds to (32, 0).
     */
    private void moveCell() { 
      // Set for the duration so the cell changes made here are not echoed back through zoneUpdated
      // into the spinners.
      movingCell = true;

      GraphLayoutCache graphLayoutCache = videoGraph.getGraphLayoutCache();

      CellView[] views = new CellView[1];
      views[0] = graphLayoutCache.getMapping(cell, false);

      Dimension size = videoGraph.getPreferredSize();
      int leftOffset = 
        (int) (size.getWidth() * ((Integer) left.getValue()).doubleValue() / 
          MAX_ALLOWED);
      int topOffset = 
        (int) (size.getHeight() * ((Integer) top.getValue()).doubleValue() / 
         MAX_ALLOWED);

      int rightOffsetFromLeftSide =
        (int) (size.getWidth() * (MAX_ALLOWED - 
          ((Integer) right.getValue()).doubleValue()) / MAX_ALLOWED);
      int bottomOffsetFromTopSide =
        (int) (size.getHeight() * (MAX_ALLOWED - 
          ((Integer) bottom.getValue()).doubleValue()) / MAX_ALLOWED);

      double width = Point.distance(leftOffset, 0, rightOffsetFromLeftSide, 0);
      double height = Point.distance(0, topOffset, 0, bottomOffsetFromTopSide);

      double[] widths = new double[] { width };
      double[] heights = new double[] { height };
      
      MEditActions.resizeCells(views, videoGraph, widths, heights);
      MEditActions.moveCells(
          views, 
          videoGraph, 
          leftOffset - views[0].getBounds().getX(), 
          topOffset - views[0].getBounds().getY());
      
      movingCell = false;
    }

    public void zoneUpdated(ZonePercentages newPercentages,
        ZonePercentages oldPercentages) {
      // Ignored while the cell is being moved programmatically; the guard also keeps the spinner
      // sets below from moving the cell back.
      if (!movingCell) { 
        // The preview panel has gone and changed stuff on us, so update the
        // spinners to keep them in sync.
        movingCell = true;

        left.setValue(newPercentages.getLeft());
        right.setValue(newPercentages.getRight());
        top.setValue(newPercentages.getTop());
        bottom.setValue(newPercentages.getBottom());

        movingCell = false;
      }
    }
  }  

  /**
   * Standalone launcher: it loads the resource bundles so string lookups resolve, shows a fresh
   * panel in an option dialog with no value loaded, and then exits.
   */
  public static void main(String[] args) { 
    System.setProperty("com.briberia.medit.isRunning", "true");

    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.actions"});
    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.menus"});
    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.strings"});
    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.ui"});
    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.tools"});
    JGraphEditorResources.addBundle("com.briberia.medit.plugins.system.strings");
    JGraphEditorResources.addBundle("com.briberia.medit.plugins.l2f.strings");
    JGraphEditorResources.addBundle("com.briberia.medit.persistence.actions");

    Object apply = JGraphEditorResources.getString(APPLY_KEY);
    Object cancel = JGraphEditorResources.getString(CANCEL_KEY);
    Object okCancel[] = new Object[] { apply, cancel };

    BlackFreezeZoneEditor test = new BlackFreezeZoneEditor();

    JOptionPane.showOptionDialog(
        null,
        test.new ZoneEditorPanel(),
        "Zone Editor",
        JOptionPane.YES_NO_CANCEL_OPTION, 
        JOptionPane.PLAIN_MESSAGE, null, okCancel, "Edit");

    // Ends the JVM whichever option was chosen, since the Swing threads would otherwise keep it
    // running.
    System.exit(0);
  }
}
