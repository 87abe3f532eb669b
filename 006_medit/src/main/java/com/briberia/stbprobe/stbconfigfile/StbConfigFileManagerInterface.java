package com.briberia.stbprobe.stbconfigfile;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * STB configuration file service of an STB probe frame, reached through the frame's proxy. A file
 * is a factory one (read-only) or a user one.
 */
public interface StbConfigFileManagerInterface extends Remote {

    /**
     * @return the {@link StbConfigFileInfo} of every configuration file of the frame
     */
    List getStbConfigFileList() throws RemoteException;

    /**
     * Copies the frame's file to the local file of this name.
     */
    void downloadStbConfigFile(StbConfigFileInfo fileInfo, String destFileName) throws RemoteException;

    /**
     * The content travels in data, read on this side before the call; fileInfo only names the file
     * on the frame.
     */
    void uploadStbConfigFile(StbConfigFileInfo fileInfo, StbConfigFileData data) throws RemoteException;

    void deleteStbConfigFile(StbConfigFileInfo fileInfo) throws RemoteException;

    /**
     * Both checks take a bare name, not a StbConfigFileInfo.
     */
    boolean isConfigFileFactory(String name) throws RemoteException;

    boolean isConfigFileUserDefined(String name) throws RemoteException;
}
