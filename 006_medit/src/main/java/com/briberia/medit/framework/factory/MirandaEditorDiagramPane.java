/*
 * A diagram pane whose rulers are MirandaEditorRuler instances, with ruler scale and unit taken
 * from the current task context. The constructor removes the graph's undo listener, sets a
 * landscape page at half scale, hides the page and rulers, then reads the "scaleFactor" and
 * "unitType" properties when the ContextManager's current context is MEditTaskServices. The ruler
 * type codes used here are 0 for "mm", 1 for "inch" and 2 for "px". getPixelRatio turns the same
 * scale property and the screen resolution into pixels per unit.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorRuler;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskServices;

import java.awt.Toolkit;
import java.awt.print.PageFormat;

import javax.swing.JViewport;

import org.jgraph.JGraph;

public class MirandaEditorDiagramPane extends JGraphEditorDiagramPane{
    public static final String SCALE_FACTOR_PROPERTY = "scaleFactor";
    public static final String UNIT_TYPE_PROPERTY = "unitType";
    
    /**
     * Another way of thinking, what type is the current ruler
     * set up for.
     */
    private int currentRulerType = 2;
    /**
     * What is the current scale to apply.
     */
    private double currentScale = 1;
    
    public MirandaEditorDiagramPane(JGraphEditorDiagram diagram, JGraph graph)
    {
        super(diagram,graph);
        // Removing the listener and nulling undoManager means this pane's graph undo manager
        // records no edits to this graph.
        graph.getModel().removeUndoableEditListener(getGraphUndoManager());
        undoManager = null;
        PageFormat pf = new PageFormat();
        pf.setOrientation(PageFormat.LANDSCAPE);
        setPageScale(.5);
        setPageFormat(pf);
        setPageVisible(false);
        this.setRulersVisible(false);
        this.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        
        // update from context
        ContextManager cm = ContextManager.getInstance();
        Object obj = cm.getCurrentContext();
        
        if(obj instanceof MEditTaskServices)
        {
            // scale
            String scale = ((MEditTaskServices)obj).getPropertyValue(SCALE_FACTOR_PROPERTY);
            if(scale != null)
            {
                try
                {
                    // A value that fails to parse is ignored, so the scale stays at 1.
                    setRulersScale(Double.parseDouble(scale));
                }
                catch (Exception e)
                { 
                }
            }
               
            // ruler type
            String ruler = ((MEditTaskServices)obj).getPropertyValue(UNIT_TYPE_PROPERTY);
            
            // The tests run in order, so a value containing both "px" and "mm" picks px. A missing
            // or unrecognised value leaves type 2.
            if(ruler != null && ruler.indexOf("px") != -1)
            {
                setRulersType(2);
            }
            else if (ruler != null && ruler.indexOf("mm")!=-1)
            {
                setRulersType(0);
            }
            else if (ruler != null && ruler.indexOf("inch")!=-1)
            {
                setRulersType(1);
            }
            
        }
        
    }
    
    /**
     * A conversion of -1 means screen dpi times the context scale; at 96 dpi and scale 2 that
     * gives 192, and MM gives 192 × 0.0393700787 ≈ 7.56 pixels per millimetre. Any other
     * conversion is used as given, without the scale.
     */
    public static double getPixelRatio(Unit unit, double conversion)
    {
        // scale
        double scale = 1;
        
        ContextManager cm = ContextManager.getInstance();
        Object obj = cm.getCurrentContext();
        
        if(obj instanceof MEditTaskServices)
        {
            String sc = ((MEditTaskServices)obj).getPropertyValue(SCALE_FACTOR_PROPERTY);
            
            if(sc != null)
            {
                try
                {
                    scale = Double.parseDouble(sc);
                }
                catch (Exception e)
                { 
                }
            }
        }
        
        if(conversion == -1){
            conversion = Toolkit.getDefaultToolkit().getScreenResolution()*scale;
        }
        
        if(unit.equals(Unit.MM))
        {
            // inches per millimetre
            return conversion * 0.0393700787;
        }
        else
        {
            // INCH, or any unit other than MM, returns the conversion unchanged.
            return conversion;
        }
    }
    
    
    protected void createRulers()
    {
        // Both rulers start at the current scale and type 2, which matches currentRulerType's
        // initial value.
        horizontalRuler = new MirandaEditorRuler(graph, JGraphEditorRuler.ORIENTATION_HORIZONTAL);
        ((MirandaEditorRuler)horizontalRuler).setScale(currentScale);
        ((MirandaEditorRuler)horizontalRuler).setRulerType(2);
        verticalRuler = new MirandaEditorRuler(graph, JGraphEditorRuler.ORIENTATION_VERTICAL);
        ((MirandaEditorRuler)verticalRuler).setScale(currentScale);
        ((MirandaEditorRuler)verticalRuler).setRulerType(2);
    }
    
    /**
     * Unchanged types are skipped. Otherwise both rulers are updated, so createRulers must already
     * have run.
     */
    public void setRulersType(int type)
    {
        if(type != currentRulerType)
        {
            ((MirandaEditorRuler)getVerticalRuler()).setRulerType(type);
            ((MirandaEditorRuler)getHorizontalRuler()).setRulerType(type);
            currentRulerType = type;
        }
    }
    
    public void setRulersScale(double scale)
    {
        // Uses exact double equality, so any different value updates both rulers.
        if(scale != currentScale)
        {
            ((MirandaEditorRuler)horizontalRuler).setScale(scale);
            ((MirandaEditorRuler)verticalRuler).setScale(scale);
            currentScale = scale;
        }
    }
    
    public double getRulersScale()
    {
        return currentScale;
    }
    
    public void setMetric(boolean metric)
    {
        boolean oldIsMetricValue = isMetric;
        // the metric flag also selects the ruler type
        isMetric = metric;
        // Metric selects millimetres (0) and non-metric selects pixels (2); inches are never
        // chosen here.
        if(metric)
            setRulersType(0);
        else
            setRulersType(2);

        // Listeners get the old and new metric flags after the rulers have been updated.
        firePropertyChange(PROPERTY_METRIC, oldIsMetricValue, metric);
    }    
    
    
    public static enum Unit {MM,INCH};
}
