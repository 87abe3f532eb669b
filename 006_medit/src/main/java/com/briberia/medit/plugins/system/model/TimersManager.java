/*
 * Builds the explorer-tree branch for timer beans. The root folder node is labelled with TIMERS
 * and is attached under the first top-level node of the system tree that carries a ClusterWrapper.
 * Each timer bean then becomes a child node carrying a TimerWrapper. The base AbstractBeanManager
 * is constructed here with BeanClassEnum.TIMER_BEAN, and it calls createRootNode,
 * createNodeFromBean and getBeans. createNodeFromBean takes its tree model from the inherited
 * rootManagerNode field.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.system.AbstractBeanManager;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.TimerWrapper;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.timer.TimerBean;

import java.util.List;

import javax.swing.ImageIcon;

public class TimersManager extends AbstractBeanManager {

    public static final String TIMERS = "Timers";

    /**
     * Creates timers manager
     */
    public TimersManager() {
        super(BeanClassEnum.TIMER_BEAN);
    }

    /**
     * @see com.briberia.medit.plugins.system.AbstractBeanManager#createNodeFromBean(com.briberia.monako.data.bean.Bean)
     */
    protected SystemNode createNodeFromBean(Bean bean) {
        // The node label is the bean's friendly name. The anonymous subclass loads the timer icon
        // on the first getIcon call and reuses the cached instance afterwards.
        SystemNode node = new SystemNode(rootManagerNode.getTreeModel(), bean.getFriendlyName()) {
            ImageIcon icon = null;

            public ImageIcon getIcon() {
                if (icon == null) {
                    icon = MEditIconUtilities.getInstance().getImageFromUri("/com/briberia/medit/images/TOOL_TIMER.gif");
                }
                return icon;
            }
        };
        // The cast assumes every bean passed to this manager is a TimerBean; any other Bean
        // subtype throws ClassCastException here.
        TimerWrapper wrapper = new TimerWrapper(node, (TimerBean) bean);
        node.addSystemElementWrapper(wrapper);
        return node;
    }

    /**
     * @see com.briberia.medit.plugins.system.AbstractBeanManager#createRootNode()
     */
    protected SystemNode createRootNode() {
        // Scans only the direct children of the tree root, in order, and stops at the first child
        // whose wrappers include a ClusterWrapper.
        SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
        int childCount = root.getChildCount();
        // find the cluster here
        for (int i = 0; i < childCount; i++) {
            SystemNode childAt = (SystemNode) root.getChildAt(i);
            List<SystemElementWrapper> systemElementWrappers = childAt.getSystemElementWrappers();
            for (SystemElementWrapper elementWrapper : systemElementWrappers) {
                if (elementWrapper instanceof ClusterWrapper) {
                    // The folder node reports itself as a folder and carries a TimerWrapper whose
                    // bean is null.
                    SystemNode node = new SystemNode(root.getTreeModel(), TIMERS) {
                        public boolean isFolder() {
                            return true;
                        }
                    };
                    node.addSystemElementWrapper(new TimerWrapper(node, null));
                    // Appended as the last child of the cluster node.
                    SystemFile.getInstance().getTreeModel().insertNodeInto(node, childAt, childAt.getChildCount());
                    return node;
                }
            }
        }

        // With no cluster node under the root, no timers folder is created and the caller gets
        // null.
        return null;
    }

    /**
     * @see com.briberia.medit.plugins.system.AbstractBeanManager#getBeans()
     */
    protected List<Bean> getBeans() {
        // Returns every bean the inherited DAO holds, with no filtering applied here.
        return getDAO().getAllBeans();
    }
}
