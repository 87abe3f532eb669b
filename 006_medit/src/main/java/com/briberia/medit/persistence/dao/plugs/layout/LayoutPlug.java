/*
 * Combines the multi-head and fullscreen layout plugs into a single layout plug that has no
 * BeanDAO of its own. getNodes returns a synthetic root, named from the "Layout.short_desc"
 * resource, that holds both plugs' trees. getNodes(MEditFile) sends the file to the matching plug
 * by its runtime type. Collection name and bean type come only from the multi-head plug.
 */
package com.briberia.medit.persistence.dao.plugs.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.plugs.AbstractPlug;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.impl.DAONodeImpl;
import com.briberia.monako.data.bean.BeanClassEnum;

/**
 * Implementation of a <code>Plug</code> dealing with layout persistence.
 */
public class LayoutPlug extends AbstractPlug {
    /**
     * Resolved once, when the class initialises.
     */
    public static final String ROOTNODE_NAME = JGraphEditorResources.getString("Layout.short_desc");

    // layout components
    private FullscreenLayoutPlug  fullscreenLayoutPlug = null;
    private MultiHeadLayoutPlug multiheadLayoutPlug = null;

    /**
     * Instantiates a new LayoutPlug.
     *
     */
    public LayoutPlug(String pathDelimiter) throws PersisterException {
        super(PersistableType.LAYOUT_ENUM, pathDelimiter);
        // Each sub-plug constructor also builds its own parent plug, so a ZonePlug and a RoomPlug
        // are created here as well.
        fullscreenLayoutPlug = new FullscreenLayoutPlug(pathDelimiter);
        multiheadLayoutPlug = new MultiHeadLayoutPlug(pathDelimiter);
    }

    public DAONode getNodes() throws PersisterException{
        // Each call does its own DAO lookups and merge, so the two subtrees are built
        // independently.
        DAONode layoutNode = multiheadLayoutPlug.getNodes();
        DAONode fullscreenLayoutNode = fullscreenLayoutPlug.getNodes();

        DAONode rootNode = new DAONodeImpl(ROOTNODE_NAME,null,null);
        rootNode.addChild(layoutNode);
        rootNode.addChild(fullscreenLayoutNode);

        return rootNode;
    }

    public DAONode getNodes(MEditFile meditFile) throws PersisterException {
        DAONode layoutNode = null;

        // Any file that is not a MultiHeadLayoutFile goes to the fullscreen plug, which falls back
        // to its whole tree if the cast fails.
        if(meditFile instanceof MultiHeadLayoutFile){
            layoutNode = multiheadLayoutPlug.getNodes(meditFile);
        }else{
            layoutNode = fullscreenLayoutPlug.getNodes(meditFile);
        }

        DAONode rootNode = new DAONodeImpl(ROOTNODE_NAME,null,null);
        DAONode plugRoot = layoutNode;
        // Climbs from the selected node to the top of its subtree before attaching that top node
        // under rootNode.
        while(plugRoot.getParent()!=null){
             plugRoot = plugRoot.getParent();
        }

        rootNode.addChild(plugRoot);

        // Returns the node selected by the sub-plug; rootNode is not returned.
        return layoutNode;
    }

    public String getDAOCollectionName(){
        // Delegates to the multi-head plug only; the fullscreen plug's collection is never
        // reported.
        return multiheadLayoutPlug.getDAOCollectionName();
    }

    public BeanClassEnum getBeanType(){
        return multiheadLayoutPlug.getBeanType();
    }
}
