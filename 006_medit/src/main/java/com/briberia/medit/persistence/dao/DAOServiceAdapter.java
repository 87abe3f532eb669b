package com.briberia.medit.persistence.dao;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.filechooser.DirectoryFile;
import com.briberia.medit.gui.component.filechooser.DirectoryService;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.impl.DAONodeImpl;
import com.briberia.monako.data.bean.Bean;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Directory service exposing a tree of <code>DAONode</code>s as <code>File</code>s.
 */
public class DAOServiceAdapter implements DirectoryService{

    static Logger logger = Logger.getLogger(DAOServiceAdapter.class);

    public static final String DUMMY_ROOT_FOLDER = "dummy_root_folder";
    
    private static Icon iconDirectory = UIManager.getIcon("Tree.openIcon");
    private static Icon iconFile = UIManager.getIcon("Tree.leafIcon");

    private static String DIRECTORY_DESCRIPTION = "directory";
    private static String FILE_DESCRIPTION = "file";

    private HashMap nodeToFileMap = new HashMap();
    private HashMap fileToNodeMap = new HashMap();
    private HashMap pathToFileMap = new HashMap();

    private DAONode rootNode;

    private Gateway gateway;

    /** Dialog waiting when deleting. */
    public static final String DELETING = JGraphEditorResources.getString("delete.deleting.label");
    /** Don't delete dialog message */
    public static final String IS_NOT_PERMITTED = JGraphEditorResources.getString("delete.notpermitted.label");

    public DAOServiceAdapter(DAONode node, Gateway daoGateway) {
        assert (daoGateway != null);
        gateway = daoGateway;
        if (node == null) {
            // A placeholder root with an empty child array makes the adapter usable, as an empty
            // directory, before the first real updateNodes.
            node = new DAONodeImpl(DUMMY_ROOT_FOLDER, null, null);
            node.setChildren(new DAONode[0]);
        }
        updateNodes(node);
    }

    public String getSeparator() {
        return gateway.getDelimiter();
    }

    /**
     * @param node the root <code>DAONode</code> of the tree.
     */
    public void updateNodes(DAONode node) {
        // check if the root node is valid (it can be invalid when specifying null)
        if (node != null) {
            // update rootNode
            rootNode = node;
            // clear the cache before rebuilding it
            flushCache();
            // updates the HashMaps that store the correspondance
            // between DAONode and File
            updateCache(node, null);
        } else {
            logger.error("invalid root node - it is null!");
        }
    }

    /**
     * Returns a <code>File</code> associated to an absolute path.
     * @param path
     * @return <code>File</code>
     */
    public File getFile(String path) {
        // replace system path separator by the gateway delimiter
        if (path != null) {
            // Lets callers pass paths built with the platform separator; the keys in pathToFileMap
            // use the gateway delimiter.
            path = StringUtils.replace(path, File.separator, this.getSeparator());
        }
        return (File)pathToFileMap.get(path);
    }

    /**
     * Returns the <code>DAONode</code> associated to a <code>File</code>.
     * @param file
     * @return <code>DAONode</code>
     */
    public DAONode getNode(File file) {
        return (DAONode)fileToNodeMap.get(file);
    }

    private void flushCache() {
        nodeToFileMap.clear();
        fileToNodeMap.clear();
        pathToFileMap.clear();
    }

    /**
     * @param node <code>DAONode</code> for which children we compute the <code>File</code> associated
     * @param parentFile the <code>File</code> which the children nodes belongs to
     */
    private void updateCache(DAONode node, File parentFile) {
        File file = null;
        // check if the DAONode name is valid (it can be invalid when specifying null or empty path)
        if (node != null && (node.getName() != null) && (! node.getName().equals(""))) {
            if (parentFile != null) {
                file = new DirectoryFile(parentFile, node.getName(), this, node);
            } else {
                file = new DirectoryFile((String)null, node.getName(), this, node);
            }

            // Duplicates are only logged; the later entry replaces the earlier one in each map.
            if (nodeToFileMap.get(node) != null) {
                logger.error("adding a node to cache that already exist: " + node);
            }
            nodeToFileMap.put(node, file);

            if (fileToNodeMap.get(file) != null) {
                logger.error("adding a file to cache that already exist: " + file);
            }
            fileToNodeMap.put(file, node);

            if (pathToFileMap.get(file.getPath()) != null) {
                logger.error("adding a path to cache that already exist: " + file.getPath());
            }
            pathToFileMap.put(file.getPath(), file);

            DAONode[] children = node.getChildren();
              // check if the node contains children
            if (children != null) {
                // Recursion depth equals tree depth.
                for (int i = 0; i < children.length; ++i) {
                    updateCache(children[i], file);
                }
            }
        }

    }

    /**
     * Returns a list of <code>Files</code> under the directory.
     * @param path
     * @return List of <code>Files</code>.
     */
    public List getFiles(String path) {
         // get dir or file from the path
        File fileObject = getFile(path);
        ArrayList list = new ArrayList();
        // add all possible <code>Files</code> to a list
        updateFiles(fileObject, list);

        return list;
    }

