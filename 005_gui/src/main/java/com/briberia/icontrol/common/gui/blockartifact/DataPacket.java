/*
 * Holds one frame: its samples, its reception time, its largest sample and that sample's index,
 * its alarm word, and one alarm state per sample.
 */
package com.briberia.icontrol.common.gui.blockartifact;

public class DataPacket {

    static int OK = 0;
    static int ERROR = 1;

    float[]         data;
    long            receptionTime;
    float           hi;
    int             hi_number;
    int             error;
    int[]           alarmState;

    public DataPacket()
    {

    }

    public DataPacket(float[] f , long time)
    {

        data = f;
        receptionTime = time;
        for(int i = 0; i < f.length; i++)
        {

            if (f[i] > hi)
            {

                hi = f[i];
                hi_number = i;

            }
        }

        // hi starts at 0, so a frame with no positive sample keeps hi 0 and hi_number 0.
        alarmState = new int[f.length];
    }
    
    
    public Object clone()
    {
    
        DataPacket dp = new DataPacket();
        
        dp.data = new float[data.length];
        System.arraycopy( data, 0, dp.data, 0, data.length);
        
        dp.receptionTime = this.receptionTime;
        dp.hi = this.hi;
        dp.hi_number = this.hi_number;
        dp.error = this.error;
        // The samples are copied, but alarmState is the same array as the source packet's.
        dp.alarmState = this.alarmState;
        
        return( dp);
        
    }

}
