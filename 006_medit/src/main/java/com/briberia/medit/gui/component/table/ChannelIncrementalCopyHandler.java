/*
 * Fills a channel table cell at toRow from the cell at fromRow in the same column, shifting the
 * copied URI by the row distance. The entry point picks a strategy from the column's section id
 * and the shape of the URI. Those strategies are number arithmetic on 9000 video URIs, a walk over
 * the physical explorer tree for other video and 20000 URIs, rebuilding sub-URIs from a video
 * column of the same row, friendly-name rewriting of static URIs, or the inherited default copy.
 * The tree walks rely on a frame, card and input hierarchy of SystemNode, and the private helpers
 * step across sibling cards and frames. Values that cannot be resolved are written as null, and
 * validateURI and validateGPIGroup may clear a written value afterwards.
 */
package com.briberia.medit.gui.component.table;

import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.util.uri.FriendlyNamePattern;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;

import org.apache.commons.lang.StringUtils;

public class ChannelIncrementalCopyHandler extends DefaultIncrementalCopyHandler {

    /**
     * Serves both as the section id of video columns and as the SystemNode type that marks a video
     * input node.
     */
    private static final String VIDEO_TYPE = "video";
    /**
     * Node type that getNextInputCard requires before it stops on a card.
     */
    private static final String INPUT_CARD_TYPE = "input-card-models";

    // GPI card URIs
    private static final String GPI_URI_PATTERN = ".*/data/(?:master|slave)/\\d++/card/GPIO_\\d++#.*";
    // audio card URIs
    private static final String ABT_URI_PATTERN = ".*/data/(?:master|slave)/\\d++/card/au\\d++#.*";

    /**
     * URIs with this prefix take the sub-URI branch of the copy, unless they also match the GPI or
     * audio card patterns.
     */
    private static final String DAQ_PREFIX = "miranda.monako.daq:";

    // 9000 video source URI
    private static final String VIDEO_URL_REGEX = "agent.9000://local/(.*)/level(\\d+)/source(\\d+)/video";

    /**
     * Cast from the table's model, so the table must carry a ChannelTableModel; it supplies
     * section ids and row beans.
     */
    protected final ChannelTableModel model;
    protected final JTree systemTree;
    protected final PhysicalExplorerPanel physicalExplorerPanel;

