/*
 * Finds a file among the editor model's roots by UUID.
 */
package com.briberia.medit.util;

import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.briberia.medit.framework.MEditFile;

import java.util.Enumeration;

public class JGraphEditorModelUtil {
    /**
     * Scans the roots in order and returns the first MEditFile whose UUID equals the argument.
     * Returns null when none matches. A root without a UUID is skipped.
     */
    public static JGraphEditorFile getFileByUUID(JGraphEditorModel model,String uuid) {
        Enumeration files = model.roots();
        while (files.hasMoreElements()) {
            Object obj = files.nextElement();
            if (obj instanceof MEditFile) {
                MEditFile mfile = (MEditFile)obj;

                if (mfile.getUuid() != null && mfile.getUuid().equals(uuid)) {
                    return mfile;
                }
            }
        }
        return null;        
    }
}
