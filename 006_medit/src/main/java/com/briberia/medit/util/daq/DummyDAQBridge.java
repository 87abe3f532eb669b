/*
 * Implements DAQBridge with no live acquisition behind it. Every query except the equipment-data
 * lookup answers null, zero or false, and every bind, unbind, start, stop, snapshot or calibration
 * call returns without doing anything or throwing. getEquipmentData is the only method with
 * content: it builds an equipment data object from the equipment held by the SystemFile singleton.
 * The class keeps no fields, so calls share no state and may be made in any order. Callers must
 * accept null arrays and objects from the other getters.
 */
package com.briberia.medit.util.daq;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.daq.spi.DAQBridge;
import com.briberia.monako.daq.spi.DAQException;
import com.briberia.monako.daq.spi.DAQStateData;
import com.briberia.monako.daq.spi.DAQStatesEnum;
import com.briberia.monako.daq.spi.DAQStatistics;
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
import com.briberia.monako.data.entity.impl.EquipmentDataImpl;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.sam.Equipment;

/**
 * Holds no fields, so every instance behaves the same and instances are interchangeable.
 */
public class DummyDAQBridge implements DAQBridge
{

    /**
     * Returns null rather than a node for the activated URI, so callers that use the returned node
     * must check it for null first.
     */
    @Override
    public URINode activate(URINode theDataURI, Object aConsumerReference) throws DAQException {
        return null;
    }

    /**
     * Bind methods discard the listener without storing it, so no data, status or diagnostics
     * callback is ever delivered and the matching unbind calls have nothing to remove.
     */
    @Override
    public void bindBulkDataListener(BulkDataListener theBulkListener) throws DAQException {

    }

    @Override
    public void bindBulkStatusListener(BulkDataListener theBulkStatusListener)
            throws DAQException {

    }

    @Override
    public void bindDiagnosticsListener(BulkDataListener theBulkListener)
            throws DAQException {

    }

    @Override
    public void bindListener(DataListener theListener, URINode theDataURI) throws DAQException {

    }

    /**
     * Both pending-work counts are zero, which tells a caller there is nothing waiting to be
     * activated or bound.
     */
    @Override
    public int countToActivateData() throws DAQException {
        return 0;
    }

    @Override
    public int countToBindListeners() throws DAQException {
        return 0;
    }

    @Override
    public URINode deactivate(URINode theDataURI, Object theConsumerReference) throws DAQException {
        return null;
    }

    @Override
    public void deleteListeners() throws DAQException {

    }

    /**
     * Returns null, not an empty array; a loop over the result without a null check throws
     * NullPointerException.
     */
    @Override
    public URINode[] getActiveStatusURIs() throws DAQException {
        return null;
    }

    @Override
    public Status[] getActiveStatuses() throws DAQException {
        return null;
    }

    @Override
    public Calibration[] getAllCalibrations() throws DAQException {
        return null;
    }

    @Override
    public Control[] getAllControls() throws DAQException {
        return null;
    }

    @Override
    public Data[] getAllData() throws DAQException {
        return null;
    }

    /**
     * Unlike the other getAllData overloads this one declares no DAQException, but it returns null
     * in the same way for every data class.
     */
    @Override
    public Data[] getAllData(DataClassEnum dataClass) {
        return null;
    }

    @Override
    public Data[] getAllData(DataDescriptor[] theDescriptors) throws DAQException {
        return null;
    }

    @Override
    public Status[] getAllDiagnostics() throws DAQException {
        return null;
    }

    @Override
    public Status[] getAllStatuses() throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor[] getAudioDescriptors() throws DAQException {
        return null;
    }

    /**
     * All three calibration lookups return null whatever key is given, whether a URI node, a
     * descriptor or a fully qualified id.
     */
    @Override
    public Calibration getCalibration(URINode theURI) throws DAQException {
        return null;
    }

    @Override
    public Calibration getCalibration(DataDescriptor theDescriptor) throws DAQException {
        return null;
    }

    @Override
    public Calibration getCalibration(String theFullyQualifiedId) throws DAQException {
        return null;
    }

    @Override
    public Calibration[] getCalibrations(Integer theHardSlotId) {
        return null;
    }

    @Override
    public Control[] getControls(Integer theHardSlotId) {
        return null;
    }

    /**
     * Time getters in this class return 0 instead of a timestamp, so a caller cannot tell
     * creation, start, stop or error times apart.
     */
    @Override
    public long getCreationTime() throws DAQException {
        return 0;
    }

    @Override
    public Data getCurrentData(URINode theURI) {
        return null;
    }

    /**
     * Returns null, not a DAQStatesEnum constant, so a switch on the result throws
     * NullPointerException.
     */
    @Override
    public DAQStatesEnum getDAQState() throws DAQException {
        return null;
    }

    @Override
    public Data getData(URINode theURI) throws DAQException {
        return null;
    }

    @Override
    public Data getData(DataDescriptor theDescriptor) throws DAQException {
        return null;
    }

    @Override
    public Data getData(DataListener theListener, URINode theURI) throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor getDataDescriptor(URINode theDataURI)
            throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor getDataDescriptor(String theFullyQualifiedId) throws DAQException {
        return null;
    }

    @Override
    public Status getDataReadyStatus() {
        return null;
    }

    @Override
    public DataDescriptor[] getDescriptors() throws DAQException {
        return null;
    }

    @Override
    public Equipment getEquipment() {
        return null;
    }

