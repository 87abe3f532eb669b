package com.briberia.icontrol.tools.profilemanager;

import javax.swing.JPanel;

/**
 * Navigator pane of the profile manager; the icons of the "Standard" layout are found from this
 * class.
 */
public class ProfileManagerNavigatorPane extends JPanel {

    /**
     * Moving this class to another package changes where those icons are looked up.
     */
    private static final long serialVersionUID = 1L;
}
