/*
 * Single-method callback interface; implementers receive a SystemFile through setSystemFile.
 */
package com.briberia.medit.plugins.system;

public interface SystemDocumentTrackerListener {
  
    public void setSystemFile(SystemFile file);

}
