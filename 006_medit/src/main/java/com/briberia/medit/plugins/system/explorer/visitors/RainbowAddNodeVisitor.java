/*
 * Places system blocks into a tree of SystemNode objects under the root node given to the
 * constructor, creating any missing intermediate node along the block's '/'-separated model path.
 * processBlock skips hidden blocks, resolves the leaf through getLeafNode, and attaches a wrapper
 * built by RainbowWrapperFactory for the stored bean. Nodes are found again by name, so blocks
 * sharing a path reuse the same nodes.
 */
package com.briberia.medit.plugins.system.explorer.visitors;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.StatusBlockProperty;
import com.briberia.monako.sam.hat.spi.local.LocalCardBlock;

import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;

public class RainbowAddNodeVisitor extends AddNodeVisitor{

    /**
     * Handed to the wrapper factory for every block processed.
     */
    private final Bean bean;
    
	public RainbowAddNodeVisitor ( SystemNode rootNode, Bean bean ){
		super(rootNode);
        this.bean = bean;
	}
    /**
     * Frame tables add nothing to the tree.
     */
    @Override
    public void accept(FrameTable frame) {
    }
    
	@Override
	protected SystemNode processBlock( BlockObject block ){
        /* if node is not shown */
        if (!isNodeVisible(block)) return null;

        // A null leaf means a child of a local card; the block gets no wrapper.
        SystemNode leafNode = getLeafNode(block);
        if (leafNode == null) return null;

        SystemElementWrapper wrapper = RainbowWrapperFactory.getInstance().getSystemElementWrapper( leafNode, block, bean );
		// The leaf is returned even when the factory yields no wrapper.
		if ( wrapper != null ){
			leafNode.addSystemElementWrapper( wrapper );
		}
		return leafNode;
	}
    /**
     * Builds the tree from the model path instead of the block path; returns null for children of
     * local cards, and processBlock then skips that block.
     */
    public SystemNode getLeafNode(BlockObject block){

        // properties below a status property share the node of their parent
        if (block.getParent() instanceof StatusBlockProperty) return getLeafNode(block.getParent());
        // children of local cards get no node
        if ( block.getParent() instanceof LocalCardBlock ) return null;

        SystemNode currentNode = rootNode;

        // Build nodes above property-name, using the model path
        String path = block.getModel().getPath();
        // StringUtils.split treats adjacent separators as one, so leading, trailing or doubled
        // slashes give no empty elements.
        String[] pathElements = StringUtils.split(path, '/');

        String[] pathComponents = null;
        // The last element names the property itself and is handled after the loop.
        for ( int x=0;  x<pathElements.length-1; x++ ){
            String nodeName, nodeOrder;
            boolean nodePresent = false;

            String pathElement = pathElements[x];
            // Handle the case of an escaped '/' in the string...
            if( pathElement.endsWith("\\") ){
                // Example: "a\/b/c/p" splits into "a\", "b", "c", "p"; the first two are rejoined
                // into the single element "a/b".
                x++;
                pathElement = StringUtils.chop(pathElement) + "/" + pathElements[x];
            }
            pathComponents = StringUtils.split(pathElement, '@');
            // "disk@2" gives name "disk" and order "2"; "disk\@2" has a first component ending in
            // a backslash, so it becomes name and order "disk@2".
            if ( pathComponents.length>1 && !pathComponents[0].endsWith("\\") ){
                nodeName = pathComponents[0];
                nodeOrder = pathComponents[1];
            } else {
                // Replace any escaped "@" by a plain "@".
                nodeName = pathElement.replace("\\@", "@");
                nodeOrder = nodeName;
            }

            Enumeration iter = currentNode.children();

            while ( iter.hasMoreElements() ){
                SystemNode child = (SystemNode) iter.nextElement();
                // Intermediate nodes match by name only, so an existing node keeps its first sort
                // order.
                if ( child.getNodeName().equals( nodeName ) ){
                    // Leaf node exists, break loop.
                    currentNode = child;
                    nodePresent = true;
                    break;
                }
            }

            if ( !nodePresent ){
                SystemNode newNode = new SystemNode( rootNode.getTreeModel(), nodeName, nodeOrder );
                currentNode.add(newNode);
                currentNode = newNode;
            }
        }

        // beware it is possible not to have any slash
        String lastPathElement = path;
        // With a single element, the whole path is used, e.g. "cpu@3" gives order "3".
        if (pathElements.length > 1) lastPathElement = pathElements[pathElements.length-1];

        pathComponents = StringUtils.split(lastPathElement, '@');
        String nodeOrder;
        if ( pathComponents.length>1 ) {
            nodeOrder = pathComponents[pathComponents.length-1];
        } else {
            // Without an '@', the sort name is the whole path, not just its last element.
            nodeOrder = path;
        }

        SystemNode leafNode = null;

        String nodeName  = block.getModel().getId();

        Enumeration<SystemNode> itr = (Enumeration) currentNode.children();
        while ( itr.hasMoreElements() ){
            SystemNode childNode = itr.nextElement();
            // Both id and sort name must match, so one id with two orders yields two separate
            // leaves.
            if ( childNode.getNodeName().equals( nodeName ) && childNode.getSortName().equals(nodeOrder)){
                leafNode = childNode;
                break;
            }
        }

        if ( leafNode == null ){
            // The leaf also carries the model's name, which intermediate nodes lack.
            leafNode = new SystemNode( currentNode.getTreeModel(), nodeName, nodeOrder, block.getModel().getName() );
            currentNode.add(leafNode);
        }
        return leafNode;
    }
    
}
