package com.briberia.medit.plugins.system.explorer.visitors;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.GatewayWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.SlotBlock;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Visitor to remove a tree from the system tree. This visitors removes any
 * instance of the block that's visited from the tree, while removing parents
 * nodes that no longer have any wrappers attached.
 *
 */
public class RemoveNodeVisitor extends NodeVisitor {

	public RemoveNodeVisitor(SystemNode rootNode) {
		super(rootNode);
	}

	@Override
	protected SystemNode processBlock(BlockObject blockObject) {
		// Hidden blocks were never added to the tree, so there is nothing to remove and null is
		// returned.
		if (!isNodeVisible(blockObject)) {
			return null;
		}
		SystemNode leafNode = getLeafNode(blockObject);
		// Only wrappers holding this exact block instance are removed; other wrappers sharing the
		// node keep it alive.
		Iterator<SystemElementWrapper> it = leafNode.getSystemElementWrappers().iterator();
		while (it.hasNext()) {
			SystemElementWrapper wrapper = it.next();
			// Assumes every wrapper on a block node is a BlockWrapper; any other type throws
			// ClassCastException here.
			if (((BlockWrapper<?>)wrapper).getBlock() == blockObject) {
				it.remove();
			}
		}
		// Removals are not announced to the tree model here, so the caller must reload the view.
		purgeTree(leafNode, false);
		return leafNode;
	}

	/**
	 * Walks from the given node up to the root, removing every node that has no
	 * more system element wrappers attached and no more children nodes. If
	 * refresh is set, the tree model is notified of each removal.
	 */
	private void purgeTree(SystemNode node, boolean refresh) {
		while (node != null) {
			SystemNode parent = (SystemNode) node.getParent();
			// A node is removed only when it has neither wrappers nor children; the walk still
			// continues upward so emptied ancestors are removed too.
			if ((node.getSystemElementWrappers().size() == 0) && (node.getChildCount() == 0)) {
				if (refresh) {
					// The index must be taken before removeFromParent, after which the node no
					// longer has a parent.
					int[] indexes = {parent.getIndex(node)};
					Object[] removedNode = {node};
					node.removeFromParent();
					parent.getTreeModel().nodesWereRemoved(parent, indexes, removedNode);
				} else {
					node.removeFromParent();
				}
			}
			node = parent;
		}
	}

	/**
	 * Resolves a block path to its tree node: "///" is relative to the root, "//" to the enclosing
	 * frame table's node, "/" to the enclosing slot's node.
	 */
	private SystemNode getLeafNode(BlockObject block) {
		SystemNode parentNode = null;
		String path = block.getPath();
		if (path.startsWith("///")) {
			parentNode = rootNode;
			path = path.substring(3);
		} else if (path.startsWith("//")) {
			BlockObject tableBlock = block;
			// Climbs parents until a FrameTable; a block with a "//" path outside any frame table
			// would run into a null parent.
			while (!(tableBlock instanceof FrameTable)) {
				tableBlock = tableBlock.getParent();
			}
			parentNode = getLeafNode(tableBlock);
			path = path.substring(2);
		} else if (path.startsWith("/")) {
			BlockObject slotBlock = block;
			while (!(slotBlock instanceof SlotBlock)) {
				slotBlock = slotBlock.getParent();
			}
			parentNode = getLeafNode(slotBlock);
			path = path.substring(1);
		} else {
			assert false : "Invalid path, does not start with '/': '" + path + "'";
		}
		String[] nodeNames = path.split("/");
		for (int i=0; i<nodeNames.length; i++) {
			String boxPart = nodeNames[i];
			// A trailing backslash escapes a slash that belongs to the node name.
			if (boxPart.endsWith("\\")) {
				// Joins this part with the next one, so "a\\/b" names a single node "a/b"; the
				// index skips the consumed part.
				boxPart = StringUtils.chop(boxPart) + "/" + nodeNames[++i];
			}
			// Text from "@" on is not part of the node name, e.g. "port@3" matches a node named
			// "port".
			String nodeName = boxPart.split("@")[0];
			if (nodeName.endsWith("\\")) {
				nodeName = boxPart;
			}
	
			boolean foundIt = false;
			// Takes the first child with a matching name, so duplicate sibling names resolve to
			// the earliest one.
			for (Enumeration<?> childEnum = parentNode.children(); childEnum.hasMoreElements(); ) {
				SystemNode childNode = (SystemNode) childEnum.nextElement();
				if (childNode.getNodeName().equals(nodeName)) {
					parentNode = childNode;
					foundIt = true;
					break;
				}
			}
			// With assertions off, a missing step leaves parentNode unchanged and the walk
			// continues from there.
			if (!foundIt) {  
				assert false : "Trying to remove a node that does not exists anymore.";
			}
		}
		assert(parentNode != null) : "Will return null for path '" + block.getPath() + "'";
		return parentNode;
	}

	@Override
	public void accept(FrameTable frameTable) {
		// processBlock returns null for an invisible frame table, whose node has no gateway
		// wrappers to remove; its slots are still removed.
		SystemNode frameTableNode = processBlock(frameTable);
		List<SystemNode> nodesToPurge = new ArrayList<SystemNode>(2);
		for (int nodeIndex = 0; frameTableNode != null && nodeIndex < frameTableNode.getChildCount(); nodeIndex++) {
			SystemNode ampNode = (SystemNode) frameTableNode.getChildAt(nodeIndex);
			List<SystemElementWrapper> wrappers = ampNode.getSystemElementWrappers();
			for (int wrapperIndex=0; wrapperIndex<wrappers.size(); wrapperIndex++) {
				SystemElementWrapper wrapper = wrappers.get(wrapperIndex);
				if (wrapper instanceof GatewayWrapper) {
					// This is the node containing the device gateway represented by the current
					// frame table block: must remove the device list from the tree.
					ampNode.removeSystemElementWrapper(wrapper);
					// Nodes are collected and purged after the loop so that removing them does not
					// shift child indexes mid-iteration.
					nodesToPurge.add(ampNode);
				}
			}
		}
		for (SystemNode node: nodesToPurge) {
			purgeTree(node, false);
		}
		// Slots are removed last, after the gateway wrappers are detached.
		for (SlotBlock slotBlock: frameTable.getSlotArray()) {
			slotBlock.visit(this);
		}
	}

}
