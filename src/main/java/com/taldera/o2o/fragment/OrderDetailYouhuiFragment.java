/*
 * Shows the coupon list from the inherited order check model as rows in mLl_payment and keeps the
 * chosen coupon serial in mYouhuiId. Both init and onRefreshData rebuild everything through
 * bindData, which preselects the row whose serial matches the model's youhui_sn. In every other
 * branch it resets the id. Row clicks go through mManager's listener, which updates mYouhuiId and
 * then tells the outer listener. clearSelectedPayment empties both the manager's selection and the
 * id.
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
import com.taldera.o2o.model.Youhui_listModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailYouhuiFragment extends OrderDetailBaseFragment
{

	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.ll_payment)
	private LinearLayout mLl_payment;
	private SDViewNavigatorManager mManager = new SDViewNavigatorManager();
	private String mYouhuiId = "";
	private OrderDetailYouhuiFragmentListener mListener;

	public void setmYouhuiId(String mYouhuiId)
	{
		this.mYouhuiId = mYouhuiId;
	}

	public void setmListener(OrderDetailYouhuiFragmentListener mListener)
	{
		this.mListener = mListener;
	}

	public String getYouhuiId()
	{
		return mYouhuiId;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_order_detail_payments);
	}

	@Override
	protected void init()
	{
		tv_title.setText("麦驰优惠券");

		// The mode is set before bindData hands items to the manager.
		mManager.setmMode(SDViewNavigatorManager.Mode.CAN_NONE_SELECT);
		bindData();
	}

	private void resetParams()
	{
		mYouhuiId = "";
	}

	private void bindData()
	{
		if (toggleFragmentView(mCheckActModel))
		{
			final List<Youhui_listModel> listPayment = mCheckActModel.getTaldera_youhui_list();
			if (toggleFragmentView(listPayment))
			{
				// The model's stored serial seeds mYouhuiId so the loop below can find the
				// matching row.
				setmYouhuiId(mCheckActModel.getYouhui_sn());
				mLl_payment.removeAllViews();
				List<SDViewBase> listView = new ArrayList<SDViewBase>();

				Youhui_listModel selectPayment = null;

				for (Youhui_listModel model : listPayment)
				{
					// If several rows share the serial, the last one wins.
					if (model.getYouhui_sn().equals(mYouhuiId))
					{
						selectPayment = model;
					}

					SDYouhuiListView view = new SDYouhuiListView(getActivity());
					view.setData(model);
					listView.add(view);
					mLl_payment.addView(view);
				}
				// Items are passed in list order, so the index given to onItemClick maps straight
				// back into listPayment.
				mManager.setItems(SDCollectionUtil.toArray(listView));

				mManager.setmListener(new SDViewNavigatorManager.SDViewNavigatorManagerListener()
				{
					@Override
					public void onItemClick(View v, int index)
					{
						Youhui_listModel model = SDCollectionUtil.get(listPayment, index);
						// With no model at that index the id is cleared and the listener receives
						// null.
						if (model != null)
						{
							mYouhuiId = model.getYouhui_sn();
						} else
						{
							resetParams();
						}

						if (mListener != null)
						{
							mListener.onYouhuiChange(model);
						}
					}
				});
				// 设置选中的
				if (selectPayment != null)
				{
					// selectPayment came from this same list, so indexOf finds its position.
					int indexPayment = listPayment.indexOf(selectPayment);
					mManager.setSelectIndex(indexPayment, null, true);
					mYouhuiId = selectPayment.getYouhui_sn();
				} else
				{
					// If no row matches, the serial taken from the model is discarded, so
					// getYouhuiId returns an empty string.
					resetParams();
				}
			} else
			{
				resetParams();
			}
		} else
		{
			resetParams();
		}
	}

	@Override
	protected void onRefreshData()
	{
		// Data is rebound before the base refresh runs.
		bindData();
		super.onRefreshData();
	}

	/**
	 * 清除选择的支付方式
	 */
	public void clearSelectedPayment(boolean isNeedNotify)
	{
		mManager.clearSelected();
		resetParams();
		if (isNeedNotify)
		{
			if (mListener != null)
			{
				mListener.onYouhuiChange(null);
			}
		}
	}

	/**
	 * 设置是否可选
	 * 
	 * @param isCanSelected
	 */
	public void setIsCanSelected(boolean isCanSelected)
	{
		mManager.setmClickAble(isCanSelected);
	}

	public interface OrderDetailYouhuiFragmentListener
	{
		public void onYouhuiChange(Youhui_listModel model);
	}
}
