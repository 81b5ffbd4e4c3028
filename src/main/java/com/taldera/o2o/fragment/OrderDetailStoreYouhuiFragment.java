/*
 * Lists the coupons of one supplier's checkout data as selectable views, reusing the payments
 * layout with its divider hidden and its title changed. The caller supplies the supplier model
 * through setmCheckActModel, and init or a refresh then runs bindData. That method always
 * preselects the first coupon, rebuilds the views, wires clicks to update the stored coupon number
 * and notifies the listener. clearSelectedPayment clears both the visual selection and the stored
 * number.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.customview.SDYouhuiListView;
import com.taldera.o2o.model.NewCartCheckSupplierModel;
import com.taldera.o2o.model.Youhui_listModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailStoreYouhuiFragment extends BaseFragment
{
	@ViewInject(id = R.id.ll_payment)
	private LinearLayout mLl_payment;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.div)
	private View div;
	
	/**
	 * Set only from outside through setmCheckActModel, and read by bindData, so it must be set
	 * before init or before a refresh to show any coupons.
	 */
	private NewCartCheckSupplierModel mCheckActModel;
	
	private SDViewNavigatorManager mManager = new SDViewNavigatorManager();

	/**
	 * Selected coupon number; the empty string means no coupon is selected.
	 */
	private String mYouhuiId = "";
	private OrderDetailStoreYouhuiFragmentListener mListener;
	
	/**
	 * Whenever the list is non-empty, bindData replaces a value set here with the first coupon's
	 * number, so a value set from outside does not survive a bind.
	 */
	public void setmYouhuiId(String mYouhuiId) {
		this.mYouhuiId = mYouhuiId;
	}

	public void setmListener(OrderDetailStoreYouhuiFragmentListener mListener) {
		this.mListener = mListener;
	}
	
	public String getYouhuiId() {
		return mYouhuiId;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_order_detail_payments);
	}

	@Override
	protected void init() {
		div.setVisibility(View.GONE);
		tv_title.setText("券");
		mManager.setmMode(SDViewNavigatorManager.Mode.CAN_NONE_SELECT);
		bindData();
	}
	
	private void resetParams()
	{
		mYouhuiId = "";
	}
	
	private void bindData()
	{
		if (!toggleFragmentView(getmCheckActModel())) {
			resetParams();
			return;
		}
		
		final List<Youhui_listModel> listPayment = getmCheckActModel().getYouhui_list();

		if (!toggleFragmentView(listPayment)) {
			resetParams();
			return;
		}
		
		// 默认选中第一张券
		setmYouhuiId(listPayment.get(0).getYouhui_sn());
		
		// Clears the earlier rows so that each refresh shows only the current coupons.
		mLl_payment.removeAllViews();

		List<SDViewBase> listPaymentView = new ArrayList<SDViewBase>();
		
		Youhui_listModel selectPayment = null;
		
		for (Youhui_listModel item:listPayment) {
			
			// The match uses the first coupon's number just stored. For example, with coupons "A"
			// and "B", "A" is selected after every bind, even if "B" was clicked before the
			// refresh.
			if (item.getYouhui_sn().equals(mYouhuiId)) {
				selectPayment = item;
			}
			
			SDYouhuiListView paymentView = new SDYouhuiListView(getActivity());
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
				Youhui_listModel clickModel = SDCollectionUtil.get(listPayment, index);
				
				
				// A click stores the clicked coupon's number; if the index gives no model, the
				// number resets to "" and the listener receives null.
				if (clickModel != null) {
					mYouhuiId = clickModel.getYouhui_sn();
				} else {
					resetParams();
				}
				
				if (mListener != null) {
					mListener.onYouhuiChange(clickModel);
				}	
			}
		});
		
		// Applies the default selection to the navigator so that the first coupon appears selected
		// and its number is stored.
		if (selectPayment != null) {
			int index = listPayment.indexOf(selectPayment);
			mManager.setSelectIndex(index, null, true);
			mYouhuiId = selectPayment.getYouhui_sn();
		} else {
			resetParams();
		}
	}
	
	@Override
	protected void onRefreshData() {
		bindData();
		super.onRefreshData();
	}

	/** 清除选中的券 */
	public void clearSelectedPayment(boolean isNotify)
	{
		// Clears the highlight and the stored number together, so the view and getYouhuiId stay
		// consistent; the listener is told only when isNotify is true.
		mManager.clearSelected();
		resetParams();
		
		if(isNotify)
		{
			if(mListener != null)
			{
				mListener.onYouhuiChange(null);
			}
		}
	}
	
	/** 设置是否可以选中 */
	public void setIsCanSelected(boolean isCanSelected)
	{
		// Passes the flag to the navigator manager; the stored coupon number stays as it is.
		mManager.setmClickAble(isCanSelected);
	}
	
	public interface OrderDetailStoreYouhuiFragmentListener{
		void onYouhuiChange(Youhui_listModel model);
	}

	public NewCartCheckSupplierModel getmCheckActModel() {
		return mCheckActModel;
	}

	public void setmCheckActModel(NewCartCheckSupplierModel mCheckActModel) {
		this.mCheckActModel = mCheckActModel;
	}
	
}
