/*
 * Shows a form for registering a face photo against a house and area, submits it with the photo
 * file, and lets a submitted registration be withdrawn. onCreate reads the launching intent, binds
 * the views and, when an existing registration id came with an image path, loads its stored
 * details from the server to fill the form. The fields map collects the two authorization times
 * from the date pickers and the remaining form values at submit time, then goes to CommonHttpUtil
 * with mListFile. The form panel and the success panel swap visibility: a successful submit or an
 * already-approved record shows success, and a successful withdrawal shows the form again.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.FaceActModel;
import com.taldera.o2o.model.act.FaceCommitActModel;
import com.taldera.o2o.model.act.FaceInfoActModel;
import com.taldera.o2o.utils.SDDateUtil;
import com.taldera.o2o.utils.SDValidateUtil;
import com.taldera.o2o.view.AsteriskPasswordTransformationMethod;
import com.taldera.o2o.view.DatePickerDialog;
import com.taldera.utils.LogUtils;
import com.taldera.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FaceCommitActivity extends BaseActivity{
	
	private String house_id;
	private String area_id;
	private String area_addr;
	private String door_code;
	private String img_path;
	private String user_type;
	private ImageView ivFace;
	private ImageView ivFace1;
	private TextView tv_address;
	private EditText et_name;
	private EditText et_mobile;
	private EditText et_remark;
	private DatePickerDialog dialog;
	private RelativeLayout sl_commit;
	private View ll_success;
	/**
	 * Photo files sent with the submission; it holds at most one file, set from the intent or
	 * replaced when a new photo is taken.
	 */
	private final List<File> mListFile = new ArrayList<>();
	/**
	 * Request parameters shared across submits, so the authorization times chosen earlier or
	 * loaded from the server persist until overwritten.
	 */
	private final HashMap<String, Object> map = new HashMap<>();
	/**
	 * Set when a submit fails so the automatic retry can be recognized; reset once that retry
	 * cycle ends.
	 */
	private boolean failed = false;
	private TextView tv_type;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private RelativeLayout rl_content;
	private View sp_type;
	private View view;
	private String[] types;
	private TextView tv_select_type;
	private String path;
	private ScrollView scroll_view;
	private LinearLayout ll_data_one;
	private TextView tv_type_title;
	private int statue;

	/**
	 * Number of submit attempts in the current cycle; commit's failure handler uses it to allow
	 * exactly one automatic retry.
	 */
	private int count = 0;
	/**
	 * Registration id from the intent, the submit response or the loaded record; 0 means none is
	 * known, which makes requestData skip loading.
	 */
	private int reg_id;

	/**
	 * Successful withdrawals in this screen's lifetime; only successes increment it.
	 */
	private int backCommitCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView reads area_addr, user_type, path and
		// statue, and requestData comes last since its callback writes into the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_commit);
		initData();
		initView();
		requestData();
	}
	
	/**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
    	// The form container may not be bound yet, and only an EditText focused inside it causes
    	// the keyboard to be dismissed.
    	if(sl_commit == null) {
    		return;
    	}
        View v = sl_commit.findFocus();
        if (v instanceof EditText) {

        	IBinder mBinder =v.getWindowToken();
        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(mBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	private void initData() {
		house_id = getIntent().getStringExtra("house_id");
		area_id = getIntent().getStringExtra("area_id");
		area_addr = getIntent().getStringExtra("area_addr");
		door_code = getIntent().getStringExtra("door_code");
		img_path = getIntent().getStringExtra("img_path");
		user_type = getIntent().getStringExtra("user_type");
		// With no server image path this is a new registration using a locally captured photo, so
		// the file is queued for upload; otherwise the existing record's URL is shown and its id
		// and status are parsed.
		if(TextUtils.isEmpty(img_path)){
			path = getIntent().getStringExtra("face_img");
			if (!TextUtils.isEmpty(path)) {
				mListFile.add(new File(path));
			}
		}else {
			path = getImg_path(img_path);
			String str = getIntent().getStringExtra("reg_id");
			try {
				// A missing or non-numeric id leaves reg_id at 0, so requestData will not fetch
				// the record.
				reg_id = Integer.parseInt(str);
			}catch (Exception e){
				e.printStackTrace();
			}
			String str1 = getIntent().getStringExtra("img_statue");
			if(!TextUtils.isEmpty(str1)){
				try {
					// A status of 1 makes eventListener show the success panel immediately.
					statue = Integer.parseInt(str1);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		types = getResources().getStringArray(R.array.face_user_type);
	}

	private String getImg_path(String face_url) {
		String img_url = "";
		if(!TextUtils.isEmpty(face_url)) {
			// Strings shorter than two characters yield an empty URL; otherwise the first
			// character is dropped before appending to the host, so "/a.jpg" becomes host plus
			// "a.jpg".
			if(face_url.length() >= 2) {
				img_url = "http://" + ApkConstant.SERVER_API_URL_MID() + face_url.substring(1);
			}
		}
		return
				img_url;
	}

	private void initView() {
		findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivFace = (ImageView) findViewById(R.id.iv_face);
		ivFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyImg();
			}
		});
		ivFace1 = (ImageView) findViewById(R.id.iv_face_1);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(area_addr);
		sl_commit = (RelativeLayout) findViewById(R.id.sl_commit);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		ll_success = findViewById(R.id.ll_success);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		sp_type = findViewById(R.id.sp_type);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		ll_data_one = (LinearLayout) findViewById(R.id.ll_data_one);
		tv_type_title = (TextView) findViewById(R.id.tv_type_title);
		eventListener();
		showUserType();
	}

	private void eventListener() {
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_back_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backCommit();
			}
		});
		// The picker opens on today's date computed in the GMT+8 zone; the single dialog instance
		// is shared by both time fields, each click installing its own listener before showing it.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		dialog = new DatePickerDialog(mContext, null, year, month, date);
		tv_start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				dialog.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String mm, dd, date1, date2;
						// The picker's month is zero-based, so index 2 becomes "03" and day 5
						// becomes "05", giving "Y/03/05" on screen and "Y-03-05 00:00:00" in the
						// map, the start of that day.
						monthOfYear++;
						mm = monthOfYear < 10 ? "0" + monthOfYear : monthOfYear + "";
						dd = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
						date1 = String.format(Locale.getDefault(), "%d/%s/%s", year, mm, dd);
						date2 = String.format(Locale.getDefault(), "%d-%s-%s 00:00:00", year, mm, dd);
						tv_start_time.setText(date1);
						map.put("auth_begin_time", date2);
					}
				});
				dialog.show();
			}
		});

		tv_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				dialog.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String mm, dd, date1, date2;
						monthOfYear++;
						mm = monthOfYear < 10 ? "0" + monthOfYear : monthOfYear + "";
						dd = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
						date1 = String.format(Locale.getDefault(), "%d/%s/%s", year, mm, dd);
						// The end time is stored as the last second of the chosen day so that a
						// range starting and ending on one day is valid in commit.
						date2 = String.format(Locale.getDefault(), "%d-%s-%s 23:59:59", year, mm, dd);
						tv_end_time.setText(date1);
						map.put("auth_end_time", date2);
					}
				});
				dialog.show();
			}
		});

		sp_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// The type popup is inflated and wired only on the first click and cached in view;
				// later clicks only toggle the overlay's visibility.
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.pop_face_type, rl_content, false);
					ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
					tv_select_type = (TextView) view.findViewById(R.id.tv_select_type);

					// 解决ListView嵌套滑动冲突问题
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {// 根据不同的事件进行不同的处理
								case MotionEvent.ACTION_DOWN:
									// A touch on the popup outside the list lets the scroll view
									// intercept again, undoing any hold the list left in place.
									scroll_view.requestDisallowInterceptTouchEvent(false);
									break;
								default:
									break;
							}
							return false;
						}
					});
					lv_list.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {//根据不同的事件进行不同的处理
								case MotionEvent.ACTION_DOWN:
									// While a finger is down on the list, the outer scroll view is
									// told not to steal the gesture so the list can scroll;
									// lifting releases it.
									scroll_view.requestDisallowInterceptTouchEvent(true);
									break;
								case MotionEvent.ACTION_UP:
									scroll_view.requestDisallowInterceptTouchEvent(false);
									break;
								default:
									break;
							}
							return false;
						}
					});

					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, types);
					lv_list.setAdapter(arrayAdapter);
					// The popup is a fixed 600 pixels tall, as wide as the type row, and placed
					// just right of the title label plus 15dp and just below the first data block.
					int height = 600;
					int width = sp_type.getWidth();
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					view.setLayoutParams(layoutParams);
					rl_content.addView(view);
					int x = tv_type_title.getWidth() + SDViewUtil.dp2px(15.0F);
					float y = ll_data_one.getHeight();
					view.setX(x);
					view.setY(y + 0);
					tv_select_type.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_content.setVisibility(View.GONE);
						}
					});

					lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
							// The bounds check guards the index into types before the chosen label
							// becomes user_type and the overlay closes.
							if(position>-1 && position < types.length){
								user_type = types[position];
								showUserType();
								rl_content.setVisibility(View.GONE);
							}
						}
					});

					showUserType();
				}
				if (rl_content.getVisibility() == View.VISIBLE) {
					rl_content.setVisibility(View.GONE);
				} else {
					rl_content.setVisibility(View.VISIBLE);

					// Tapping the dimmed overlay outside the popup closes it.
					rl_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_content.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		Glide.with(this)
			 .load(path)
			 .into(ivFace);

		// Runs after the listeners are wired, so an intent marking the record as approved opens
		// straight on the success panel.
		if(statue==1){
			showSuccess();
		}

	}

	private void showUserType() {
		// An empty type leaves the previous labels untouched; the popup label is updated only once
		// the popup exists.
		if(!TextUtils.isEmpty(user_type)){
			tv_type.setText(user_type);
			if(tv_select_type!=null) {
				tv_select_type.setText(user_type);
			}
		}
	}

	private void commit() {
		String name = et_name.getText().toString();
		String mobile = et_mobile.getText().toString();
		String remark = et_remark.getText().toString();
		// The type is read from the displayed label rather than the field, so a type shown from
		// the intent or the loaded record counts as chosen.
		String user_type = tv_type.getText().toString();
		if (TextUtils.isEmpty(user_type)) {
			ToastUtil.show(getString(R.string.tip_user_type));
			return;
		}
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
			ToastUtil.show(getString(R.string.tip_name_phone));
			return;
		}

		if (map.get("auth_begin_time") == null || map.get("auth_end_time") == null) {
			ToastUtil.show(getString(R.string.tip_time));
			return;
		}
		// Both times are converted to milliseconds so an end day earlier than the start day is
		// rejected with the same time tip.
		long start_time = SDDateUtil.stringLongToMil((String)map.get("auth_begin_time"));
		long end_time = SDDateUtil.stringLongToMil((String)map.get("auth_end_time"));
		if (end_time < start_time) {
			ToastUtil.show(getString(R.string.tip_time));
			return;
		}
		if (!SDValidateUtil.isCellPhoneNumber(mobile)) {
			ToastUtil.show(getString(R.string.tip_phone));
			return;
		}
		showLoadingDialog(getString(R.string.wait_tip));
		// count is incremented before the request, so a first failure sees 1 and retries once; the
		// retry raises it to 2, and a second failure ends the cycle with the server message.
		count++;
		// 提交参数

		map.put("face_type", 1);
		map.put("house_id", house_id);
		map.put("area_id", area_id);
		map.put("area_addr", area_addr);
		map.put("door_code", door_code);
		map.put("user_name", name);
		map.put("user_type", user_type);
		map.put("mobile", mobile);
		map.put("remark", remark);
		CommonHttpUtil.getInstance().commitFace(map, mListFile, new CommonHttpUtil.OnCommonHttpListener<FaceCommitActModel>() {
			@Override
			public void onSuccess(FaceCommitActModel result) {
				dismissLoadingDialog();
				int status = result.getStatus();
				reg_id = result.getId();
				// Any status other than 1 shows the server's info text, whether or not this
				// followed a retry; both counters reset afterward.
				if (status == 1) {	// 提交成功
					showSuccess();
				} else if(failed) {
					Toast.makeText(mContext, "" + result.getInfo(), Toast.LENGTH_SHORT).show();
				} else {
					String msg = "" + result.getInfo();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				count = 0;
				failed = false;
			}

			@Override
			public void onFailure(String bizMsg) {
				failed = true;
				if(count <= 1) {
					commit();
				} else {
					count = 0;
					failed = false;
					dismissLoadingDialog();
					Toast.makeText(mContext, bizMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void showSuccess() {
		sl_commit.setVisibility(View.GONE);
		ll_success.setVisibility(View.VISIBLE);
		Glide.with(mContext)
			 .load(path)
			 .into(ivFace1);
	}

	private void backCommit(){
		// Four withdrawals can succeed; from the fifth attempt a limit message is shown and no
		// request is sent.
		if(backCommitCount > 3){
			Toast.makeText(mContext, getString(R.string.cloud_talk_tip18), Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog(getString(R.string.wait_tip));
		CommonHttpUtil.getInstance().cancelCommitFace(reg_id, new CommonHttpUtil.OnCommonHttpDataListener<BaseActModel>() {
			@Override
			public void onSuccess(BaseActModel bizActModel) {
				backCommitCount++;
				dismissLoadingDialog();
				// Withdrawal returns to the editable form so the user can change and resubmit.
				sl_commit.setVisibility(View.VISIBLE);
				ll_success.setVisibility(View.GONE);
				Toast.makeText(mContext, getString(R.string.toast_back_commit), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				Toast.makeText(mContext, getString(R.string.tip_back_commit_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestData() {

		// Loading applies only to an existing registration, which needs both a server image path
		// and a parsed id.
		if(TextUtils.isEmpty(img_path) || reg_id==0){
			return;
		}
		showLoadingDialog(getString(R.string.loading_data));
		CommonHttpUtil.getInstance().getFaceInfo(reg_id, new CommonHttpUtil.OnCommonHttpListener<FaceInfoActModel>() {
			@Override
			public void onSuccess(FaceInfoActModel model) {
				faceActModel = model.getFace_info();
				refreshView();
				// A loaded record whose image status is 1 switches to the success panel after the
				// form is filled.
				if(faceActModel != null && faceActModel.getImg_statue() == 1){
					showSuccess();
				}
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(String bizMsg) {
				dismissLoadingDialog();
				ToastUtil.show(bizMsg);
			}
		});
	}

	private FaceActModel faceActModel;
	private void refreshView() {
		if(faceActModel == null){
			return;
		}
		user_type = faceActModel.getUser_type();
		house_id = faceActModel.getHouse_id();
		area_id = faceActModel.getArea_id();
		area_addr = faceActModel.getArea_addr();
		door_code = faceActModel.getDoor_code();
		// The server's path replaces the URL built in initData and is what the success panel later
		// loads.
		path = faceActModel.getImg_path();
		reg_id = faceActModel.getId();
		// The display keeps only the text before the first space, while the map keeps the full
		// value that commit later parses and compares.
		tv_start_time.setText(faceActModel.getAuth_begin_time().split(" ")[0]);
		map.put("auth_begin_time", faceActModel.getAuth_begin_time());
		tv_end_time.setText(faceActModel.getAuth_end_time().split(" ")[0]);
		map.put("auth_end_time", faceActModel.getAuth_end_time());
		LogUtils.logF("HttpDataUtil", "refreshView path:" + path);
		Glide.with(this)
			 .load(path)
			 .into(ivFace);
		showUserType();
		tv_address.setText(faceActModel.getArea_addr());
		et_name.setText(faceActModel.getUser_name());
		et_mobile.setText(faceActModel.getMobile());
		et_remark.setText(faceActModel.getRemark());
	}
	private void modifyImg(){
		// The launching intent is reused so its original extras travel to the capture screen, with
		// the current location fields and the modify flag added.
		Intent intent = getIntent();
		intent.setClass(mContext, FaceDetecterActivity.class);
		intent.putExtra("house_id", house_id);
		intent.putExtra("area_id", area_id);
		intent.putExtra("area_addr", area_addr);
		intent.putExtra("door_code", door_code);
		intent.putExtra("modify", true);

		startActivityForResult(intent, 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the capture screen started by modifyImg is handled; a
		// non-empty new path replaces the queued upload file.
		if(requestCode == 10001 && resultCode == RESULT_OK){

			path = data.getStringExtra("face_img");
			if (!TextUtils.isEmpty(path)) {
				mListFile.clear();
				mListFile.add(new File(path));
			}
			Glide.with(this)
					.load(path)
					.into(ivFace);
		}
	}
}
