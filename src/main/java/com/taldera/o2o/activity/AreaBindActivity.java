/*
 * Shows the list of areas to bind, fetched from the server with ctl "user" and act "arealist",
 * plus a search box and a letter side bar. The full result is kept in mListModel, which the
 * adapter starts with. Each text change rebuilds mListFilterModel from that full list and gives it
 * to the adapter. Touching a letter scrolls to the first row for that letter. init binds the
 * adapter before it registers listeners and sends the request, because the request callback, the
 * filter and the side bar all call mAdapter.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.AreaBindAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.customview.SideBar;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.AllAreaListModel;
import com.taldera.o2o.model.InitActArealistModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.CharacterParser;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AreaBindActivity extends BaseActivity
{

	@ViewInject(id = R.id.ll_area_location_city)
	private LinearLayout mLl_location_city;

	@ViewInject(id = R.id.act_area_list_lv_citys)
	private ListView mLvCitys;

	@ViewInject(id = R.id.act_area_list_sb_letters)
	private SideBar mSbLetters;

	@ViewInject(id = R.id.tv_area_location)
	private TextView mTv_location;

	@ViewInject(id = R.id.act_area_list_tv_touched_letter)
	private TextView mTvTouchedLetter;

	@ViewInject(id = R.id.act_area_list_et_search)
	private ClearEditText mEtSearch;

	private AreaBindAdapter mAdapter;

	/**
	 * Full list from the server. The adapter is built on it, and every filter pass reads from it.
	 */
	private List<InitActArealistModel> mListModel = new ArrayList<InitActArealistModel>();

	/**
	 * Cleared and refilled on each text change, so results from earlier searches never pile up.
	 */
	private List<InitActArealistModel> mListFilterModel = new ArrayList<InitActArealistModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_area_list);
		mLl_location_city.setVisibility(View.GONE);
		init();
	}

	private void init()
	{
		initTitle();
		bindDefaultData();
		initSlideBar();
		registeEtSearchListener();
		getAreaList();
	}

	private void registeEtSearchListener()
	{
		mEtSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}
		});
	}

	protected void filterData(String filterStr)
	{
		mListFilterModel.clear();
		// Empty search text restores every row and passes false to updateList. Non-empty text
		// passes true along with only the matching rows.
		if (TextUtils.isEmpty(filterStr))
		{
			mListFilterModel.addAll(mListModel);
			mAdapter.updateList(false, mListFilterModel);
		} else
		{
			for (InitActArealistModel model : mListModel)
			{
				String strItemName = model.getName();
				// A row matches if its name contains the text anywhere, or if the result of
				// CharacterParser.convertChs2PinYin for the name starts with it. Both tests are
				// case-sensitive string comparisons.
				if (strItemName.indexOf(filterStr) != -1
						|| CharacterParser.convertChs2PinYin(strItemName).startsWith(filterStr))
				{
					mListFilterModel.add(model);
				}
			}
			mAdapter.updateList(true, mListFilterModel);
		}

	}

	/**
	 * 初始化侧边拦
	 */
	private void initSlideBar()
	{
		mSbLetters.setTextView(mTvTouchedLetter);
		mSbLetters.setOnTouchingLetterChangedListener(new CityListActivity_OnTouchingLetterChangedListener());
	}

	private void bindDefaultData()
	{
		mAdapter = new AreaBindAdapter(mListModel, this);
		mLvCitys.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v)
	{
		
	}

	private void initTitle()
	{
		mTitle.setMiddleTextTop("绑定小区");
	}

	/**
	 * 侧边栏字母触摸监听器
	 * 
	 */
	class CityListActivity_OnTouchingLetterChangedListener implements SideBar.OnTouchingLetterChangedListener
	{

		@Override
		public void onTouchingLetterChanged(String s)
		{
			// 查找指定字母对应的listview第一个位置
			int position = mAdapter.getLettersAsciisFirstPosition(s.charAt(0));
			// -1 means the adapter has no row for that letter, so the list stays where it is.
			if (position != -1)
			{
				mLvCitys.setSelection(position);
			}
		}
	}

	/**
	 * 获取小区列表
	 */
	public void getAreaList()
	{

		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("user");
		model.putAct("arealist");
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				
				AllAreaListModel model = JsonUtil.json2Object(arg0.result, AllAreaListModel.class);
				// A null model or a status other than 1 leaves the list and adapter unchanged. The
				// progress dialog is still closed by onFinish.
				if (!SDInterfaceUtil.isActModelNull(model))
				{
					if (model.getStatus() == 1)
					{
						List<InitActArealistModel> list = model.getList();
						// A non-empty list is appended to what mListModel already holds. A null or
						// empty list clears it, so the screen shows no areas.
						if (list != null && list.size() > 0)
						{
							mListModel.addAll(list);
						} else
						{
							mListModel.clear();
						}
						// Passes the full list with false, as for an empty search, even if the
						// search box holds text.
						mAdapter.updateList(false, mListModel);
						SDDialogManager.dismissProgressDialog();
					}

				}

			}

			@Override
			public void onFailure(Exception arg0, String arg1)
			{
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);

	}
}
