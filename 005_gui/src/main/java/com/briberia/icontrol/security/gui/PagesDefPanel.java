package com.briberia.icontrol.security.gui;

import com.briberia.icontrol.directory.DirectoryException;
import com.briberia.icontrol.directory.DirectoryManager;
import com.briberia.icontrol.web.creator.WebSiteCreator;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Which pages of the site are restricted to privileged users: one check box per page file.
 */
public class PagesDefPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DirectoryManager directory;
    private final JCheckBox[] boxes;
    private ChangeListener changeListener;
    private boolean modified;

    public PagesDefPanel(DirectoryManager directory, WebSiteCreator creator) {
        super(new GridLayout(0, 1));
        this.directory = directory;
        // If no site is open, or the folder cannot be listed, there are no boxes.
        String[] pages = WebSiteCreator.site == null ? null : WebSiteCreator.site.getPagesPath().list();
        boxes = new JCheckBox[pages == null ? 0 : pages.length];
        for (int i = 0; i < boxes.length; i++) {
            // The file name is both the label and the key stored as a restricted page.
            boxes[i] = new JCheckBox(pages[i]);
            boxes[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // setSelected in dropChanges fires no action event, so only user clicks mark
                    // the panel modified.
                    modified = true;
                    if (changeListener != null) {
                        changeListener.stateChanged(new ChangeEvent(PagesDefPanel.this));
                    }
                }
            });
            add(boxes[i]);
        }
        // The boxes start at the stored state.
        dropChanges();
    }

    public void setChangeListener(ChangeListener l) {
        changeListener = l;
    }

    public boolean wasModified() {
        return modified;
    }

    public void commitChanges() throws DirectoryException {
        Set restricted = new HashSet();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isSelected()) {
                restricted.add(boxes[i].getText());
            }
        }
        // The set holds only pages that have a box and are checked.
        directory.setRestrictedPages(restricted);
        // Cleared only once storing succeeds; a DirectoryException leaves it set.
        modified = false;
    }

    public void dropChanges() {
        Set restricted = directory.getRestrictedPages();
        for (int i = 0; i < boxes.length; i++) {
            // Stored names that have no box are skipped.
            boxes[i].setSelected(restricted.contains(boxes[i].getText()));
        }
        modified = false;
    }
}
