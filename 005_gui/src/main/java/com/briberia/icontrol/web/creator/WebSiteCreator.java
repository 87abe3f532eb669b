package com.briberia.icontrol.web.creator;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

/**
 * Window of the web site creator, which edits the pages of one site.
 */
public class WebSiteCreator extends JFrame {

    private static final long serialVersionUID = 1L;

    /** the site being edited */
    public static Site site;

    private static Frame currentFrame;

    public WebSiteCreator(File pagesPath) {
        super("Web Site Creator");
        // Static, so each new window replaces the site that other classes read, such as
        // PagesDefPanel.
        site = new Site(pagesPath);
        // The window built most recently becomes the current one.
        currentFrame = this;
    }

    /** The window of the page being edited. */
    public static Frame getCurrentFrame() {
        return currentFrame;
    }

    /** A site: the folder of its pages. */
    public static class Site {
        private final File pagesPath;

        public Site(File pagesPath) {
            this.pagesPath = pagesPath;
        }

        public File getPagesPath() {
            return pagesPath;
        }
    }
}
