/*
 * Swaps a white "loading" placeholder in for a given component inside its container and back
 * again. For a JScrollPane the viewport view is exchanged; for any other container the component
 * is removed and this panel added, or the reverse. When loading ends during a system reload
 * reported by SystemTaskPlugin, the restore is deferred to a background thread that polls until
 * the reload finishes.
 */
package com.briberia.medit.plugins.common;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.SystemTaskPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Simple panel that takes the place of the given component while loading.
 */
public class LoadingPanel extends JPanel
{
    private static final String STRING_LOADING = JGraphEditorResources.getString("uiPhysicalExplorerPanel.loading");

    private static final long serialVersionUID = 1L;

    private final Container container;
    private final Component ui;
    /**
     * Set at the start of each swap; setLoading reads it to detect the end of a loading phase.
     */
    private boolean loading;

    public LoadingPanel(Container container, Component ui)
    {
        this.container = container;
        this.ui = ui;
    }


    public void paintComponent(Graphics g) {
        setBackground(Color.WHITE);
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        // The text sits 15 pixels from the left with its baseline one font height from the top.
        g.drawString(STRING_LOADING, 15, getFontMetrics(getFont()).getHeight());
    }

    public void setLoading(boolean loading)
    {
        // Only a change from loading to not loading is deferred; e.g. setLoading(false) while
        // already not loading swaps at once.
        if (this.loading && !loading && SystemTaskPlugin.isCurrentlyReloadingSystem()) {
            // wait (at most about 10 seconds) for the system reload to finish before hiding
            Runnable run = new Runnable() {
                public void run()
                {
                    int i = 0;
                    // 100 rounds of 100 ms; after the last round the component is restored even if
                    // the reload still runs, and interrupts are ignored.
                    while (SystemTaskPlugin.isCurrentlyReloadingSystem() && i<100) {
                        i++;
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {}
                    }
                    loading(false);
                }
            };

            Thread t = new Thread(run, "LoadingPanelThread");
            t.start();
        }
        else {
            loading(loading);
        }
    }

    private void loading(boolean loading)
    {
        this.loading = loading;
        // The add and remove calls run under the AWT tree lock, the lock Container uses for
        // hierarchy changes.
        synchronized (getTreeLock())
        {
            if (loading)
            {
                if (container instanceof JScrollPane)
                    ((JScrollPane)container).setViewportView(this);
                else
                {
                    container.remove(ui);
                    container.add(this);
                }
            } else
            {
                if (container instanceof JScrollPane)
                    ((JScrollPane)container).setViewportView(ui);
                else
                {
                    container.remove(this);
                    container.add(ui);
                }
            }
        }
        // Lay out the swapped component, then repaint.
        container.validate();
        container.repaint();
    }

    public boolean isLoading()
    {
        return loading;
    }
}
