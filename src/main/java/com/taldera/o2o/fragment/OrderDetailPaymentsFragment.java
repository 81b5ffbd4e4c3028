/*
 * Shows the payment options of the checkout data as a row of selectable views inside one container
 * and remembers the chosen option's id in mPaymentId. bindData runs on init and again on each
 * refresh: it checks the data in three stages, rebuilds one view per option, hands the views to
 * the navigator manager and restores the previous choice when its id is still in the list. Clicks
 * and clearSelectedPayment update the stored id and report the new model, or null, to the listener
 * registered through setmListener.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.customview.SDPaymentListView;
import com.taldera.o2o.model.Payment_listModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/** 结算页-支付方式fragment */
public class OrderDetailPaymentsFragment extends OrderDetailBaseFragment
{
	@ViewInject(id = R.id.ll_payment)
	private LinearLayout mLl_payment;

	private SDViewNavigatorManager mManager = new SDViewNavigatorManager();

	/**
	 * Id of the selected option; 0 means nothing is selected, so an option whose id is 0 would
	 * also match on the next bind.
	 */
	private int mPaymentId;
	private OrderDetailPaymentsFragmentListener mListener;
	
	public void setmListener(OrderDetailPaymentsFragmentListener mListener) {
		this.mListener = mListener;
	}
	
	public int getPaymentId() {
		return mPaymentId;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_order_detail_payments);
	}

	@Override
	protected void init() {		
		mManager.setmMode(SDViewNavigatorManager.Mode.CAN_NONE_SELECT);
		bindData();
	}
	
	private void resetParams()
	{
		mPaymentId = 0;
	}
	
	/**
	 * Each failed guard clears the stored id and stops, so getPaymentId never returns an id from
	 * data that is no longer shown.
	 */
	private void bindData()
	{
		if (!toggleFragmentView(mCheckActModel)) {
			resetParams();
			return;
		}
		
		if (!toggleFragmentView(mCheckActModel.getShow_payment())) {
			resetParams();
			return;
		}
		
		final List<Payment_listModel> listPayment = mCheckActModel.getPayment_list();
		
		if (!toggleFragmentView(listPayment)) {
			resetParams();
			return;
		}
		
		// Old views are removed first so that repeated refreshes do not stack duplicate rows.
		mLl_payment.removeAllViews();

		List<SDViewBase> listPaymentView = new ArrayList<SDViewBase>();
		
		Payment_listModel selectPayment = null;
		
		for (Payment_listModel item:listPayment) {
			
			// The check compares against the id kept from the last bind. For example, after a
			// click stored 5, a refresh finds the option with id 5 again and keeps it selected.
			if (item.getId() == mPaymentId) {
				selectPayment = item;
			}
			
			SDPaymentListView paymentView = new SDPaymentListView(getActivity());
			paymentView.setData(item);
			listPaymentView.add(paymentView);
			mLl_payment.addView(paymentView);
		}
		
		SDViewBase[] paymentView = SDCollectionUtil.toArray(listPaymentView);
		mManager.setItems(paymentView);
		
		mManager.setmListener(new SDViewNavigatorManager.SDViewNavigatorManagerListener()
		{		
			@Override
			public void onItemClick(View v, int index)
			{
				Payment_listModel clickModel = SDCollectionUtil.get(listPayment, index);
				
				
				// An index that yields no model clears the id, and the listener then receives
				// null.
				if (clickModel != null) {
					mPaymentId = clickModel.getId();
				} else {
					resetParams();
				}
				
				if (mListener != null) {
					mListener.onPaymentChange(clickModel);
				}	
			}
		});
		
		// Restores the earlier choice after the rebuild; if that id is gone, the id drops back to
		// 0 and nothing is selected.
		if (selectPayment != null) {
			int index = listPayment.indexOf(selectPayment);
			mManager.setSelectIndex(index, null, true);
			mPaymentId = selectPayment.getId();
		} else {
			resetParams();
		}
	}
	
	@Override
	protected void onRefreshData() {
		bindData();
		super.onRefreshData();
	}

	/** 清除选中的支付方式 */
	public void clearSelectedPayment(boolean isNotify)
	{
		mManager.clearSelected();
		resetParams();
		
		if(isNotify)
		{
			if(mListener != null)
			{
				mListener.onPaymentChange(null);
			}
		}
	}
	
	/** 设置是否可以选中 */
	public void setIsCanSelected(boolean isCanSelected)
	{
		mManager.setmClickAble(isCanSelected);
	}
	
	public interface OrderDetailPaymentsFragmentListener
	{
		void onPaymentChange(Payment_listModel model);
	}
}
