/*
 * Shows a form for binding a new area or editing an existing binding, then sends it to the server
 * through CommonHttpUtil. In edit mode the intent carries a serialized BindAreaModel that
 * pre-fills the form and reveals a delete button. The area and the real name come back from two
 * other screens through onActivityResult. Four numeric text fields are checked in order before
 * submitting. A successful submit or delete posts event-bus tags and closes the screen; finish may
 * first open the main screen.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaCreateModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;

/**
 * 绑定/编辑小区
 * 
 */
public class BindAreaActivity extends CommonBaseActivity
{
    /** 是否为修改 */
    public static final String IS_EDIT = "IS_EDIT";
    /** 绑定信息 */
    public static final String MODEL = "MODEL";
    /** 是否在提交成功后为返回首页 */
    public static final String IS_FINISH = "is_finish";

    private TextView search;
    private EditText et1, et2, et3, et4;
    private TextView name;
    private Button commit, delete;
    private String resultName;

    /**
     * Binding id sent with an edit; it stays "" for a new binding, or when the model's area id
     * fails to parse.
     */
    private String id = "";
    private boolean isEdit = false;
    private BindAreaModel bam = null;
    /**
     * Area id from the picker or the edit model; 0 until either supplies one.
     */
    private int areaId = 0;
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle arg0)
    {
	super.onCreate(arg0);
	setContentView(R.layout.bind_area);
	initTitle(getResources().getString(R.string.bind_area));
	initView();
	// Only finish reads this flag, so it can be set after the views are built.
	isFinish = getIntent().getBooleanExtra(IS_FINISH, false);
	// Must follow initView, because it writes to delete, search and the text fields.
	getDefaultData();
    }

    @Override
    public void finish()
    {
	// Every call to finish passes through here, including the success callbacks and a plain back
	// press, so with the flag set the main screen opens each time.
	if (isFinish)
	{
	    Intent intent = new Intent(this, BlueMainActivity.class);
	    startActivity(intent);
	}
	super.finish();
    }

    private void getDefaultData()
    {
	isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
	if (isEdit)
	{
	    delete.setVisibility(View.VISIBLE);
	    bam = (BindAreaModel) getIntent().getSerializableExtra(MODEL);
	    if (bam != null)
	    {
		if (!TextUtils.isEmpty(bam.getArea_id()))
		{
		    try
		    {
			// id is assigned inside the same try, so an area id like "abc" leaves both areaId at 0
			// and id at "", while the text fields are still filled below.
			areaId = Integer.parseInt(bam.getArea_id());
			id = bam.getId();
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}
		SDViewBinder.setTextView(search, bam.getXq());
		SDViewBinder.setTextView(et1, bam.getBuilding());
		SDViewBinder.setTextView(et2, bam.getUnit());
		SDViewBinder.setTextView(et3, bam.getFloor());
		SDViewBinder.setTextView(et4, bam.getRoom());
		// Puts the cursor at the end of the pre-filled first field.
		if (!TextUtils.isEmpty(et1.getText()))
		{
		    int len = et1.getText().length();
		    et1.setSelection(len);
		}

	    }
	}
    }

    private void initView()
    {
	commit = (Button) findViewById(R.id.bind_area_commit);
	commit.setOnClickListener(this);
	delete = (Button) findViewById(R.id.bind_area_cancel);
	delete.setOnClickListener(this);
	// Hidden by default; getDefaultData shows it again only in edit mode.
	delete.setVisibility(View.GONE);
	search = (TextView) findViewById(R.id.bind_area_selector);
	search.setOnClickListener(this);
	name = (TextView) findViewById(R.id.bind_area_name);
	name.setOnClickListener(this);
	et1 = (EditText) findViewById(R.id.bind_area_floor);
	et2 = (EditText) findViewById(R.id.bind_area_unit);
	et3 = (EditText) findViewById(R.id.bind_area_storey);
	et4 = (EditText) findViewById(R.id.bind_area_room);
	LocalUserModel luModel = AppHelper.getLocalUser();
	if (luModel != null)
	{
	    if (luModel.getUser_name() != null)
	    {
		// resultName stays null when there is no local user or user name, which blocks commit
		// until a name comes back from the name screen.
		resultName = O2oConfig.getRealName(luModel.getUser_name());
	    }

	}
	SDViewBinder.setTextView(name, resultName);
    }

    @Override
    public void onClick(View v)
    {
	if (v == commit)
	{
	    // A real name is required before any field is validated.
	    if (TextUtils.isEmpty(resultName))
	    {
		Toast.makeText(BindAreaActivity.this, getResources().getString(R.string.real_name_tip), Toast.LENGTH_LONG).show();
	    }
	    else
	    {
		requestComments();
	    }
	}
	else if (v == delete)
	{
	    requestCommentsForDelete();
	}
	else if (v == name)
	{
	    Intent intent = new Intent(this, ModifyUserInfoActivity.class);
	    intent.putExtra("isGetName", true);
	    startActivityForResult(intent, 102);

	}
	else
	{
	    // Clicks on the area selector end up here; its result arrives with result code 101.
	    Intent intent = new Intent(this, AreaBindActivity.class);
	    startActivityForResult(intent, 100);
	}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	// Branches on resultCode, not requestCode: 101 carries the picked area id and name, and 103
	// carries the real name.
	if (resultCode == 101)
	{
	    // This local id hides the field of the same name, so only areaId and the label change.
	    int id = data.getIntExtra("id", 0);
	    String resultStr = data.getStringExtra("name");
	    areaId = id;
	    search.setText(resultStr);
	}
	else if (resultCode == 103)
	{
	    String realName = data.getStringExtra("realName");
	    resultName = realName;
	    name.setText(realName);
	}
    }

    /**
     * Returns "" if reading the field throws, so callers see an empty value instead of an
     * exception.
     */
    private String getEtText(EditText et)
    {
	String s = "";
	try
	{
	    s = et.getText().toString().trim();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return s;
    }

    /**
     * 提交绑定小区信息
     */
    protected void requestComments()
    {
	// Fields are checked in order and the first failure shows its own tip and stops. The first
	// field takes 1–4 characters and the others take 1–2, and each must parse as an int. For
	// example, "12345" fails on length and "1A" fails the parse, and both show tip1.
	String s1 = getEtText(et1);
	if (!TextUtils.isEmpty(s1) && s1.length() <= 4)
	{
	    try
	    {
		Integer.parseInt(s1);
	    }
	    catch (Exception e)
	    {
		Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip1), Toast.LENGTH_LONG).show();
		return;
	    }
	    String s2 = getEtText(et2);
	    if (!TextUtils.isEmpty(s2) && s2.length() <= 2)
	    {
		try
		{
		    Integer.parseInt(s2);
		}
		catch (Exception e)
		{
		    Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip2), Toast.LENGTH_LONG).show();
		    return;
		}
		String s3 = getEtText(et3);
		if (!TextUtils.isEmpty(s3) && s3.length() <= 2)
		{
		    try
		    {
			Integer.parseInt(s3);
		    }
		    catch (Exception e)
		    {
			Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip3), Toast.LENGTH_LONG).show();
			return;
		    }

		    String s4 = getEtText(et4);
		    if (!TextUtils.isEmpty(s4) && s4.length() <= 2)
		    {
			try
			{
			    Integer.parseInt(s4);
			}
			catch (Exception e)
			{
			    Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip4), Toast.LENGTH_LONG).show();
			    return;
			}
			// The values are sent as trimmed strings; the parse above only checks them.
			CommonHttpUtil.getInstance().bindOrEditArea(s1, s2, s3, s4, areaId, resultName, isEdit, id, new CommonHttpUtil.OnCommonHttpDataListener<BindAreaCreateModel>() {

			    @Override
			    public void onSuccess(BindAreaCreateModel model)
			    {
				// In add mode bam is null, so this event carries no model.
				SDEventManager.post(new SDBaseEvent(bam, EnumEventTag.AREA_LIST_CHANGE.ordinal()));
				SDEventManager.post(EnumEventTag.REQUEST_INDEX_DATA_UPDATE.ordinal());
				finish();
			    }

			    @Override
			    public void onFailure()
			    {
				Toast.makeText(mContext, getResources().getString(R.string.action_fail_tip), Toast.LENGTH_LONG).show();

			    }
			});
		    }
		    else
		    {
			Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip4), Toast.LENGTH_LONG).show();
		    }

		}
		else
		{
		    Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip3), Toast.LENGTH_LONG).show();
		}
		// Reached after the inner branches have already shown their tip or sent the request, so
		// the second-field tip below is skipped.
		return;
	    }
	    Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip2), Toast.LENGTH_LONG).show();
	    return;
	}
	else
	{
	    Toast.makeText(mContext, getResources().getString(R.string.bind_area_tip1), Toast.LENGTH_LONG).show();
	    return;
	}
    }

    protected void requestCommentsForDelete()
    {
	// Deletion needs an edit-mode model with a non-empty id; otherwise the click does nothing.
	if (bam == null || TextUtils.isEmpty(bam.getId()))
	{
	    return;
	}
	CommonHttpUtil.getInstance().deleteArea(bam.getId(), new CommonHttpUtil.OnCommonHttpDataListener<BaseActModel>() {

	    @Override
	    public void onSuccess(BaseActModel model)
	    {
		// Unlike commit, this posts only the area-list change and no index refresh.
		SDEventManager.post(new SDBaseEvent(bam, EnumEventTag.AREA_LIST_CHANGE.ordinal()));
		finish();

	    }

	    @Override
	    public void onFailure()
	    {
		Toast.makeText(mContext, getResources().getString(R.string.action_fail_tip), Toast.LENGTH_LONG).show();
	    }
	});

    }
}
