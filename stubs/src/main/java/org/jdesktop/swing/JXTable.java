/*
 * Stand-in for JDNC org.jdesktop.swing.JXTable (JDNC is not served by Maven Central): a JTable that
 * sorts by header clicks (through the row sorter of Swing) and listens to pipeline changes. No
 * filters or highlighters.
 */
package org.jdesktop.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdesktop.swing.decorator.FilterPipeline;
import org.jdesktop.swing.decorator.PipelineEvent;
import org.jdesktop.swing.decorator.PipelineListener;
import org.jdesktop.swing.decorator.Sorter;

public class JXTable extends JTable implements PipelineListener {

    private static final long serialVersionUID = 1L;

    protected FilterPipeline filters;

    protected Sorter sorter;

    public JXTable() {
        setAutoCreateRowSorter(true);
    }

    public JXTable(TableModel dm) {
        super(dm);
        setAutoCreateRowSorter(true);
    }

    public void contentsChanged(PipelineEvent e) {
        revalidate();
        repaint();
    }
}
