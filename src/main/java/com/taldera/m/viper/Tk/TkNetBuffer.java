/*
 * Uses the same round-robin pool scheme for raw byte arrays. netBufMalloc claims a free slot and
 * records the requested length, and netBufFree clears the flag and length by slot index. Each
 * array holds mBufSize + 4 bytes, but requests above mBufSize are refused.
 */
package com.taldera.m.viper.Tk;

public class TkNetBuffer {
		private NetBuf[] netBufs;
		private int mBufCount;
		private int mBufSize;
		private int seekIndex = 0;   // 最近有效的buff的下标

		public TkNetBuffer(int mBufSize, int mBufCount){
			this.mBufCount = mBufCount;
			this.mBufSize = mBufSize;
			netBufs = new NetBuf[mBufCount];
			for (int i = 0; i < mBufCount; i++) {
				netBufs[i] = new NetBuf();
				netBufs[i].buf = new byte[mBufSize + 4];
				netBufs[i].len = 0;
				netBufs[i].isUsed = false;
			}
		}
		
		/**
		 * Because seekIndex starts at 0, the first allocation gets slot 1 when there is more than
		 * one slot, and slot 0 is reached only by the wrap-around loop. A len larger than
		 * mBufSize, or a full pool, yields null.
		 */
		public NetBuf netBufMalloc(int len)
		{
			synchronized (netBufs) {
				if (len > this.mBufSize) {
					return null;
				}
				for (int i = seekIndex + 1; i < mBufCount; i++) {
					if (netBufs[i].isUsed == false) {
						seekIndex = i;
						netBufs[i].len = len;
						netBufs[i].isUsed = true;
						netBufs[i].index = i;
						return netBufs[i];
					}
				}
				for (int i = 0; i <= seekIndex; i++) {
					if (netBufs[i].isUsed == false) {
						seekIndex = i;
						netBufs[i].len = len;
						netBufs[i].isUsed = true;
						netBufs[i].index = i;
						return netBufs[i];
					}
				}
				return null;
			}
		}
		
		public int getMaxBufSize()
		{
			return this.mBufSize;
		}
		
		public void netBufFree(int index)
		{
			if (index >= mBufCount) {
				TkNetSocketOpt.ViperLogI("netBuffer", "netBufFree falid. The index is " + index);
				return;
			}
			synchronized (netBufs) {
				netBufs[index].isUsed = false;
				netBufs[index].len = 0;
			}
		}
		
		public class NetBuf
		{
			public byte[] buf;
			public int len;
			public boolean isUsed;
			public int index;
		}
		
}
