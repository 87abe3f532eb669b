package com.briberia.icontrol.common.gui.table;

import com.briberia.common.util.EventListenerList;

import java.util.EventListener;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.jdesktop.swing.JXTable;
import org.jdesktop.swing.decorator.PipelineEvent;
import org.jdesktop.swing.decorator.PipelineListener;

/**
 * A subclass of JXTable that overrides the tableChanged method so that
 * it does not clear the selection.
 *
 *
 */
public class CustomJXTable extends JXTable {

    private static final long serialVersionUID = 340L;


	/** Listener for filter changes */
	private final EventListenerList contentListeners = 
        new EventListenerList();

    
    public CustomJXTable() {
        super();
    }

    public CustomJXTable(final TableModel dm) {
        super(dm);
    }

    
    /**
     * {@inheritDoc}
     * 
     * <p>Also notifies the registered pipeline listeners.</p>
     */
    public void contentsChanged(final PipelineEvent e) {
        // The superclass runs first, so listeners see the updated contents.
        super.contentsChanged(e);
        
        fireContentsChanged(e);
    }


    
    /**
     * A class that maintains the current selection state of a JXTable.
     */
    protected static class SelectionNew {
        protected final int[] selected;
        protected int lead = -1;


        /* Construct a new instance of this class. */
        protected SelectionNew(final JXTable table) {
            // Selected view rows are converted to model rows so they survive re-sorting and
            // re-filtering.
            selected = table.getSelectedRows();
            for (int i = 0; i < selected.length; i++) {
                selected[i] = table.convertRowIndexToModel(selected[i]);
            }
            // The lead is read only when something is selected; otherwise it stays at -1.
            if (selected.length > 0) {
                lead = table.convertRowIndexToModel(
                                    table.getSelectionModel().getLeadSelectionIndex());
            }
        }
    }



    /**
     * Add a PipelineListener.
     * @param lis PipelineListener to add
     */
    public void addPipelineListener(final PipelineListener lis) {
        contentListeners.add(PipelineListener.class, lis);
    }
    


    /**
     * Remove a PipelineListener.
     * @param lis PipelineListener to remove
     */
    public void removePipelineListener(final PipelineListener lis) {
        contentListeners.remove(PipelineListener.class, lis);
    }
    


    /**
     * Notify listeners that the contents of the table have changed.
     */
    protected void fireContentsChanged(final PipelineEvent e) {
        EventListenerList.Callback c =
            new EventListenerList.Callback() {
                public void invoke(EventListener li) {
                    ((PipelineListener) li).contentsChanged(e);
                }
            };
        contentListeners.fireEvent(PipelineListener.class, c);
    }



    /**
     * Called by the model when the data has changed.
     */
    public void tableChanged(final TableModelEvent e) {
        // The selection is captured before the filters or sorter run, because those change the
        // view-to-model mapping.
        final SelectionNew selection = new SelectionNew(this);

        // if there are filters then allow them to filter the newly added data
        if (filters != null) {
            filters.flush();
        } else if (sorter != null) {
            sorter.refresh();
        }

        // The selection is restored before the superclass handles the event, which keeps it on
        // the same rows when rows are inserted or deleted; when every row changed, the superclass
        // clears it, so it is restored after.
        final boolean allRowsChanged = e != null && e.getLastRow() == Integer.MAX_VALUE;
        if (!allRowsChanged) {
            restoreSelectionNew(selection);
        }
        super.tableChanged(e);
        if (allRowsChanged) {
            restoreSelectionNew(selection);
        }
    }



    /**
     * Attempts to restore the selection.
     *
     * @param selection the selection
     */
    protected void restoreSelectionNew(final SelectionNew selection) {
        clearSelection();
        for (int i = 0; i < selection.selected.length; i++) {
            // The lead is skipped here and added last, so it becomes the lead of the selection
            // model. Rows no longer in the model are dropped.
            if (selection.selected[i] != selection.lead &&
                selection.selected[i] < getModel().getRowCount()) {
    
                int index = convertRowIndexToView(selection.selected[i]);
                selectionModel.addSelectionInterval(index, index);
            }
        }
        if (selection.lead >= 0 &&
            selection.lead < getModel().getRowCount()) {
    
            // Overwrites the stored model index with the view index; the snapshot can't be reused
            // afterwards.
            selection.lead = convertRowIndexToView(selection.lead);
            selectionModel.addSelectionInterval(selection.lead, selection.lead);
        }
    }



}
