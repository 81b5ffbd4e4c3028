/*
 * Keeps a fixed pool of reusable MediaDataPack holders, each with an in-use flag, all created in
 * the constructor. MediaBufMalloc hands out a free holder by scanning round-robin from just after
 * the last slot handed out, and MediaBufFree returns it using the index stored in the holder. Both
 * change flags under a lock on the array, so two threads never get the same slot.
 */
package com.taldera.m.viper.Tk;

import com.taldera.m.viper.Cdi.Net.Pack.MediaDataPack;

public class TkMediaBuffer
{
    private LanMediaBuf[] lanmediabuf;
    private int mBufCount;
    private int seekLanIndex = 0;   // 最近有效的buff的下标
    
    public TkMediaBuffer(int mBufCount)
    {
        this.mBufCount = mBufCount;
        lanmediabuf = new LanMediaBuf[mBufCount];
        for (int i = 0; i < mBufCount; i++)
        {
            lanmediabuf[i] = new LanMediaBuf();
            lanmediabuf[i].mediabuf = new MediaDataPack();
            lanmediabuf[i].isUsed = false;
        }
    }
    
    /**
     * Returns null at once when every slot is in use. With 4 slots, seekLanIndex 2 and slot 3
     * taken, the first loop checks only 3 and the second checks 0 to 2, so slot 0 is picked if
     * free.
     */
    public LanMediaBuf MediaBufMalloc(boolean blocking)
    {
        synchronized (lanmediabuf)
        {
            for (int i = seekLanIndex + 1; i < mBufCount; i++)
            {
                if (lanmediabuf[i].isUsed == false)
                {
                    seekLanIndex = i;
                    lanmediabuf[i].isUsed = true;
                    lanmediabuf[i].index = i;
                    return lanmediabuf[i];
                }
            }
            for (int i = 0; i <= seekLanIndex; i++)
            {
                if (lanmediabuf[i].isUsed == false)
                {
                    seekLanIndex = i;
                    lanmediabuf[i].isUsed = true;
                    lanmediabuf[i].index = i;
                    return lanmediabuf[i];
                }
            }
            return null;
        }
    }
    
    public void MediaBufFree(boolean blocking, int index)
    {
        if (index >= mBufCount)
        {
            TkNetSocketOpt.ViperLogI("netBuffer", "netBufFree falid. The index is " + index);
            return;
        }
        synchronized (lanmediabuf)
        {
            lanmediabuf[index].isUsed = false;
        }
    }
    
    public class LanMediaBuf
    {
        public MediaDataPack mediabuf;
        public boolean       isUsed;
        public int           index;
    }
}