    /**
     * Builds a new equipment data object on every call, so two calls never return the same
     * instance, and the equipment is read again from SystemFile each time.
     */
    @Override
    public com.briberia.monako.data.Equipment getEquipmentData()
            throws DAQException {
        // If the singleton returns no equipment, the getName call below throws
        // NullPointerException, and that exception is not wrapped in a DAQException.
        MEditEquipment equipment = SystemFile.getInstance().getEquipment();
        // The URI and class string are fixed literals, so only the name taken from the equipment
        // varies between calls; the last two constructor arguments are passed as null.
        com.briberia.monako.data.Equipment equipment1 =
                new EquipmentDataImpl(URITreeNode.create("miranda.monako.daq://local"),
                "Cluster",equipment.getName(),null,null);
        return equipment1;
    }

    @Override
    public EquipmentLayoutBean getEquipmentLayoutBean() throws DAQException {
        return null;
    }

    /**
     * Returns null even though getEquipmentData supplies a name, so these two calls do not agree
     * on the equipment name.
     */
    @Override
    public String getEquipmentName() throws DAQException {
        return null;
    }

    @Override
    public String getErrorMessage() throws DAQException {
        return null;
    }

    @Override
    public long getErrorTime() throws DAQException {
        return 0;
    }

    /**
     * Frame model id and last-plug slot both return 0, which a caller cannot tell apart from a
     * genuine value of 0.
     */
    @Override
    public int getFrameModelId() {
        return 0;
    }

    @Override
    public long getInitializedTime() throws DAQException {
        return 0;
    }

    @Override
    public long getInitializingTime() throws DAQException {
        return 0;
    }

    @Override
    public int getLastCardPlugSlotHardId() {
        return 0;
    }

    @Override
    public long getLastCardPlugTime() {
        return 0;
    }

    @Override
    public int getPluggedCardCount() throws DAQException {
        return 0;
    }

    @Override
    public String getPluggedCardInfo() throws DAQException {
        return null;
    }

    @Override
    public long getRunningTime() throws DAQException {
        return 0;
    }

    @Override
    public DataDescriptor[] getSelfDiagDescriptors() throws DAQException {
        return null;
    }

    @Override
    public int getSingleListenerWaitingCount() throws DAQException {
        return 0;
    }

    @Override
    public Slot getSlotData(int theHardwareId) throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor[] getSlotDescriptors() throws DAQException {
        return null;
    }

    @Override
    public long getStartTime() throws DAQException {
        return 0;
    }

    @Override
    public DAQStateData getStateData() {
        return null;
    }

    @Override
    public DAQStatistics getStatistics() throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor[] getStatusDescriptors() throws DAQException {
        return null;
    }

    @Override
    public long getStopTime() throws DAQException {
        return 0;
    }

    @Override
    public URINode getSystemURI() throws DAQException {
        return null;
    }

    @Override
    public int getToActivateCount() throws DAQException {
        return 0;
    }

    @Override
    public URINode[] getToActivates() throws DAQException {
        return null;
    }

    @Override
    public URINode[] getToBind() throws DAQException {
        return null;
    }

    @Override
    public DataDescriptor[] getVideoDescriptors() throws DAQException {
        return null;
    }

    @Override
    public Writer getWriter() {
        return null;
    }

    @Override
    public DataDescriptor[] getXPointDescriptors() throws DAQException {
        return null;
    }

    @Override
    public String getXmlLayout() throws DAQException {
        return null;
    }

    /**
     * All state checks in this group return false, so the bridge reports itself as neither
     * initialized, running nor stopped, and reports no URI as active or optimized.
     */
    @Override
    public boolean isActive(URINode theDataURI) throws DAQException {
        return false;
    }

    @Override
    public boolean isDAQInitialized() throws DAQException {
        return false;
    }

    @Override
    public boolean isDAQRunning() throws DAQException {
        return false;
    }

    @Override
    public boolean isDAQStopped() throws DAQException {
        return false;
    }

    @Override
    public boolean isFull() throws DAQException {
        return false;
    }

    @Override
    public boolean isOptimizedProperty(URINode aDataURI) throws DAQException {
        return false;
    }

    /**
     * Both plugged checks return false for any slot, so the int and Integer overloads agree, and a
     * null Integer does not throw because it is never unboxed.
     */
    @Override
    public boolean isPlugged(int hardSlotId) throws DAQException {
        return false;
    }

    @Override
    public boolean isPlugged(Integer hardSlotId) throws DAQException {
        return false;
    }

    @Override
    public DataDescriptor[] retrieveDescriptors(DataClassEnum theDataClass)
            throws DAQException {

        return null;
    }

    /**
     * Accepts the calibration value and unit and drops them, so a later getCalibration call still
     * returns null.
     */
    @Override
    public void setCalibration(String theFullyQualifiedId, double value, String unit) throws DAQException {

    }

    /**
     * Neither snapshot overload writes a file; the file name and the frame count are ignored.
     */
    @Override
    public void snapByteBuffer(String aFileName) throws DAQException {

    }

    @Override
    public void snapByteBuffer(String aFileName, int frames) throws DAQException {

    }

    /**
     * Start and stop change nothing, so the state getters return the same values before and after
     * either call.
     */
    @Override
    public void start() throws DAQException {

    }

    @Override
    public void stop() throws DAQException {

    }

    @Override
    public void unbindBulkDataListener(BulkDataListener theBulkListener) throws DAQException {

    }

    @Override
    public void unbindBulkStatusListener(BulkDataListener theBulkStatusListener)
            throws DAQException {

    }

    @Override
    public void unbindDiagnosticsListener(BulkDataListener theBulkListener)
            throws DAQException {

    }

    @Override
    public void unbindListener(DataListener theListener, URINode theDataURI)
            throws DAQException {

    }

    /**
     * Returns null for any URI, matching the other lookup methods.
     */
    public Control getControl(URINode theURI) {
        return null;
    }

}
