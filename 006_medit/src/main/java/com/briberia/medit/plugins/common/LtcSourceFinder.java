/*
 * Tells whether a system node wraps a block whose descriptor declares TimecodeData as its data
 * class, checking only block wrappers that hold a concrete Block and stopping at the first hit;
 * otherwise the answer is false.
 */
package com.briberia.medit.plugins.common;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.util.Finder;
import com.briberia.monako.data.entity.TimecodeData;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.BlockObject;

/**
 * This class determines whether or not a SystemNode that is represented by a block contains a Timecode Data Class.
 */
public class LtcSourceFinder implements Finder<SystemNode> {

    public boolean isFound(final SystemNode node) {
        boolean found = false;
        for (Object element : node.getSystemElementWrappers()) {
            final SystemElementWrapper wrapper = (SystemElementWrapper) element;
            if (!(wrapper instanceof BlockWrapper)) {
                continue;
            }

            final BlockObject block = ((BlockWrapper) wrapper).getBlock();
            // Identity comparison of Class objects: a subclass of TimecodeData does not count as a
            // match.
            if (block instanceof Block && ((Block) block).getDescriptor().getDataClass() == TimecodeData.class) {
                found = true;
                break;
            }
        }
        return found;
    }

}
