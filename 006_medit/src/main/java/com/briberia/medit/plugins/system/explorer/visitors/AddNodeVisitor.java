/*
 * Builds explorer tree nodes for visited hardware blocks. For each visible block, its
 * slash-separated path is resolved into a chain of SystemNode children, creating any that are
 * missing. The last node gets the wrapper, if any, that BlockWrapperFactory picks for the block. A
 * path is absolute from the root or relative to the enclosing FrameTable or SlotBlock, and that
 * anchor is resolved first by a recursive call. For a FrameTable the visitor also adds
 * dynamic-text and status child nodes, then visits each of its slots.
 */
package com.briberia.medit.plugins.system.explorer.visitors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.GatewayWrapper;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.SlotBlock;

import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;

public class AddNodeVisitor extends NodeVisitor {

    public AddNodeVisitor(SystemNode root) {
        super(root);
    }

    protected SystemNode processBlock(BlockObject block) {
        // Invisible blocks yield null and get no node; a block the factory gives no wrapper still
        // gets its node.
        if (!isNodeVisible(block)) {
            return null;
        }
        SystemNode leafNode = getLeafNode(block);
        BlockWrapper<?> wrapper = BlockWrapperFactory.getInstance().getSystemElementWrapper(leafNode,block);
        if (wrapper != null) {
            leafNode.addSystemElementWrapper(wrapper);
        }
        return leafNode;
    }

    public SystemNode getLeafNode(BlockObject block) {
        String path = block.getPath();
        SystemNode child;
        // "///" must be tested before "//" and "/" because it starts with both; for example
        // "///A/B" descends from rootNode to child "A" and then "B".
        if (path.startsWith("///")) {
            /* Absolute path */
            child = rootNode;
            path = path.substring(3);
        } else if (path.startsWith("//")) {
            /* Relative path to the FrameTable */
            BlockObject table = block;
            // The loop walks up parents until it reaches a FrameTable ancestor; the "/" branch
            // below does the same for a SlotBlock.
            while (!(table instanceof FrameTable)) {
                table = table.getParent();
            }
            child = getLeafNode(table);
            path = path.substring(2);
        } else if (path.startsWith("/")) {
            /* Relative path to the SlotBlock */
            BlockObject slot = block;
            while (!(slot instanceof SlotBlock)) {
                slot = slot.getParent();
            }
            child = getLeafNode(slot);
            path = path.substring(1);
        } else {
            child = null;
            assert false : "Invalid path, does not start with '/': '" + path + "'";
        }
        String[] nodePaths = path.split("/");
        for (int i = 0; i < nodePaths.length; i++) {
            String currentNodePath = nodePaths[i];
            // A trailing backslash escapes the slash: segments "a\" and "b" are joined into "a/b",
            // and i is advanced past the consumed segment.
            if (currentNodePath.endsWith("\\")) {
                currentNodePath = StringUtils.chop(currentNodePath) + "/" + nodePaths[i + 1];
                i++;
            }
            // A segment "Port@3" gives name "Port" and id "3". Without '@', or when the text
            // before it ends in a backslash (an escaped "\@"), the whole segment is used as both
            // name and id, with "\@" turned back into "@".
            String[] split = currentNodePath.split("@");
            String name;
            String id;
            if (split.length>1 && !split[0].endsWith("\\")) {
                name = split[0];
                id = split[1];
            } else {
                name = currentNodePath.replace("\\@", "@");
                id = name;
            }

            boolean add = true;
            // Existing children are matched by name only, so a segment with the same name but
            // another id reuses the first node.
            for (Enumeration itt = child.children(); itt.hasMoreElements(); ) {
                SystemNode aux = (SystemNode) itt.nextElement();
                if (aux.getNodeName().equals(name)) {
                    add = false;
                    child = aux;
                    break;
                }
            }
            if (add) {
                // New nodes share the root's tree model so they are created in the same model as
                // the rest of the tree.
                SystemNode newChild = new SystemNode(rootNode.getTreeModel(), name, id);
                child.add(newChild);
                child = newChild;
            }
        }
        assert child != null : "Will return null for path '" + block.getPath() + "'";
        return child;
    }

    public void accept(FrameTable frame) {
        // processBlock returns null for an invisible frame, which then gets no dynamic-text and
        // status children; its slots are still visited.
        SystemNode node = processBlock(frame);
        SystemNode dynaTextNode = new SystemNode(rootNode.getTreeModel(), JGraphEditorResources.getString("gateway.property.dynamic_text"));
        SystemNode statusNode = new SystemNode(rootNode.getTreeModel(), JGraphEditorResources.getString("gateway.property.status"));
        // The two extra nodes bind GatewayWrapper to the "text" and "state" values.
        dynaTextNode.addSystemElementWrapper(new GatewayWrapper(dynaTextNode,"text"));
        statusNode.addSystemElementWrapper(new GatewayWrapper(statusNode,"state"));
        if (node != null) {
            node.add(dynaTextNode);
            node.add(statusNode);
        }
        SlotBlock[] values = frame.getSlotArray();
        // Slots are visited with this same visitor, so their nodes are resolved by the same rules,
        // with "/" paths relative to each slot.
        for (SlotBlock block : values) {
            block.visit(this);
        }
    }

}
