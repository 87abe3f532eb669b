/*
 * Answers whether a system node holds an audio-out block by walking the node's element wrappers
 * and skipping all but block wrappers. Each wrapped Block's data group type is tested against
 * DataClassEnum.AUDIO_OUT, and the first match ends the scan with true; otherwise the result is
 * false.
 */
package com.briberia.medit.plugins.common;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.util.Finder;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.BlockObject;

/**
 * Specific interface implementation to determine whether or not a SystemNode contains any Audio Data Out type references.
 */
public class AudioDataOutFinder implements Finder<SystemNode> {

    public boolean isFound(final SystemNode node) {
        boolean found = false;
        for (Object element : node.getSystemElementWrappers()) {
            final SystemElementWrapper wrapper = (SystemElementWrapper) element;
            if (!(wrapper instanceof BlockWrapper)) {
                continue;
            }

            final BlockObject block = ((BlockWrapper) wrapper).getBlock();
            // A BlockObject that is not a Block is skipped without looking at its data group.
            if (block instanceof Block && ((Block) block).getDataGroup().getDataType().equals(DataClassEnum.AUDIO_OUT)) {
                found = true;
                break;
            }
        }
        return found;
    }

}
