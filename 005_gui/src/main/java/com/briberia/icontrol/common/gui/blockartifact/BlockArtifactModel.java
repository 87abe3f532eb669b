/*
 * Keeps a ring buffer of the latest frames for the block artifact graph: one DataPacket slot per
 * frame, plus a flat float array that holds every frame's samples end to end, with -1 marking
 * empty positions. While the model is active, addNewData writes at insertIndex, advances it modulo
 * maxLen and fires a "PROP" change through handler. setDataList loads a whole table of rows at
 * once instead. Readers get the live arrays, so once the buffer wraps, insertIndex points at the
 * oldest slot.
 */
package com.briberia.icontrol.common.gui.blockartifact;

import java.beans.PropertyChangeSupport;
import java.util.Arrays;

public class BlockArtifactModel {


    
    /**
     * One slot per frame, where null means the slot is empty; getData returns this array itself,
     * not a copy.
     */
    DataPacket[]            dataList;
    int                     insertIndex = 0;
    int                     maxLen = 300;
    int                     byteSampleCount = 30;
    private float[]         rawData;
    private boolean         active = false;

    PropertyChangeSupport   handler = new PropertyChangeSupport( this);

    public BlockArtifactModel( int maxLen, int byteSampleCount)
    {

        this.maxLen = maxLen;
        this.byteSampleCount = byteSampleCount;
        
        init();

    }


    private void init()
    {

        insertIndex = 0;
        dataList = new DataPacket[ maxLen];
        
        // Sample i of slot s sits at s * byteSampleCount + i; with 30 samples per frame, slot 2
        // starts at index 60.
        rawData = new float[ maxLen * byteSampleCount ];
        Arrays.fill( rawData, -1f);

    }
    

    public void cleanUp()
    {


    }


    /**
     * Each row is read as {float[] samples, Long reception time, Integer alarm word, Integer flag
     * that is 1 when alarms are on}. Row i fills slot i, so data may hold at most maxLen rows.
     */
    public void setDataList( Object[][] data, int insertIndex)
    {

        dataList = new DataPacket[ maxLen];
        Arrays.fill( rawData, -1f);

        // Row i's samples go at rawData[i * byteSampleCount], matching dataList index i; skipped
        // rows leave their slot at -1.
        for(int i = 0; i < data.length; i++)
        {

            Object[] r = data[ i];

            if (r == null || r[0] == null || r[1] == null || r[2] == null)
                continue;

            float[] sample = (float[])r[0];
            dataList[ i] = new DataPacket( sample, ((Long)r[1]).longValue());

            boolean alarmEnabled = (
                    ((Integer)r[3]).intValue() == 1);
            int alarms = ((Integer)r[2]).intValue();

            // With alarms off, the alarm word and every per-sample state become -1, which
            // GraphRenderer.getColor draws grey.
            dataList[ i].error = (alarmEnabled ? alarms : -1);

            // bit (31 - ii) of the alarm word holds the state of sample ii
            for(int ii = 0; ii < dataList[ i].alarmState.length; ii++)
            {
                dataList[ i].alarmState[ ii] = (alarmEnabled ? (alarms >> (31 - ii)) & 1 : -1);
            }

            
            System.arraycopy( sample, 0, rawData, i * byteSampleCount, byteSampleCount);
            
        }

        this.insertIndex = insertIndex;

    }


    public void setActive( boolean active)
    {

        this.active = active;

    }


    public boolean isActive()
    {

        return( active);

    }


    /**
     * Frames that arrive while inactive are dropped. f must hold at least byteSampleCount values,
     * since that many are copied.
     */
    public void addNewData(float[] f , long time, int error, boolean alarmEnabled)
    {

        if (! active)
        {
            return;
        }

        dataList[insertIndex] = new DataPacket( f , time);
        dataList[insertIndex].error = (alarmEnabled ? error : -1);

        // With alarms on and error 0x80000000, sample 0 gets state 1 and every other sample gets
        // 0.
        for(int i = 0; i < dataList[ insertIndex].alarmState.length; i++)
        {
            dataList[ insertIndex].alarmState[ i] = (alarmEnabled ? (error >> (31 - i)) & 1 : -1);
        }

        int start = insertIndex * byteSampleCount;

        if (start < rawData.length)
            System.arraycopy( f, 0, rawData, start, byteSampleCount);

        insertIndex++;
        insertIndex = insertIndex % maxLen;

        // Old and new values are both null, and PropertyChangeSupport only skips firing for equal
        // non-null values, so each call notifies listeners.
        handler.firePropertyChange("PROP", null, null);

    }


    public DataPacket[] getData()
    {

        return( dataList);

    }


    public int getMaxLength()
    {

        return( maxLen);

    }


    public float[] getRawData()
    {

        return( rawData);

    }
    
    
    public int getSampleByteCount()
    {
        
        return( this.byteSampleCount);
        
    }


    public void clearData()
    {

        // Allocates fresh arrays, so arrays returned earlier by getData or getRawData keep their
        // old contents.
        init();

    }


    /**
     * Scans forward from insertIndex for the first filled slot. For example, with insertIndex 5
     * and slots 5 to 299 empty, the scan wraps to slot 0 and returns that slot's time.
     */
    public long getFirstDataTime()
    {

        // no data
        if (insertIndex == 0 && dataList[ maxLen - 1] == null)
            return 0;

        long firstDataTime = 0L;
        boolean found = false;
        int insertIndexCpy = insertIndex;
        int checked = 0;

        // Ends after at most one pass over all slots; returns 0 if none holds data.
        while (! found && checked++ < maxLen)
        {

            int idx = insertIndexCpy % maxLen;

            if (dataList[ idx] != null)
            {

                firstDataTime = dataList[ idx].receptionTime;
                found = true;

            }
            else
            {

                insertIndexCpy++;
                insertIndexCpy %= maxLen;

            }
        }

        return( firstDataTime);

    }

}
