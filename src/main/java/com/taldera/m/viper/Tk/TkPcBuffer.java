/*
 * Bounded ring of fixed-size byte slots passed from producer to consumer threads, guarded by one
 * ReentrantLock with notFull and notEmpty conditions. put copies into the slot at putptr, take
 * copies the slot at takeptr into one shared takeBuf, and both pointers wrap at the array end
 * while count tracks filled slots. Init must run first, because put and take fail while isInit is
 * false, and DeInit clears the flag so woken waiters give up.
 */
package com.taldera.m.viper.Tk;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TkPcBuffer {
    public static String Tag = "TkPcBuffer :";
	private final Lock lock = new ReentrantLock();   
    private final Condition notFull = lock.newCondition();   
    private final Condition notEmpty = lock.newCondition();   
  
    private BuffRead[] BuffArray;
    private BuffRead takeBuf ;   
    private int count;   
    private int takeptr ,putptr;  
    private boolean isInit =false;
    private int BufLen ;
    public class BuffRead
    {
        public byte[] buf;
        public int len;
    }
    public  TkPcBuffer(int BufNum,int buflen) {   //申请空间
        if (BufNum == 0 || buflen ==0) {
            throw new IllegalArgumentException("bufnum or buflen zero");
        }
        BufLen=buflen;
        takeBuf =new BuffRead();
        takeBuf.buf = new byte[BufLen];
        BuffArray = new BuffRead[BufNum];
        for (int i = 0; i < BufNum; i++) {
            BuffArray[i] =new BuffRead();
            BuffArray[i].buf = new byte[BufLen];
        }
    }
    /**
     * Resets the pointers and count without clearing slot bytes, which discards anything still
     * queued.
     */
    public void Init()
    {
        isInit =true;
        takeptr = putptr =0;
        count =0;
    }
    /**
     * Taking and releasing the lock makes this return only after any thread holding the lock has
     * released it.
     */
    public void DeInit()
    {
        isInit =false;
        lock.lock();
        lock.unlock();
    }
    public int put(byte[] buf,int len) throws InterruptedException {
        return put(buf,0,len,0);
    }
    public int put(byte[] buf,int offset,int len) throws InterruptedException {
        return put(buf,offset,len,0);
    }

    /**
     * timeout is in milliseconds, and 0 fails at once when the ring is full. Returns -1 when
     * uninitialised, oversize, full or timed out; on success it returns the slot count, not len.
     */
    public int put(byte[] buf,int offset,int len,long timeout) throws InterruptedException {   
        if(isInit!=true)return -1;
        if (len > BufLen) {  
            return -1;   
        }         
        lock.lock();   
        try {   
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (count==BuffArray.length)
                if(timeout==0)return -1;
                else
                    if((nanos = notFull.awaitNanos(nanos)) <= 0)
                    {
                        TkNetSocketOpt.ViperLogI(Tag, " put await false");
                        return -1;
                    }
            if(isInit!=true){
                TkNetSocketOpt.ViperLogI(Tag, " put await isInit false");
                return -1;
            }
            BuffArray[putptr].len=len;
            System.arraycopy(buf,offset,BuffArray[putptr].buf,0,BuffArray[putptr].len);
            if (++putptr == BuffArray.length) putptr = 0;   
            ++count;   
            notEmpty.signal();   
        } finally {   
            lock.unlock();   
        }
        return BuffArray.length;
    }   

    /**
     * Every call returns the same takeBuf, so the next take overwrites its bytes and callers must
     * copy them first. Returns null when uninitialised, when empty with timeout 0, or on timeout.
     */
    public BuffRead take(long timeout) throws InterruptedException {
        if(isInit!=true)return null;
        lock.lock();   
        try {   
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (count == 0)
                if((timeout==0)||((nanos = notEmpty.awaitNanos(nanos)) <= 0))
                    return null;
            if(isInit!=true){
                TkNetSocketOpt.ViperLogI(Tag, " take await isInit false");
                return null;
            }
            System.arraycopy(BuffArray[takeptr].buf,0,takeBuf.buf,0,BuffArray[takeptr].len);
            takeBuf.len = BuffArray[takeptr].len;
            if (++takeptr == BuffArray.length) takeptr = 0;   
            --count;   
            notFull.signal();   
        } finally {   
            lock.unlock();   
        }
        return takeBuf;   
    }   
    /**
     * Reads count without the lock, so the value may be stale once used.
     */
    public int getCount()
    {
        return count;
    }
}