    /**
     * The tree is read from the panel before the null model check, so the panel must be non-null
     * even when the model is rejected.
     */
    public ChannelIncrementalCopyHandler(MultiHeaderTable table, PhysicalExplorerPanel physicalExplorerPanel) {
        super(table);
        this.model = (ChannelTableModel) table.getModel();
        this.physicalExplorerPanel = physicalExplorerPanel;
        this.systemTree = physicalExplorerPanel.getTree();
        if (this.model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
    }

    @Override
    public void handleVerticalIncrementalCopy(int fromRow, int column, int toRow) {

        // Only the source cell is read; the existing value at toRow is overwritten or cleared by
        // every branch that writes.
        Object sourceValue = table.getValueAt(fromRow, column);

        if (sourceValue == null) {
            super.handleVerticalIncrementalCopy(fromRow, column, toRow);
            return;
        }

        String sourceUri = sourceValue.toString();
        // Signed row distance: copying from row 2 to row 5 gives 3, and copying upwards gives a
        // negative value that makes the walks go backwards.
        int delta = toRow - fromRow;

        // first we check for video let us know if uri is for a video

        String sectionId = model.getColumnSectionId(column);
        // Without a section id nothing is written and the target cell keeps its old value.
        if (sectionId == null) {
            return;
        }

        if (sectionId.equals(VIDEO_TYPE)) {
            // Group 1 is the agent id, group 2 the level and group 3 the source number, which is
            // the only part that changes.
            if (sourceUri.matches(VIDEO_URL_REGEX)) {
                // the source is a 9000 video

                Pattern incrDeltaPattern = Pattern.compile(VIDEO_URL_REGEX + "(.*)");
                Matcher incrDeltaMatcher = incrDeltaPattern.matcher(sourceUri);
                // matches() has to run before group() can be read; the trailing (.*) captures
                // nothing here because the URI already matched the plain regex.
                incrDeltaMatcher.matches();
                String agentId = incrDeltaMatcher.group(1);
                String levelStr = incrDeltaMatcher.group(2);
                int sourceNumberInt = Integer.parseInt(incrDeltaMatcher.group(3));
                // For example source5 copied three rows down becomes source8, and copied five rows
                // up becomes source0.
                int destSourceNumberInt = sourceNumberInt + delta;
                String destUri = "agent.9000://local/" + agentId + "/level" + levelStr + "/source"
                        + destSourceNumberInt + "/video";

                // The rebuilt URI is kept only if the system tree has a leaf for it.
                if (SystemHelper.getLeafNode(destUri) == null) {
                    table.setValueAt(null, toRow, column);
                } else {
                    table.setValueAt(destUri, toRow, column);
                }
            } else {    // source is 20000 agent video pre Monako !
                // Blocks until the physical explorer is ready so that the leaf lookup and the
                // sibling walks below see a populated tree.
                physicalExplorerPanel.waitForPhysicalPanelReady();
                SystemNode srcNode = SystemHelper.getLeafNode(sourceUri);
                if (srcNode != null) {
                    // Walks input by input in the direction of delta until abs(delta) video inputs
                    // have been passed; running off the end of the tree clears the cell.
                    while (delta != 0) {
                        srcNode = getNextVideoInput(srcNode, delta);
                        if (srcNode == null) {
                            table.setValueAt(null, toRow, column);
                            return;
                        }

                        // getNextVideoInput may return nodes that are not video inputs, so only
                        // nodes of the video type bring delta one step closer to zero; for example
                        // delta -2 needs two video nodes above the source.
                        if (isVideoInput(srcNode)) {
                            delta += delta > 0 ? -1 : 1;
                        }
                    }

                    String destUri = null;
                    // The first BlockWrapper of the reached node gives the URI; with none, null is
                    // written.
                    for (SystemElementWrapper wrapper : srcNode.getSystemElementWrappers()) {
                        if (wrapper instanceof BlockWrapper) {
                            destUri = ((BlockWrapper) wrapper).getUri();
                            break;
                        }
                    }
                    table.setValueAt(destUri, toRow, column);
                } else {
                    table.setValueAt(null, toRow, column);
                }
            }

        }

        // Monako DAQ source or 9000 video sub-URI (neither GPI nor audio): rebuild from the matching video column
        else if ((sourceUri.startsWith(DAQ_PREFIX) || sourceUri.matches(VIDEO_URL_REGEX + "(.*)"))
                && (!sourceUri.matches(GPI_URI_PATTERN)) && (!sourceUri.matches(ABT_URI_PATTERN))) {

            // Looks for a video column of the source row whose URI is a strict prefix of this
            // cell, followed by '/' or '#'.
            int videoColumn = findMatchingVideoColumn(fromRow, column);
            if (videoColumn != -1) {
                // The suffix is cut at the source row's video URI length; for a video URI of 40
                // characters and a source of 44, the last 4 characters, such as "#ch1", are kept.
                int prefixLength = table.getValueAt(fromRow, videoColumn).toString().length();
                Object newVideo = table.getValueAt(toRow, videoColumn);
                // The target row's video cell gives the new prefix, so the video column must
                // already be filled for toRow, otherwise null is written.
                if (newVideo != null) {
                    String newVideoStr = newVideo.toString();
                    String videoUrl = sourceUri.substring(prefixLength);
                    String destUri = newVideoStr + videoUrl;
                    if (SystemHelper.getLeafNode(destUri) == null) {
                        destUri = null;
                    }
                    table.setValueAt(destUri, toRow, column);
                } else {
                    table.setValueAt(null, toRow, column);
                }
            } else {
                // No video column matched, so the default copy runs and its result is checked
                // against the system tree.
                super.handleVerticalIncrementalCopy(fromRow, column, toRow);
                validateURI(toRow, column);
            }
        } else {
            // other URI, we rely on friendly name and default incremental copy
            String destUri = null;

            // date:, static, timer and alarm uris in Monako are not compatible with regular number
            // incrementing
            boolean gpiCopy = sourceUri.matches(GPI_URI_PATTERN);
            boolean audioCopy = sourceUri.matches(ABT_URI_PATTERN);

            FriendlyNamePattern pattern;
            // Because of short-circuit evaluation, pattern is assigned only when the URI starts
            // with agent or is a GPI or audio card URI; this branch is taken when it is neither,
            // or when no friendly name pattern exists.
            if (!(sourceUri.startsWith("agent") || gpiCopy || audioCopy) ||
                    (pattern = SystemHelper.getFriendlyNamePattern(sourceUri)) == null) {

                // Timer and virtual alarm URIs are copied unchanged to the target row.
                if (SystemHelper.isTimerUri(sourceUri)) {
                    //TODO: copy/paste on select box when changing values to make it more intuitive for user...
                    //eventually we may also look at incrementing timer names if names does not have numbers
                    // (ie: Timer1, Timer2, etc...)
                    destUri = sourceUri;
                    table.setValueAt(destUri, toRow, column);
                    //does not seem appropriate to increment alarms
                } else if (SystemHelper.isVirtualAlarmUri(sourceUri)) {
                    destUri = sourceUri;
                    table.setValueAt(destUri, toRow, column);
                } else if (SystemHelper.isStaticUri(sourceUri)) {
                    //me make it a little more "intelligent": if:
                    //data:,<previous friendly name> paste to data:,<current friendly name>
                    String staticUriStr = sourceUri.substring("data:,".length());
                    // The source row's bean decides whether the static value follows the row's own
                    // friendly name, either bare or prefixed by the bean's path.
                    ChannelBean bean = model.getRowValue(fromRow);
                    String friendlyName = bean.getFriendlyName();
                    String path = bean.getPath();
                    String friendlyUriStr = path + "/" + friendlyName;

                    // For example "data:,Cam1" on a row named Cam1 becomes a static URI built from
                    // the target row's name, such as Cam2.
                    if (staticUriStr.equals(friendlyName)) {
                        friendlyName = model.getRowValue(toRow).getFriendlyName();
                        destUri = SystemHelper.makeStaticUri(friendlyName);
                        table.setValueAt(destUri, toRow, column);
                    } else if (staticUriStr.equals(friendlyUriStr)) {
                        String toPath;
                        ChannelBean bean1 = model.getRowValue(toRow);
                        friendlyName = bean1.getFriendlyName();
                        toPath = bean1.getPath();
                        friendlyUriStr = toPath + "/" + friendlyName;
                        destUri = SystemHelper.makeStaticUri(friendlyUriStr);
                        table.setValueAt(destUri, toRow, column);
                    } else {
                        //specify original functionality
                        super.handleVerticalIncrementalCopy(fromRow, column, toRow);
                    }
                } else {
                    //specify original functionality
                    super.handleVerticalIncrementalCopy(fromRow, column, toRow);
                }
            } else {

                // in the context of a 20000 URI all our checks with number results
                // with most numbers being specified as specific group of URI. Hence
                // we always do a full search.

                // we already know some stuff
                Matcher matcher = pattern.getCompiledPattern();
                // Index of the capture group holding the number that the copy shifts.
                int groupID = pattern.getIncrementalCopyGroup();

                // validate is friendly name is in compatible format
                if (matcher.groupCount() < groupID) {
                    // The pattern has fewer groups than the one named for incremental copy, so the
                    // default copy is used instead.
                    super.handleVerticalIncrementalCopy(fromRow, column, toRow);
                    return;
                }

                // For 20000 URIs the number is not computed but found by walking the tree, since
                // neighbouring inputs need not be numbered consecutively.
                if (sourceUri.startsWith("agent.20000:")) {
                    int begin = matcher.start(groupID);
                    int end = matcher.end(groupID);

                    String preUri = sourceUri.substring(0, begin);
                    String postUri = sourceUri.substring(end, sourceUri.length());
                    // Matches URIs that differ from the source only in the digits of the increment
                    // group, with both surrounding parts taken literally.
                    Matcher destUriMatcher =
                            Pattern.compile(Pattern.quote(preUri) + "\\d+" + Pattern.quote(postUri)).matcher("");

                    // A source missing from the tree clears the target cell.
                    SystemNode srcNode = SystemHelper.getLeafNode(sourceUri);
                    if (srcNode == null) {
                        table.setValueAt(null, toRow, column);
                        return;
                    }
                    // Steps node by node through the tree in the direction of delta; reaching the
                    // first or last node clears the cell.
                    while (delta != 0) {
                        srcNode = (SystemNode) ((delta > 0) ? srcNode.getNextNode() : srcNode.getPreviousNode());
                        if (srcNode == null) {
                            table.setValueAt(null, toRow, column);
                            return;
                        }

                        // Only leaves carry input URIs, so frame and card nodes are passed over
                        // without counting.
                        if (!srcNode.isLeaf()) {
                            continue;
                        }

                        for (SystemElementWrapper wrapper : srcNode.getSystemElementWrappers()) {
                            if (wrapper instanceof BlockWrapper) {
                                destUri = ((BlockWrapper) wrapper).getUri();
                                break;
                            }
                        }

                        // A leaf counts toward delta only if its URI has the same shape as the
                        // source, so inputs of other kinds are skipped.
                        if (destUri != null) {
                            destUriMatcher.reset(destUri);
                            if (destUriMatcher.matches()) {
                                delta += delta > 0 ? -1 : 1;
                            }
                        }

                    }
                } else {
                    // chunk #1 extraction
                    String preUri = sourceUri.substring(0, matcher.start(groupID));
                    String sourceNumericChunk = matcher.group(groupID);

                    // The inherited increment shifts the digit chunk by delta; a null result means
                    // no valid number and clears the cell.
                    String destNumericChunk = increment(sourceNumericChunk, delta, true, false);
                    if (destNumericChunk == null) {
                        table.setValueAt(null, toRow, column);
                        return;
                    }

                    // chunk #3 which is always preserved
                    int end = matcher.end(groupID);
                    // Everything after the increment group is kept, so only the number changes.
                    String postUri = sourceUri.substring(end, sourceUri.length());

                    destUri = preUri + destNumericChunk + postUri;
                }

                // Both pattern branches write first and then validate, so an unresolved URI ends
                // up as null in the cell.
                table.setValueAt(destUri, toRow, column);
                validateURI(toRow, column);

                // this is a gpi, we need to check for a group
                if (gpiCopy) {
                    // GPI copies also have to land on a card that shares a GPI group with the
                    // source card.
                    validateGPIGroup(toRow, column, sourceUri);
                }
            }
        }
    }

    /**
     * Reads back the value just written to the cell and clears it when it cannot be resolved; an
     * empty cell is left as is.
     */
    private void validateURI(int toRow, int toColumn) {

        Object columnValue = table.getValueAt(toRow, toColumn);
        boolean valid = true;

        if (columnValue != null) {
            String uri = columnValue.toString();

            // Gateway URIs are kept without a check.
            if (SystemHelper.isGatewayUri(uri)) {
                // no way to validate gateways here. So let's accept them.
            } else if (SystemHelper.isRouterUri(uri)) {
                // Router URIs must be valid router destinations.
                valid = SystemHelper.isValidRouterDestinationUri(uri);
            } else {
                // A physical device
                SystemNode node = SystemHelper.getLeafNode(uri);
                // Any other URI is valid only when a leaf node exists for it.
                valid = node != null;
            }

            if (!valid) {
                table.setValueAt(null, toRow, toColumn);
            }
        }
    }

    /**
     * Validate if the destination GPI group is OK
     */
    private void validateGPIGroup(int toRow, int toColumn, String sourceUri) {

        // Groups are collected from the BlockWrappers on the parent card of the destination GPI
        // leaf.
        Object columnValue = table.getValueAt(toRow, toColumn);
        List<String> destGroups = new ArrayList<String>(1);

        if (columnValue != null) {
            String uri = columnValue.toString();
            SystemNode gpiNodes = SystemHelper.getLeafNode(uri);
            SystemNode gpiCard = (SystemNode) gpiNodes.getParent();
            for (SystemElementWrapper wrapper : gpiCard.getSystemElementWrappers()) {
                if (wrapper instanceof BlockWrapper) {
                    String gpiGroup = ((BlockWrapper) wrapper).getBlock().getModel().getGroup();
                    if (StringUtils.isNotBlank(gpiGroup)) {
                        destGroups.add(gpiGroup);
                    }
                }
            }
        }

        // A destination card without any non-blank group accepts any source, and the cell is kept.
        if (destGroups.isEmpty()) {
            return;
        }

        boolean valid = false;
        // The source card's groups are compared with the destination's; one shared non-blank group
        // is enough.
        SystemNode gpiNodes = SystemHelper.getLeafNode(sourceUri);
        SystemNode gpiCard = (SystemNode) gpiNodes.getParent();
        for (SystemElementWrapper wrapper : gpiCard.getSystemElementWrappers()) {
            if (wrapper instanceof BlockWrapper) {
                String gpiGroup = ((BlockWrapper) wrapper).getBlock().getModel().getGroup();
                if (StringUtils.isNotBlank(gpiGroup)) {
                    if (destGroups.contains(gpiGroup)) {
                        valid = true;
                        break;
                    }
                }
            }
        }

        // if it's not valid, we empty destination URI
        if (!valid) {
            table.setValueAt(null, toRow, toColumn);
        }
    }

    /**
     * Some columns hold a URI made of a video column's URI followed by a column specific part
     * starting with '/' or '#'. This finds the video column whose value is such a prefix.
     *
     * @param fromRow source row index to use as a reference
     * @param column  source column index to use as a reference
     * @return The index of the matching video column, or -1 if none
     */
    private int findMatchingVideoColumn(int fromRow, int column) {

        // we check the prefix of the columns above to see if it's match...
        Object prefixObj = table.getValueAt(fromRow, column);
        // An empty source cell can never be a sub-URI.
        if (prefixObj == null) {
            return -1;
        }

        String prefixStr = prefixObj.toString();
        // Scans every column and returns the first video column that qualifies, so the column
        // order decides between several candidates.
        for (int i = 0; i < table.getColumnCount(); ++i) {
            String sectionId = model.getColumnSectionId(i);
            if (sectionId == null) {
                continue;
            }
            if (sectionId.equals(VIDEO_TYPE)) {
                Object value = table.getValueAt(fromRow, i);
                if (value != null) {
                    String videoStr = value.toString();
                    if (videoStr.length() != 0) {
                        // The video URI must resolve to a leaf in the tree before it is used as a
                        // prefix.
                        SystemNode videoNode = SystemHelper.getLeafNode(videoStr);
                        if (videoNode != null) {
                            // we check the match
                            if (prefixStr.startsWith(videoStr)) {
                                // we don't accept matching exact match since we could not increment it the same way than a sub-channel
                                if (prefixStr.length() > videoStr.length()) {
                                    // For a video ending in "/video" and a source ending in
                                    // "/video#1", the character after the prefix is '#', so the
                                    // column matches.
                                    char nextChar = prefixStr.charAt(videoStr.length());
                                    if (nextChar == '/' || nextChar == '#') {
                                        return i;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * True when any of the node's types, compared by its string form, is the input card type.
     */
    private boolean isInputCard(SystemNode node) {
        for (Object nodeType : node.getTypes()) {
            if (nodeType != null && nodeType.toString().equals(INPUT_CARD_TYPE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the node's types, compared by its string form, is the video type.
     */
    private boolean isVideoInput(SystemNode node) {
        for (Object nodeType : node.getTypes()) {
            if (nodeType != null && nodeType.toString().equals(VIDEO_TYPE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frames are siblings of each other, so the next frame is the sibling in the direction of
     * delta.
     */
    private SystemNode getNextFrame(SystemNode node, int delta) {
        return (SystemNode) ((delta > 0) ? node.getNextSibling() : node.getPreviousSibling());
    }

    /**
     * Moves to the neighbouring card; at the first or last card of a frame it moves on to the next
     * frame that has children.
     */
    private SystemNode getNextCard(SystemNode node, int delta) {
        SystemNode rootNode = (SystemNode) node.getParent();
        SystemNode nextNode = (SystemNode) ((delta > 0) ? node.getNextSibling() : node.getPreviousSibling());

        if (nextNode == null) {
            SystemNode frameNode = rootNode;

            // Frames without children are skipped; running out of frames returns null.
            do {
                frameNode = getNextFrame(frameNode, delta);
                if (frameNode == null) {
                    return null;
                }
            } while (frameNode.getChildCount() == 0);

            // Entering a frame forwards starts at its first card, backwards at its last card, so
            // the walk stays in order.
            nextNode = (SystemNode) ((delta > 0) ? frameNode.getFirstChild() : frameNode.getLastChild());
        }

        return nextNode;
    }

    /**
     * Repeats getNextCard until the card is an input card, or returns null at the end of the tree.
     */
    private SystemNode getNextInputCard(SystemNode node, int delta) {
        SystemNode cardNode = node;

        do {
            cardNode = getNextCard(cardNode, delta);
            if (cardNode == null) {
                return null;
            }
        } while (!isInputCard(cardNode));

        return cardNode;
    }

    /**
     * Returns the neighbouring child of the same card, or the first or last child of the next
     * input card that has children; the result may not be a video input.
     */
    private SystemNode getNextVideoInput(SystemNode node, int delta) {
        SystemNode cardNode = (SystemNode) node.getParent();
        SystemNode videoNode = (SystemNode) ((delta > 0) ? node.getNextSibling() : node.getPreviousSibling());

        // Input cards without children are skipped, so the loop body runs at most once before a
        // non-null child is returned.
        while (videoNode == null) {
            SystemNode currentCardNode = cardNode;

            do {
                currentCardNode = getNextInputCard(currentCardNode, delta);
                if (currentCardNode == null) {
                    return null;
                }
            } while (currentCardNode.getChildCount() == 0);

            videoNode = (SystemNode) ((delta > 0) ? currentCardNode.getFirstChild() : currentCardNode.getLastChild());
        }

        return videoNode;
    }
}
