/*
 * Numeric codes for app screens and events, such as shopping, property services, unlock results,
 * home control and monitoring, each described by the comment above it. Codes run from 1 to 30 and
 * then jump to 32, so 31 is not assigned. Nothing here checks for duplicates, so a new code must
 * not reuse an existing value.
 */
package com.taldera.unlock;

/**
 * Interface fields are implicitly public, static and final, so every member is a constant even
 * though none is declared final.
 */
public interface UploadActionConstant {
		//百货购物
		public static int BAIHUOGOUWU = 1;
		//商家详情
		public static int SHANGJIALIEBIAOMENDIANXIANGQING = 2;
		//商品详情
		public static int SHANGPING = 3;
		//餐饮美食
		public static int CANYINMEISHI = 4;
		//物业服务
		public static int 	WUYEFUWU	=5;
		
		//在线报修
		public static int BAOXIUWEIFU	=6;
		
		//一键反馈
		public static int YIJIANFANKUI	=7;
		
		//物业公告
		public static int  WUYEGONGGAO		=8;
		
		//公告详情
		public static int   GONGGAOXIANGQING	=9;
		
		//社区开锁
		public static int SHEQUKAISOU = 10;
		
		//开锁成功
		public static int  KAISOUCHENGGONG			=11;
		
		//开锁失败
		public static int  KAISOUSHIBAI		=12;
		
		//积分商城
        public static int JIFENSHANGCHENG=13;
		//积分商品
		public static int JIFENSHANGPING = 14;
		//智能家居
		public static int  ZHINENGJIAJU			= 15;
		//布撤防成功
		public static int BUCHEFANGCHENGGONG = 16;
		//布撤防失败
		public static int BUCHEFANGSHIBAI = 17;
		//视频监控
		public static int SHIPINGJIANKONG = 18;
		//情景控制成功
		public static int QINGJINGKONGZHICHENGGONG = 19;
		//情景控制失败
		public static int QINGJINGKONGZHISHIBAI = 20;
		//促销商品
		public static int CUOXIAOSHANGPING = 21;
		//扫码购买
		public static int SAOMAGOUMAI = 22;
		//首页广告
		public static int   SHOUYEGUANGGAO						= 23;
		//社区监控主页
		public static int SHEQUJIANKONG_ZHUYE = 24;
		//社区监控视频
		public static int SHEQUJIANKONG_SHIPIN = 25;
		//社区监控情景模式
		public static int SHEQUJIANKONG_QINGJINGMOSHI = 26;
		//商圈主页
		public static int  MAICHISHANGQUANZHUYE			= 27;
		//优惠券列表
		public static int YOUHUIQUANLIEBIAO				=28;
		//优惠券详情
		public static int YOUHUIQUANXIANGQING				=29;
		//主页
		public static int   ZHUYE			=30;
		//亲情呼叫
		public static int QINQINGHUJIAO							= 32;
}
