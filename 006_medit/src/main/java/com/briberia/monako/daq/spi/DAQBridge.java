package com.briberia.monako.daq.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.BulkDataListener;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.Slot;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.descriptor.DataDescriptor;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.sam.Equipment;

/**
 * The bridge to the data acquisition (DAQ) of an equipment: its state and statistics, the data it
 * acquires, the listeners bound to that data, and the writer of its commands. A bridge is obtained
 * from {@link DAQManager#getDAQFactory()}.
 */
public interface DAQBridge {

    /**
     * The consumer reference given here is the one to pass again to deactivate for the same URI.
     */
    URINode activate(URINode theDataURI, Object aConsumerReference) throws DAQException;

    void bindBulkDataListener(BulkDataListener theBulkListener) throws DAQException;

    void bindBulkStatusListener(BulkDataListener theBulkStatusListener) throws DAQException;

    void bindDiagnosticsListener(BulkDataListener theBulkListener) throws DAQException;

    void bindListener(DataListener theListener, URINode theDataURI) throws DAQException;

    int countToActivateData() throws DAQException;

    int countToBindListeners() throws DAQException;

    URINode deactivate(URINode theDataURI, Object theConsumerReference) throws DAQException;

    void deleteListeners() throws DAQException;

    URINode[] getActiveStatusURIs() throws DAQException;

    Status[] getActiveStatuses() throws DAQException;

    Calibration[] getAllCalibrations() throws DAQException;

    Control[] getAllControls() throws DAQException;

    Data[] getAllData() throws DAQException;

    /**
     * Unlike the other getAllData forms, this one declares no DAQException, so implementations
     * cannot throw it here.
     */
    Data[] getAllData(DataClassEnum dataClass);

    Data[] getAllData(DataDescriptor[] theDescriptors) throws DAQException;

    Status[] getAllDiagnostics() throws DAQException;

    Status[] getAllStatuses() throws DAQException;

    DataDescriptor[] getAudioDescriptors() throws DAQException;

    /**
     * Three ways to name a calibration: by URI, by descriptor, or by fully qualified id.
     */
    Calibration getCalibration(URINode theURI) throws DAQException;

    Calibration getCalibration(DataDescriptor theDescriptor) throws DAQException;

    Calibration getCalibration(String theFullyQualifiedId) throws DAQException;

    /**
     * Declares no DAQException, unlike most queries of this bridge.
     */
    Calibration[] getCalibrations(Integer theHardSlotId);

    Control[] getControls(Integer theHardSlotId);

    long getCreationTime() throws DAQException;

    /**
     * Declares no DAQException, unlike getData with the same argument.
     */
    Data getCurrentData(URINode theURI);

    DAQStatesEnum getDAQState() throws DAQException;

    Data getData(URINode theURI) throws DAQException;

    Data getData(DataDescriptor theDescriptor) throws DAQException;

    Data getData(DataListener theListener, URINode theURI) throws DAQException;

    DataDescriptor getDataDescriptor(URINode theDataURI) throws DAQException;

    DataDescriptor getDataDescriptor(String theFullyQualifiedId) throws DAQException;

    Status getDataReadyStatus();

    DataDescriptor[] getDescriptors() throws DAQException;

    /**
     * The sam model of the equipment; getEquipmentData gives the data class of the same simple
     * name.
     */
    Equipment getEquipment();

    /**
     * Fully qualified because the sam Equipment is also imported here.
     */
    com.briberia.monako.data.Equipment getEquipmentData() throws DAQException;

    EquipmentLayoutBean getEquipmentLayoutBean() throws DAQException;

    String getEquipmentName() throws DAQException;

    String getErrorMessage() throws DAQException;

    long getErrorTime() throws DAQException;

    int getFrameModelId();

    long getInitializedTime() throws DAQException;

    long getInitializingTime() throws DAQException;

    int getLastCardPlugSlotHardId();

    long getLastCardPlugTime();

    int getPluggedCardCount() throws DAQException;

    String getPluggedCardInfo() throws DAQException;

    long getRunningTime() throws DAQException;

    DataDescriptor[] getSelfDiagDescriptors() throws DAQException;

    int getSingleListenerWaitingCount() throws DAQException;

    Slot getSlotData(int theHardwareId) throws DAQException;

    DataDescriptor[] getSlotDescriptors() throws DAQException;

    long getStartTime() throws DAQException;

    DAQStateData getStateData();

    DAQStatistics getStatistics() throws DAQException;

    DataDescriptor[] getStatusDescriptors() throws DAQException;

    long getStopTime() throws DAQException;

    URINode getSystemURI() throws DAQException;

    int getToActivateCount() throws DAQException;

    URINode[] getToActivates() throws DAQException;

    URINode[] getToBind() throws DAQException;

    DataDescriptor[] getVideoDescriptors() throws DAQException;

    Writer getWriter();

    DataDescriptor[] getXPointDescriptors() throws DAQException;

    String getXmlLayout() throws DAQException;

    boolean isActive(URINode theDataURI) throws DAQException;

    boolean isDAQInitialized() throws DAQException;

    boolean isDAQRunning() throws DAQException;

    boolean isDAQStopped() throws DAQException;

    boolean isFull() throws DAQException;

    boolean isOptimizedProperty(URINode aDataURI) throws DAQException;

    /**
     * With an int argument Java picks this form; a boxed Integer, including null, goes to the next
     * one.
     */
    boolean isPlugged(int hardSlotId) throws DAQException;

    boolean isPlugged(Integer hardSlotId) throws DAQException;

    DataDescriptor[] retrieveDescriptors(DataClassEnum theDataClass) throws DAQException;

    void setCalibration(String theFullyQualifiedId, double value, String unit) throws DAQException;

    /**
     * The second form takes a frame count; this one takes a file name only.
     */
    void snapByteBuffer(String aFileName) throws DAQException;

    void snapByteBuffer(String aFileName, int frames) throws DAQException;

    void start() throws DAQException;

    void stop() throws DAQException;

    void unbindBulkDataListener(BulkDataListener theBulkListener) throws DAQException;

    void unbindBulkStatusListener(BulkDataListener theBulkStatusListener) throws DAQException;

    void unbindDiagnosticsListener(BulkDataListener theBulkListener) throws DAQException;

    void unbindListener(DataListener theListener, URINode theDataURI) throws DAQException;

    /**
     * Declares no DAQException, unlike getCalibration with the same argument.
     */
    Control getControl(URINode theURI);
}
