/*
 * Hands one integer result from a responding thread to a thread blocked waiting for it, using a
 * one-slot blocking queue as the signal. Calling clearWait before a new wait keeps a leftover
 * result from an earlier exchange from being taken.
 */
package net.ralvolio.mobileimsdk.android.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SyncNotifyType {
    //阻塞型消息发送同步信号量
    private ArrayBlockingQueue<Integer> notifyWaiter = new ArrayBlockingQueue<Integer>(1);

    /**
     * 清空所有等待.
     */
    synchronized public void clearWait(){
        notifyWaiter.clear();
    }

    /**
     * 返回等待结果.
     */
    synchronized public void rtnSync(int result){
        try{
            //清空原来的结果
            notifyWaiter.clear();
            // Clearing first under the lock leaves room in the one-slot queue, so the newest
            // result replaces any unread one.
            notifyWaiter.offer(result);
        }
        catch(Exception e){
            System.out.println(" err : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 阻塞式结果等待.
     */
    public Integer waitSync(int timeout){
        // 0 is returned on timeout or interruption, so a real result of 0 looks the same as no
        // result.
        Integer o = 0;
        try{
            // The method holds no lock while blocking here, so rtnSync can enter and deliver the
            // result during the wait.
            Integer newValue = notifyWaiter.poll(timeout, TimeUnit.MILLISECONDS);
            if (newValue != null){
                o = newValue;
            }
        }
        catch(InterruptedException e){
            Thread.currentThread().interrupt();
        }
        catch(Exception e){
            System.out.println(" err : " + e.getMessage());
            e.printStackTrace();
        }
        return o;
    }

    public static class PTLTYPE{
        public static final int REQUEST = 1;
        public static final int REPLY = 2;
    }
}
