/*
 * Renders tree cells, switching alarm and text leaves to the shared alarm renderer when live
 * statuses can be fetched. Every other cell goes through the default label rendering, with icon,
 * text, colours, font and tooltip taken from the node or its rendering provider. Because one
 * renderer instance paints every row, each call resets the font, enabled state and tooltip before
 * applying the node's own values. The preferred width is recomputed from the current text and the
 * last known icon width, so labels that a provider changes are not clipped.
 */
package com.briberia.medit.gui.component;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.gsm.XEditVirtualAlarmBuilderPanel;
import com.briberia.monako.sam.util.UriResolver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 *  Tree cell renderer that shows alarm and text leaves through the alarm renderer
 *  when dynamic statuses are available.
 */
public class TreeRenderer extends DefaultTreeCellRenderer
{
    /**
     * Only used to warn when an alarm URI cannot be turned back into its unresolved form.
     */
    private static Logger logger = Logger.getLogger(TreeRenderer.class);

    public static Font BOLD_FONT = new Font("SansSerif", Font.BOLD, 11);
    public static Font PLAIN_FONT = new Font("SansSerif", Font.PLAIN, 11);
    /**
     * One matcher is kept per renderer and pointed at each new URI with reset(), so no matcher is
     * built per painted cell.
     */
    private Matcher COMPILED_ROUTER_PATTERN = Pattern.compile("agent.9000://local/(.*)/level(\\d+)/source(\\d+)(.*)").matcher("");

    /**
     * Holds the width of the last non-null icon set by this renderer; a node without an icon keeps
     * the previous value, which getPreferredSize then uses.
     */
    private int iconWidth = 0;

    public Component getTreeCellRendererComponent(final JTree theTree, final Object value, final boolean selected, final boolean expanded, boolean leaf, final int row, final boolean hasFocus)
    {
        super.getTreeCellRendererComponent(theTree, value, selected, expanded, leaf, row,
                hasFocus);
        final AlarmRenderer alarmRenderer = AlarmRenderer.getInstance();

        final boolean useAlarmRenderer = alarmRenderer != null;

        // The alarm path is taken only when all of these hold: an alarm renderer exists, a remote
        // GSM service is reachable, dynamic statuses are switched on, and the value is a
        // non-folder SystemNode leaf whose types include "alarm" or "text".
        if (useAlarmRenderer && isDynamicStatusAvailable() && MEdit.USE_DYNAMIC_STATUSES && value instanceof SystemNode && ((SystemNode)value).isLeaf() && !((SystemNode)value).isFolder() && ((((SystemNode)value).getTypes().contains("alarm") || ((SystemNode)value).getTypes().contains("text"))))
        {
            // The tree path and a fresh resolver feed the descriptor builder; a null descriptor
            // makes the cell fall through to the normal label rendering below.
            TreePath path = theTree.getPathForRow(row);
            UriResolver resolver = new UriResolver(null);
            final AlarmDescriptor desc = XEditVirtualAlarmBuilderPanel.createAlarmDescriptor(path, (SystemNode)value, null, resolver, true);
            if (desc != null)
            {
                String resolvedUri = null;

                try
                {
                    // If this throws, resolvedUri stays null and the cell is drawn by the alarm
                    // renderer without a pattern check.
                    resolvedUri = resolver.getUnresolvedURI(desc.getURI()).toString();
                    COMPILED_ROUTER_PATTERN.reset(resolvedUri);
                }
                catch (Exception e)
                {
                    logger.warn("Error getting unresolved uri for : " + desc.getURI());
                }

                // router sources keep the regular rendering
                if (resolvedUri == null || !COMPILED_ROUTER_PATTERN.find())
                    return alarmRenderer.getTreeCellRendererComponent(theTree, desc, selected, expanded, leaf, row, hasFocus);
            }

        }
        // Resets the font on every call because the same component is reused for every row; a
        // provider font below can still replace it.
        setFont(PLAIN_FONT);

        // Values that are not MEditNode keep the text and icon set by the superclass call above.
        if (value instanceof MEditNode)
        {
            MEditNode n = (MEditNode)value;
            ImageIcon icon = n.getIcon();

            setIcon(icon);
            if (icon != null)
                iconWidth = icon.getIconWidth();

            boolean enabled = theTree.isEnabled();
            boolean isEnabled = enabled;

            if (value instanceof SystemNode)
            {
                boolean nodeEnabled = ((SystemNode)value).isEnabled();
                isEnabled = enabled && nodeEnabled;
            }

            // A SystemNode is drawn enabled only if both the tree and the node are enabled.
            this.setEnabled(isEnabled);
            // Setting the disabled icon to the same image keeps disabled nodes showing their
            // normal icon.
            this.setDisabledIcon(icon);

            if (n.getRenderingProvider() != null)
            {

                // Provider results replace the node text, and colours, font and tooltip only when
                // they are non-null.
                RenderingInfo info = n.getRenderingProvider().getRenderingInfo(n);
                // check if we actually need to ask for a relayout
                if (!info.getText().equals(n.getText()))
                {
                    // The relayout is deferred so it runs after the current paint. Nudging the
                    // left child indent up by one and back makes BasicTreeUI drop its cached row
                    // sizes, so the row is remeasured with the new text. The cast assumes the tree
                    // uses a BasicTreeUI.
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run()
                        {
                            int indent = ((BasicTreeUI)theTree.getUI()).getLeftChildIndent();
                            ((BasicTreeUI)theTree.getUI()).setLeftChildIndent(indent+1);
                            ((BasicTreeUI)theTree.getUI()).setLeftChildIndent(indent);
                                }
                    });
                }

                // Writing the text back to the node means the next paint compares equal and no
                // further relayout is queued.
                n.setText(info.getText());
                this.setText(info.getText());

                if (info.getBackgroundColor() != null)
                    this.setBackground(info.getBackgroundColor());

                if (info.getForegroundColor() != null)
                    this.setForeground(info.getForegroundColor());

                if (info.getFont() != null)
                    this.setFont(info.getFont());
                // The tooltip is always set or cleared, so a tooltip from an earlier row never
                // carries over.
                if (info.getTooltip() != null)
                    setToolTipText(info.getTooltip());
                else
                    setToolTipText(null);
            }
            else
            {
                setToolTipText(null);
                setText(n.getText());
            }
        }

        return this;
    }

    public Dimension getPreferredSize()
    {
        // The height from the superclass is kept and only the width is replaced.
        Dimension d = super.getPreferredSize();

        // test preferred width.  if text is longer than the ideal, augment this
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        char[] chars = getText().toCharArray();

        // Width is the icon-text gap, the stored icon width, the pixel width of each character and
        // one extra pixel per character. For example, a gap of 4, an icon of 16 and "abc" at 7 px
        // per character give 4 + 16 + 21 + 3 = 44.
        int width = getIconTextGap() + iconWidth;
        for (char aChar : chars)
        {
            width += fm.charWidth(aChar);
        }

        d.width = width + getText().length();

        return d;
    }

    /**
     * Returns true only when the DAO layer has a remote connection and discovery has found a local
     * GSM service item; any other case gives false.
     */
    protected boolean isDynamicStatusAvailable()
    {
        if (!DAOGateway.isRemotelyConnected())
            return false;

        if (KxDiscoveryUtil.getInstance().getLocalGsmServiceItem() != null)
            return true;

        return false;
    }
}