    /**
     * Collects only leaves: directories are recursed into and never added themselves. An unknown
     * path yields a one-element list holding null.
     */
    private void updateFiles(File fileObject, List list) {
        File[] files = getChildren(fileObject);
        // if the file is a directory
        if (files != null) {
                // add sub directories or files to the list
                for (int i = 0; i < files.length; ++i) {
                    updateFiles(files[i], list);
                }
        } else {
            // add the file to the list
            list.add(fileObject);
        }
    }

    public boolean exists(File file) {
        boolean exist = false;
        DAONode node = (DAONode)fileToNodeMap.get(file);
        if (node != null) {
            exist = true;
        }
        return exist;
    }

    public boolean canWrite(File file) {
        boolean canWrite = false;
        return canWrite;
    }

    public boolean delete(File file) {
        boolean deleted = false;
        try{
            Bean bean = getBean(file);
            if (bean == null) {
                return false;
            }
                // Deleting goes through the federation manager; afterwards the nodes for the
                // bean's type are reloaded, which rebuilds every cache in this adapter.
                FederationManager.getInstance().deleteBean(bean);
                deleted = true;
                PersistableType persistableType = gateway.getTypeFromDaoCollectionName(bean.getBeanType());
                gateway.updateNodes(persistableType);
        }catch(PersisterException e){
            PersisterDialogs.errorDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getLocalizedMessage());
        }
        return deleted;
    }

    /**
     * Returns the bean associated to a given file.
     * @param file
     * @return bean associated with with the given file
     */
    public static Bean getBean(File file){
        Bean bean = null;
        if (file instanceof DirectoryFile) {
            Object object = ((DirectoryFile) file).getUserObject();
            if (object instanceof DAONode) {
                bean = ((DAONode)object).getBean();
            }
        }
        return bean;
    }

    /**
     * Returns the File childs of specified File file
     */
    public File[] getChildren(File file) {
        // children array
        File[] children = null;

        DAONode node = (DAONode)fileToNodeMap.get(file);
        if (node != null) {
            DAONode[] childrenNodes = node.getChildren();

            if (childrenNodes != null) {
                children = new File[childrenNodes.length];
                File childFile = null;
                for (int i = 0; i < childrenNodes.length; ++i) {
                    // A child that was skipped for an empty name has no cached File, so the array
                    // can contain nulls.
                    childFile = (File)nodeToFileMap.get(childrenNodes[i]);
                    children[i] = childFile;
                }
            }
        }

        return children;
    }

    /**
     * Returns the root File associated with the service.
     */
    public File getRoot() {
        File root = null;
        if (rootNode != null) {
            root = (File)nodeToFileMap.get(rootNode);
        }
        return root;
    }

    /**
     * Returns 1 for a directory (node with children), 2 for a file.
     */
    public int getType(File file) {
        // A node with a non-null children array counts as a directory even when that array is
        // empty. Unknown files count as files.
        int type = 2;
        DAONode node = (DAONode)fileToNodeMap.get(file);

        if (node != null) {
            if (node.getChildren() != null) {
                type = 1;
            }
        }

        return type;
    }

    public boolean isTraversable(File file) {
        return isDirectory(file);
    }

    public boolean isDirectory(File file) {
        boolean isDirectory = false;
        int type = getType(file);
        if (type == 1) {
            isDirectory = true;
        }
        return isDirectory;
    }

    public File createNewFolder(File file){
        logger.error("Not implemented createNewFolder");
        File newFile = null;
        return newFile;
    }

    public boolean acceptFilter(File file, String filter) {
        boolean accept = false;

        if (isDirectory(file)) {
            if (filter.equals(DIRECTORY_DESCRIPTION)) {
                accept = true;
            }
        } else {
            if (filter.equals(FILE_DESCRIPTION)) {
                accept = true;
            }
        }
        return accept;
    }

    public String getFileDescription(File file) {
        String description = FILE_DESCRIPTION;

        int type = this.getType(file);
        if (type == 1) {
            description = DIRECTORY_DESCRIPTION;
        }

        return description;
    }

    /**
     * normalize path
     */
    public String normalize(String path) {
        String normalizedPath = path;

        // remove portion of path corresponding to root
        int index = path.indexOf(getRoot().getPath());

        if (index > -1) {
            normalizedPath = path.substring(index);
        }
        return normalizedPath;
    }

    /**
     * Returns the icon associated to the given file. For a directory the icon
     * is the standard UI directory icon and for a file the icon is the standard UI file icon.
     */
    public Icon getIcon(File file) {
        // icon variables initialization
        Icon icon = null;

       if (isDirectory(file)) {
            icon = iconDirectory;
        } else {
            icon = iconFile;
        }
        return icon;
    }

    public long lastModified(File file) {
        // Throws NullPointerException for a file that is not in the cache.
        return getNode(file).getLastModifiedTime();
    }
}
