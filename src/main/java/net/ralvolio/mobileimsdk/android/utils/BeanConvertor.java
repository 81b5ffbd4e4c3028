/*
 * Turns a single report request, report response or call response into a
 * PullResponseModel.TalkqueueBean, the shape a pulled talk queue entry uses. Each method builds
 * one CallBean holding a single ActionsBean copied from the source and a second CallBean with no
 * actions; both get CALL_STATUS.ANY.CODE and a timestamp of -1. The methods differ only in where
 * the filled bean goes: zcall takes one CallBean, bcall takes a one-element list. No state is
 * kept, and the target's zcall and bcall are overwritten on every call.
 */
package net.ralvolio.mobileimsdk.android.utils;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.IDENTITY;
import com.taldera.cloudtalksdk.newsdk.core.model.CallResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.PullResponseModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportRequestModel;
import com.taldera.cloudtalksdk.newsdk.core.model.ReportResponseModel;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BeanConvertor {
	private final static String TAG = BeanConvertor.class.getSimpleName();

	/**
	 * 将ReportResponseModel对象转换成PullResponseModel.TalkqueueBean对象
	 * @param source
	 * @param target
	 * @param identity the current identity;
     */
	public static void convertReportResponseModelToTalkqueueBean(ReportResponseModel source, PullResponseModel.TalkqueueBean target, IDENTITY identity){
		LogUtil.i(TAG,"convertReportResponseModelToTalkqueueBean model:"+source);
		PullResponseModel.TalkqueueBean.CallBean cm = new PullResponseModel.TalkqueueBean.CallBean();
		// Call-level status and timestamp are fixed defaults here; only the action entry carries
		// data from the source.
		cm.setStatus(CALL_STATUS.ANY.CODE);
		cm.setUtimestamp(-1L);
		List<PullResponseModel.TalkqueueBean.CallBean.ActionsBean> actions = new ArrayList<>();
		PullResponseModel.TalkqueueBean.CallBean.ActionsBean actionsBean = new PullResponseModel.TalkqueueBean.CallBean.ActionsBean();
		actionsBean.setAction(source.getAction());
		actionsBean.setStatus(source.getStatus());
		actions.add(actionsBean);

		cm.setActions(actions);
		// This bean never gets an actions list, so that side carries only the default status and
		// timestamp.
		PullResponseModel.TalkqueueBean.CallBean emptycm = new PullResponseModel.TalkqueueBean.CallBean();
		emptycm.setStatus(CALL_STATUS.ANY.CODE);
		emptycm.setUtimestamp(-1L);
		// For a response the filled bean sits on the caller's own side. Example: identity HOST
		// gives zcall with [source action] and bcall = [empty bean]; any other identity gives
		// zcall = empty bean and bcall = [filled bean].
		if(identity == IDENTITY.HOST){
			target.setZcall(cm);
			List<PullResponseModel.TalkqueueBean.CallBean> bcm = new ArrayList<>();
			bcm.add(emptycm);
			target.setBcall(bcm);
		}else{
			target.setZcall(emptycm);
			List<PullResponseModel.TalkqueueBean.CallBean> bcm = new ArrayList<>();
			bcm.add(cm);
			target.setBcall(bcm);
		}

	}

	/**
	 * 将ReportRequestModel对象转换成PullResponseModel.TalkqueueBean对象
	 * @param source
	 * @param target
	 */
	public static void convertReportRequestModelToTalkqueueBean(ReportRequestModel source, PullResponseModel.TalkqueueBean target, IDENTITY identity){
		// Unlike the response converter, the request's action is put on the other party's bean, so
		// the placement is mirrored for the same identity.
		LogUtil.i(TAG,"convertReportRequestModelToTalkqueueBean model:"+source);
		//对方的CallBean
		PullResponseModel.TalkqueueBean.CallBean othercm = new PullResponseModel.TalkqueueBean.CallBean();
		othercm.setStatus(CALL_STATUS.ANY.CODE);
		othercm.setUtimestamp(-1L);

		//自己的CallBean
		PullResponseModel.TalkqueueBean.CallBean selfcm = new PullResponseModel.TalkqueueBean.CallBean();
		selfcm.setStatus(CALL_STATUS.ANY.CODE);
		selfcm.setUtimestamp(-1L);

		//对方的actionsBean
		List<PullResponseModel.TalkqueueBean.CallBean.ActionsBean> actions = new ArrayList<>();
		PullResponseModel.TalkqueueBean.CallBean.ActionsBean actionsBean = new PullResponseModel.TalkqueueBean.CallBean.ActionsBean();
		actionsBean.setAction(source.getAction());
		actionsBean.setStatus(source.getStatus());
		actions.add(actionsBean);
		othercm.setActions(actions);
		// Example: identity HOST gives zcall = empty selfcm and bcall = [othercm with the
		// request's action]; otherwise zcall gets othercm and bcall gets [selfcm].
		if(identity == IDENTITY.HOST){//如果自己是主叫
			target.setZcall(selfcm);
			List<PullResponseModel.TalkqueueBean.CallBean> bcm = new ArrayList<>();
			bcm.add(othercm);
			target.setBcall(bcm);
		}else{//如果自己是被叫
			target.setZcall(othercm);
			List<PullResponseModel.TalkqueueBean.CallBean> bcm = new ArrayList<>();
			bcm.add(selfcm);
			target.setBcall(bcm);
		}

	}


	/**
	 * 将CallResponseModel对象转换成PullResponseModel.TalkqueueBean对象
	 * @param source
	 * @param target
     */
	public static void convertCallResponseModelToTalkqueueBean(CallResponseModel source, PullResponseModel.TalkqueueBean target){
		LogUtil.i(TAG,"convertCallResponseModelToTalkqueueBean model:"+source);

		PullResponseModel.TalkqueueBean.CallBean cm = new PullResponseModel.TalkqueueBean.CallBean();
		cm.setStatus(CALL_STATUS.ANY.CODE);
		cm.setUtimestamp(-1L);

		List<PullResponseModel.TalkqueueBean.CallBean.ActionsBean> actions = new ArrayList<>();
		//只设置actions里面的一个属性
		PullResponseModel.TalkqueueBean.CallBean.ActionsBean actionsBean = new PullResponseModel.TalkqueueBean.CallBean.ActionsBean();
		// CallResponseModel supplies only a status, so the action is fixed to ACTIVATE_SIGN.CODE
		// to fill the entry.
		actionsBean.setAction(ACTION.ACTIVATE_SIGN.CODE);//占位
		actionsBean.setStatus(source.getStatus());
		actions.add(actionsBean);
		cm.setActions(actions);

		PullResponseModel.TalkqueueBean.CallBean emptycm = new PullResponseModel.TalkqueueBean.CallBean();
		emptycm.setStatus(CALL_STATUS.ANY.CODE);
		emptycm.setUtimestamp(-1L);

		//这里注意，是自己主叫对方，只设置ZCall部分
		target.setZcall(cm);
		List<PullResponseModel.TalkqueueBean.CallBean> bcm = new ArrayList<>();
		bcm.add(emptycm);
		target.setBcall(bcm);

	}

}
