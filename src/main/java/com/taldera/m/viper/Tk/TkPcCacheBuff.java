/*
 * Unordered cache of packets tagged with an index, guarded by one lock with notFull and notEmpty
 * conditions. put copies data into any free slot unless a held packet already has the same index,
 * and it signals consumers only once at least minBufSize packets are held. take removes the first
 * used slot and takeMinIndexBuf removes the one with the smallest index; both copy into one shared
 * takeBuf. takeMinIndexBuf also reports a crowd flag so callers can see the cache running full.
 */
package com.taldera.m.viper.Tk;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TkPcCacheBuff {
	 private final Lock lock = new ReentrantLock();
	    private final Condition notFull = lock.newCondition();
	    private final Condition notEmpty = lock.newCondition();

	    private CacheBuf[] cacheBufs;
	    private CacheBuf takeBuf;
	    private int bufCount;

	    private int maxBufLen;
	    /**
	     * take and takeMinIndexBuf wait while fewer than this many packets are held.
	     */
	    private int minBufSize;
	    private int bestBufSize;
	    private int crowdBufSize;
	    /**
	     * Latched between takes: it is set when more than crowdBufSize packets remain and cleared
	     * when fewer than bestBufSize remain.
	     */
	    private boolean crowd;

	    public TkPcCacheBuff(int bufferCount, int maxBufLen, int minBufSize, int crowdBufSize) {
	        cacheBufs = new CacheBuf[bufferCount];
	        takeBuf = new CacheBuf();
	        this.minBufSize = minBufSize;
	        this.maxBufLen = maxBufLen;   
	        this.crowdBufSize = crowdBufSize;
	        this.bestBufSize = (minBufSize + crowdBufSize)/2;

	        for (int i= 0; i< bufferCount; i++) {
	            cacheBufs[i] = new CacheBuf();
	            cacheBufs[i].data = new byte[maxBufLen];
	        }

	        takeBuf.data = new byte[maxBufLen];
	    }

	    /**
	     * With no minimum, take never waits; crowdBufSize equals maxBufLen and bestBufSize is
	     * maxBufLen / 2.
	     */
	    public TkPcCacheBuff(int bufferCount, int maxBufLen) {
	        this(bufferCount, maxBufLen, 0, maxBufLen);   //crowdbufsize=maxbuflen
	    }

	    public void Init() {
	        for (int i= 0; i< cacheBufs.length; i++) {
	            cacheBufs[i].isUsed = false;
	        }
	        bufCount = 0;
	    }

	    /**
	     * Waits for at most timeout ms when full. If the cache is still full after waking, the
	     * free-slot scan finds nothing. Returns the slot number, or -1 on oversize data, no room,
	     * a duplicate index or any exception.
	     */
	    public int put(byte[] buf, int offset, int length, int index, long timeout){   //可以修改成返回的是index
	        if (length > maxBufLen) {
	            return -1;
	        }
	        this.lock.lock();
	        try {
	            if (this.bufCount == cacheBufs.length)
	            if (timeout == 0) {
	                return -1;
	            } else if (!this.notFull.await(timeout, TimeUnit.MILLISECONDS)) {
	                return -1;
	            }
	            // The duplicate check runs first, so a packet whose index is already held is
	            // rejected rather than stored twice.
	            for (int i=0; i<cacheBufs.length; i++) {  //随着传送数据增多，这里的循环是要放弃的, 不让相同的传输放在该缓存中 ？
	            	if(cacheBufs[i].isUsed&&cacheBufs[i].index==index)
	            	{
	            		return -1;
	            	}
	            }
	            for (int i=0; i<cacheBufs.length; i++) {
	                if (cacheBufs[i].isUsed == false) {
	                    cacheBufs[i].isUsed = true;
	                    cacheBufs[i].len = length;
	                    cacheBufs[i].index = index;
	                    System.arraycopy(buf, offset, cacheBufs[i].data, 0, length);
	                    bufCount++;
	                    if (bufCount >= minBufSize) {
	                        notEmpty.signal();
	                    }
	                    return i;
	            	}
	            }
	            return -1;
	        }catch (Exception e){
	            return -1;
	        }finally{
	            this.lock.unlock();
	        }
	    }
	    /**
	     * Every packet gets index 0, so once one is stored, further calls fail until it is taken.
	     */
	    public int put(byte[] buf, int offset, int length){
	        return put(buf, offset, length, 0, 0);
	    }
/**
 * When fewer than minBufSize packets are held, waits once for up to timeout ms. It then removes
 * the lowest-numbered used slot regardless of index, and returns null if none is found.
 */
public CacheBuf take(long timeout){
        this.lock.lock();
        try {
            if (this.bufCount < minBufSize) {
                if (timeout == 0) {
                    return null;
                } else if (this.notEmpty.await(timeout, TimeUnit.MILLISECONDS) == false) {
                    return null;
                }
            }

            for (int i=0; i<cacheBufs.length; i++) {
                if (cacheBufs[i].isUsed) {
                    cacheBufs[i].isUsed = false;
                    takeBuf.isUsed = true;
                    takeBuf.len = cacheBufs[i].len;
                    takeBuf.index = cacheBufs[i].index;
                    System.arraycopy(cacheBufs[i].data, 0, takeBuf.data, 0, cacheBufs[i].len);
                    this.bufCount--;

                    this.notFull.signal();
                    return takeBuf;
                }
            }
            return null;
        }catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }catch(Exception e) {
            return null;
        }finally {
            this.lock.unlock();
        }
}
	    public CacheBuf takeMinIndexBuf(long timeout) {
	    	        this.lock.lock();
	    	        try {
	    	            if (this.bufCount < minBufSize) {
	    	                if (timeout == 0) {
	    	                    return null;
	    	                } else if (this.notEmpty.await(timeout, TimeUnit.MILLISECONDS) == false) {
	    	                    return null;
	    	                }
	    	            }

	    	            // Only indexes below 65500 can be chosen; if every held index is at or
	    	            // above that, takeIndex stays -1 and the method returns null.
	    	            int minIndex = 65500;
	    	            int takeIndex = -1;
	    	            for (int i=0; i<cacheBufs.length; i++) {
	    	                if (cacheBufs[i].isUsed) {
	    	                    if (cacheBufs[i].index < minIndex) {
	    	                        minIndex = cacheBufs[i].index;
	    	                        takeIndex = i;
	    	                    }
	    	                }
	    	            }
	    	            if (takeIndex == -1) {
	    	                return null;
	    	            }
	    	            cacheBufs[takeIndex].isUsed = false;
	    	            takeBuf.isUsed = true;
	    	            takeBuf.len = cacheBufs[takeIndex].len;
	    	            takeBuf.index = cacheBufs[takeIndex].index;
	    	            System.arraycopy(cacheBufs[takeIndex].data, 0, takeBuf.data, 0, cacheBufs[takeIndex].len);
	    	            this.bufCount--;

	    	            // Uses the count after removal. With minBufSize 2 and crowdBufSize 10,
	    	            // bestBufSize is 6, so a count of 11 sets crowd, which stays set from 10
	    	            // down to 6 and clears at 5.
	    	            if (bufCount < bestBufSize) {
	    	                crowd = false;
	    	            }
	    	            if ((bufCount > crowdBufSize)) {
	    	                crowd = true;
	    	            }
	    	            takeBuf.crowd = crowd;

	    	            this.notFull.signal();
	    	            return takeBuf;
	    	        }catch(InterruptedException e) {
	    	            Thread.currentThread().interrupt();
	    	            return null;
	    	        }catch(Exception e) {
	    	            return null;
	    	        }finally {
	    	            this.lock.unlock();
	    	        }
	    	    }
	  public class CacheBuf {

	        public byte[] data;
	        public boolean crowd;
	        public int len;
	        public boolean isUsed;
	        public int index;
	    }
}
