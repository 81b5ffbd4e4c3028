/*
 * Lets a logged-in user pick or shoot an image, upload it, and then sync the returned image URLs
 * either to the current room or with an empty room code. The upload layout is inflated once into
 * rootView and shown as the only row of a RecyclerView. Picker results from TakePhotoFragment fill
 * mListFile, which the upload button sends through requestComments; when defaultModel is null,
 * requestCommentsForArea fetches the default bound area first. A successful upload records the
 * local paths in a history of up to six entries kept in app settings and drawn as thumbnails, then
 * opens a menu whose choice runs syncAds on a background thread. Network callbacks and the sync
 * thread change views only through helpers that post to the UI thread, and the time of the last
 * sync blocks new uploads for 30 seconds.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldera.library.adapter.SDSimpleTextAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.dialog.SDDialogMenu;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.ImageCropHelper;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.LoadingUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.devio.takephoto.app.TakePhotoFragment;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

// 拍照 或者从相册选择
public class Main_HomeCallFragment extends TakePhotoFragment implements
		View.OnClickListener{
	/**
	 * Holds the upload layout inflated in onCreateView; it is not the view returned to the system
	 * but the content of the RecyclerView's single row, and every view lookup in the class
	 * searches it.
	 */
	private View rootView;
    private final LoadingUtil loadingUtil = new LoadingUtil();
	
	private static final String TAG = "cloud_ads";
	/**
	 * Caps the saved history and also gives the count of numbered slot ids (rl_image_N, iv_crop_N,
	 * iv_close_N, N from 1 to 6) that refreshHistory looks up.
	 */
	private static final int MAX_SIZE = 6;
	private static final int limitUploadImage = 1;
	private Activity activity;
	private String xq_id;
	/**
	 * Stays "0" until getXqId replaces it with the padded room code; it is sent with every upload
	 * and is the room target of a sync.
	 */
	private String door_code="0";
	private String mobile;
	
	/**
	 * Files for the next upload, refilled by cropSuccess or replaced by one history path in
	 * clickHistoryItem; ImageAdapter, the upload request and the history update all read it.
	 */
	private List<File> mListFile = new ArrayList<>();
	private ImageAdapter adapter;
	private ImageView ivSingle;
	private ListView listCop;
	// loading
	private View ll_loading;
	private ImageView iv_loading;
	private TextView tv_loading;
	//button
	private View btnSelect;
	private View btnCapture;
	private View btnUpload;
	/**
	 * Bound area whose fields feed getXqId and the first menu option; while it is null, the upload
	 * button loads it from the server first.
	 */
	private BindAreaModel defaultModel;
	private boolean isEdit =false;
	
	/**
	 * Local paths of uploaded images, oldest first; saveHistory trims from the front, so the
	 * newest MAX_SIZE entries remain.
	 */
	private ArrayList<String> history = new ArrayList<>();
	private View ll_history;
	
	/**
	 * Reset on every onStart and set only by clickHistoryItem, so tapping the big preview returns
	 * to the history strip only after a history thumbnail was picked.
	 */
	private boolean canClick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// 初始化
		customHelper = ImageCropHelper.of(limitUploadImage,true);
        defaultModel = AppRuntimeWorker.getCurrentAreaModel();
        // The phone number is read here and again in requestComments, so a user who logs in later
        // still gets the current number at upload time.
        if(AppHelper.isLogin(activity)&&AppHelper.getLocalUser()!=null)
			mobile = AppHelper.getLocalUser().getUser_mobile();
        
        // Without a cached area, xq_id and door_code keep their defaults until
        // requestCommentsForArea finds the default area.
        if(defaultModel!=null)
        	getXqId();
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// Inflated without a parent and kept in rootView; initView runs here so every field is set
		// before onViewCreated hands rootView to the adapter.
		rootView =inflater.inflate(R.layout.fragment_upload_ads, container, false);
		initView(rootView);

	    // The view handed back is the RecyclerView container, not the upload layout.
	    View view = inflater.inflate(R.layout.content_rv, container, false);
        return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports exactly one item and wraps rootView in it, so the whole upload
        // screen scrolls as one row; binding does nothing because all views were wired in
        // initView.
        rv.setAdapter(new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	            return new ItemView(rootView);
	        }

	        @Override
	        public int getItemCount() {
	            return 1;
	        }

	        @Override
	        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	        }
	    });
	}

	@Override
	public void onStart() {
		super.onStart();
		canClick = false;
	}
	
	private void initView(View rootView){
		btnSelect = rootView.findViewById(R.id.btn_select);
		btnCapture = rootView.findViewById(R.id.btn_capture);
		btnUpload = rootView.findViewById(R.id.btn_upload);
		listCop = (ListView) rootView.findViewById(R.id.list_view);
		ivSingle = (ImageView) rootView.findViewById(R.id.iv_single);
		ll_loading = rootView.findViewById(com.taldera.calling.R.id.ll_loading);
		iv_loading = (ImageView)rootView.findViewById(R.id.iv_loading);
		tv_loading= (TextView) rootView.findViewById(R.id.tv_loading);
		ll_history=rootView.findViewById(R.id.ll_history);
		
		btnSelect.setOnClickListener(this);
		btnCapture.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		ivSingle.setOnClickListener(this);
		
		adapter = new ImageAdapter();
		listCop.setAdapter(adapter);
		
		// History is read from settings before it is drawn, so the thumbnails show paths saved in
		// earlier sessions.
		getHistory();
		refreshHistory();
		
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		ToastUtils.show(msg);
	}
	
	private ImageCropHelper customHelper;
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		cropSuccess(result.getImages());
	}
	
	/**
	 * Rebuilds mListFile from the picker result, taking the compressed path when the helper
	 * compresses and the original path otherwise; empty paths are skipped, and a null list leaves
	 * the previous selection untouched.
	 */
	private void cropSuccess(ArrayList<TImage> images) {
        if (images == null)
            return;
        mListFile.clear();
        for (int i = 0; i < images.size(); i++) {
        	String path="";
        	if (customHelper.isEnbledCompress()) // 压缩
        		path = images.get(i).getCompressPath();
        	else
        		path = images.get(i).getOriginalPath();
        	
        	Log.d(TAG, "image select success ,image path："+path);
        	if(!TextUtils.isEmpty(path))
        		mListFile.add(new File(path));
            
        }
        // Exactly one file is previewed full size with the history strip hidden; zero or several
        // files switch to the list, whose adapter reads mListFile directly.
        if(mListFile.size()==1){
        	listCop.setVisibility(View.GONE);
        	ll_history.setVisibility(View.GONE);
        	ivSingle.setVisibility(View.VISIBLE);
        	Glide.with(activity).load(mListFile.get(0)).into(ivSingle);;
        }else{
        	listCop.setVisibility(View.VISIBLE);
        	ivSingle.setVisibility(View.GONE);
        	adapter.notifyDataSetChanged();
        }
	}
	

	    
	/**
	 * Shows mListFile as thumbnails without keeping a copy of the list, so whoever changes
	 * mListFile must call notifyDataSetChanged.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListFile.size();
		}

		@Override
		public Object getItem(int position) {
			return mListFile.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; only the image is reloaded for the new position.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_image, parent, false);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_crop);
			Glide.with(getContext()).load(mListFile.get(position)).into(imageView);
			return convertView;
		}

	}
	
	// 点击loading时，按钮禁用
	private void startLoading() {
		// Posted to the UI thread because network callbacks call it; disabling the three buttons
		// stops a second pick or upload while one runs, and the text starts at 0%.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnCapture.setEnabled(false);
				btnSelect.setEnabled(false);
				btnUpload.setEnabled(false); 
				ll_loading.setVisibility(View.VISIBLE);
				iv_loading.setVisibility(View.VISIBLE);
				loadingUtil.startRotate(activity, iv_loading);
				tv_loading.setText("图片上传中"+0+"%，请稍候！");
			}
		});
	}
	/**
	 * Called from onFinish, showDialogByModel and showResult, so it may run several times for one
	 * upload; each run only re-enables the buttons and hides the spinner.
	 */
	private void stopLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnCapture.setEnabled(true);
				btnSelect.setEnabled(true);
				btnUpload.setEnabled(true);
				loadingUtil.stopRotate(iv_loading);
				iv_loading.setVisibility(View.GONE);
				ll_loading.setVisibility(View.GONE);
			}
		});
	}
	
	private String imageString;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select:
				// 0：从相册选择
				customHelper.onClick(0,getTakePhoto());
				break;
			case R.id.btn_capture:
				// 1：拍照
				customHelper.onClick(1, getTakePhoto());
				break;
			case R.id.btn_upload:
				if (mListFile.size()==0){
					showResult("请选择图片");
					return;
				}
				// syncTime is set only when a sync finishes, so an upload within 30,000 ms of the
				// last sync is refused; before any sync it is 0 and the check passes.
				if(System.currentTimeMillis()-syncTime<30*1000){
					showResult("操作太频繁，请稍候再试！");
					return;
				}
				// continueSend tells the area callback to start the upload once the default area
				// is known.
				if(defaultModel==null){// 未登录，或者登陆了未读取小区房间费信息
					continueSend = true;
					requestCommentsForArea();
				}else{
					// Resets the attempt count so the retry limit in the callbacks starts fresh
					// for this upload.
					tryTimeCount = 0;
					requestComments();
				}
				
				break;
			case R.id.iv_single:
			    // Only after a history thumbnail was chosen does tapping the preview bring the
			    // history strip back.
			    if(canClick){				
					listCop.setVisibility(View.GONE);
			    	ivSingle.setVisibility(View.GONE);
			    	ll_history.setVisibility(View.VISIBLE);
			    }
				break;
		}
	}
	
	private boolean continueSend;
	private int tryTimeCount;
	/**
	 * Sends every file in mListFile in one multipart request under the repeated field file[] with
	 * the community id, room code and phone; if the user is not logged in it returns silently and
	 * no loading state starts.
	 */
	protected void requestComments() {
		if(!AppHelper.isLogin(activity)||AppHelper.getLocalUser()==null){// false表示未登录
			return;
		}
		mobile = AppHelper.getLocalUser().getUser_mobile();
		RequestModel model = new RequestModel();
		model.putCtl("repair");
		model.putAct("add_imgads");
		model.put("xq_id",xq_id);
		model.put("door_code",door_code);
		model.put("mobile", mobile);
		model.putUser();
		if (mListFile.size() > 0) {
			for (File file: mListFile) {
				model.putMultiFile("file[]", file);
			}
		}
		
		// Cleared before sending so the success callback can tell whether this attempt returned
		// any image URLs.
		imageString=null;	
		
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
	    		startLoading();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.d(TAG, "upload loading:"+"  total="+total+"  current:"+current+" isUploading:"+isUploading);
				if(ll_loading.getVisibility()==View.VISIBLE&&isUploading){
					// Progress is the uploaded share in whole percent, rounded down: total 2000
					// and current 500 give 25; it is shown only while the loading overlay is
					// visible.
					int progress =(int) (current*100/total);
                    Log.d(TAG, "progress:"+progress);
					showUploadProgress(progress);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel baseActModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(baseActModel) && baseActModel.getStatus() == 1) { 
					// URLs are joined with a trailing ';', so two URLs a and b become "a;b;", and
					// that string is what syncAds later sends.
					ArrayList<String> imgUrls= baseActModel.getImg();
					if(imgUrls!=null&&imgUrls.size()!=0){
						StringBuilder buffer =new StringBuilder();
						for(String url:imgUrls){
							buffer.append(url).append(";");
						}
						imageString=buffer.toString();
						Log.d(TAG, "upload success ,image url："+imageString);
					}
				}
				// A reply without URLs counts as a failed attempt; with the count starting at 0,
				// the request runs at most three times before the failure toast.
				if(TextUtils.isEmpty(imageString)){
					tryTimeCount++;
					if(tryTimeCount<3){
						requestComments();
					}else{
						showResult("图片上传失败，请重试");
					}
				}else{
					// Removing before adding moves an already known path to the newest end instead
					// of storing it twice.
					for(File f:mListFile){
						String path =f.getAbsolutePath();
						history.remove(path);
						history.add(path);
					}
					saveHistory();
					showHistory();
					// The sync menu appears only after an upload has returned URLs.
					showDialogByModel();
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
				tryTimeCount++;
				if(tryTimeCount<3){
					requestComments();
				}else{
					showResult("图片上传失败，请重试");
				}
			}

			@Override
			public void onFinish() {
				stopLoading();
			}
		};

		InterfaceServer.getInstance().upLoadFile(model, handler);
	}

	/**
	 * Builds the room code from fixed-width, zero-padded parts: building 4 characters, unit, floor
	 * and room 2 each, with zeros for empty parts; building "3", unit "1", floor "12", room "5"
	 * gives "0003011205". Parts longer than their width are appended unchanged.
	 */
	private void getXqId(){
		
		StringBuilder xiangLinFangJianHao = new StringBuilder();
		
		if(!TextUtils.isEmpty(defaultModel.getBuilding())){
			String s = defaultModel.getBuilding();
			if(s.length()==1)
				xiangLinFangJianHao.append("000");
			else if(s.length()==2)
				xiangLinFangJianHao.append("00");
			else if(s.length()==3)
				xiangLinFangJianHao.append("0");
			xiangLinFangJianHao.append(s);
			
		}else{
			xiangLinFangJianHao.append("0000");
		}
		
		if(!TextUtils.isEmpty(defaultModel.getUnit())){
			String s = defaultModel.getUnit();
			if(s.length()==1)
				xiangLinFangJianHao.append("0");
			xiangLinFangJianHao.append(s);
			
		}else{
			xiangLinFangJianHao.append("00");
		}
		
		if(!TextUtils.isEmpty(defaultModel.getFloor())){
			String s = defaultModel.getFloor();
			if(s.length()==1)
				xiangLinFangJianHao.append("0");
			xiangLinFangJianHao.append(s);
			
		}else{
			xiangLinFangJianHao.append("00");
		}
		
		if(!TextUtils.isEmpty(defaultModel.getRoom())){
			String s = defaultModel.getRoom();
			if(s.length()==1)
				xiangLinFangJianHao.append("0");
			xiangLinFangJianHao.append(s);
			
		}else{
			xiangLinFangJianHao.append("00");
		}
		
		// The community id falls back to the area's own id when area_id is empty.
		xq_id=defaultModel.getArea_id();
		if(TextUtils.isEmpty(xq_id))
			xq_id=defaultModel.getId();
		door_code =xiangLinFangJianHao.toString();
		
		Log.d(TAG, "小区： "+xq_id+"  房间："+xiangLinFangJianHao.toString());
		
	}
	
	
	private long syncTime;
	/**
	 * Drops the oldest entries until at most MAX_SIZE remain (8 entries lose indexes 0 and 1),
	 * then stores the paths joined by ';' with no trailing separator in the app settings.
	 */
	private void saveHistory(){
		int excess = history.size()-MAX_SIZE;
		while(excess>0){
			history.remove(0);
			excess--;
		}
		StringBuilder buffer = new StringBuilder();
		for(int i=0;i<history.size();i++){
			buffer.append(history.get(i));
			if(i!=(history.size()-1))
				buffer.append(";");
		}
		ViperApplication.getInstance().getFnSet().setCloudAdsPath(buffer.toString());
		
		
	}
	/**
	 * Reverses saveHistory by splitting the stored string on ';'; an empty or missing value leaves
	 * the list empty.
	 */
	private void getHistory(){
		history.clear();
		String s= ViperApplication.getInstance().getFnSet().getCloudAdsPath();
		if(!TextUtils.isEmpty(s)){
			String[] all = s.split(";");
			history.addAll(Arrays.asList(all));
		}
	}
	
	/**
	 * With no history the single preview takes the space; otherwise each of the six slots is found
	 * by building its R.id field name from the slot number and reading the static id by
	 * reflection.
	 */
	private void refreshHistory(){
		int size = history.size();
		if(size==0){
			ll_history.setVisibility(View.GONE);
			ivSingle.setVisibility(View.VISIBLE);
			return;
		}
		ivSingle.setVisibility(View.GONE);
		ll_history.setVisibility(View.VISIBLE);
		// 将之前操作的图片显示在底部界面
		for(int i=0;i<MAX_SIZE;i++){
			try {
				Field fl=R.id.class.getField ("rl_image_"+(i+1));
				View v = rootView.findViewById(fl.getInt(fl.getName()));
				// Filled slots get a 600x600 centre-cropped thumbnail and a close button; unused
				// slots become INVISIBLE rather than GONE, so they still take up their space in
				// the strip.
				if(i<size){
					v.setVisibility(View.VISIBLE);
					fl=R.id.class.getField("iv_crop_"+(i+1));
					ImageView image = (ImageView)rootView.findViewById(fl.getInt( fl.getName()));
					Glide.with(activity).load(history.get(i)).override(600, 600).centerCrop().into(image);
					image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int viewId =v.getId();
							clickHistoryItem(viewId);
						}
					});
					
					fl=R.id.class.getField("iv_close_"+(i+1));
					v = rootView.findViewById(fl.getInt( fl.getName()));
					// The tag holds the slot's index at draw time; removing an entry redraws the
					// strip, which rewrites the tags to match the shifted list.
					v.setTag(i);
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int os = (int) v.getTag();
							v.setTag(null);
							// The range check ignores a tag that no longer points into history.
							if(os>-1&&os<history.size()){
								history.remove(os);
								saveHistory();
								refreshHistory();
							}
								
						}
					});
				}else{
					v.setVisibility(View.INVISIBLE);
				}
					
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Turns a thumbnail id into its history index (iv_crop_3 gives 2), makes that path the only
	 * file to upload, and shows it as the big preview; canClick is set even for an unknown id.
	 */
	private void clickHistoryItem(int viewId){
		int position = -1;
		canClick =true;
		switch (viewId) {
		case R.id.iv_crop_1:
			position=0;
			break;
		case R.id.iv_crop_2:
			position=1;
			break;
		case R.id.iv_crop_3:
			position=2;
			break;
		case R.id.iv_crop_4:
			position=3;
			break;
		case R.id.iv_crop_5:
			position=4;
			break;
		case R.id.iv_crop_6:
			position=5;
			break;
        default:
            break;

		}
		if(position>=0&&position<history.size()){
			mListFile.clear();
			mListFile.add(new File(history.get(position)));
			listCop.setVisibility(View.GONE);
			ll_history.setVisibility(View.GONE);
			ivSingle.setVisibility(View.VISIBLE);
			Glide.with(activity).load(mListFile.get(0)).into(ivSingle);
		}
			
	}
	
	// 是否导入到当前小区和房间号，或者全部小区
	private void showDialogByModel() {
		stopLoading();
		List<String> listImage = getOptionsByList();
		SDSimpleTextAdapter<String> adapterList = new SDSimpleTextAdapter<String>(listImage, activity);
		SDDialogMenu menu = new SDDialogMenu(activity);
		menu.setAdapter(adapterList);
		menu.setmListener(new SDDialogMenu.SDDialogMenuListener() {

			@Override
			public void onItemClick(View v, int position, SDDialogMenu dialog) {
				
				startSync(position);
			}

			@Override
			public void onDismiss(SDDialogMenu dialog) {
			}

			@Override
			public void onCancelClick(View v, SDDialogMenu dialog) {
			}
		});
		menu.showBottom();

	}
	private List<String> getOptionsByList() {
		List<String> data = new ArrayList<String>();
		
		if(defaultModel!=null){
			data.add(defaultModel.getBuilding() + "栋" + defaultModel.getUnit()
					+ "单元" + defaultModel.getFloor() + "层" + defaultModel.getRoom()
					+ "号");
		}
		data.add(O2oConfig.getCurrentTitleName());
		return data;
	}
	
	/**
	 * Position 0 syncs to the stored door_code; any other position passes an empty room code.
	 */
	private void startSync(int position) {
		if(position==0){
			syncAds(door_code);
		}else{
			syncAds("");
		}
	}
	
	/**
	 * Runs the blocking sync call off the UI thread with the latest upload's imageString; a result
	 * of 1 counts as success. Setting syncTime here starts the 30-second upload block whatever the
	 * result.
	 */
	private void syncAds(final String door_code){
	    SDDialogManager.showProgressDialog("请稍候...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int result = CdiNetGlobalCore.syncAds.syncAds(mobile, xq_id, door_code, imageString);
				Log.d(TAG, " update result "+result);
				showResult(result==1?"同步成功":"同步失败");
				
				syncTime =System.currentTimeMillis();
				SDDialogManager.dismissProgressDialog();
				// The history strip is redrawn after a successful upload and again after a successful sync.
				if(result==1)
					showHistory();
			}
		}).start();
	}
	
	/**
	 * Lets the upload callback and the sync thread redraw the strip by posting refreshHistory to
	 * the UI thread.
	 */
	private void showHistory(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				refreshHistory();
			}
		});
	}
	
	/**
	 * Skipped if the loading text view is missing.
	 */
	private void showUploadProgress (final int progress){
		if(tv_loading!=null)
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					tv_loading.setText("图片上传中 "+progress+"%，请稍候！");
				}
			});
	}
	
	/**
	 * Also ends the loading state, so a failure message leaves the buttons usable again.
	 */
	private void showResult(final String toast){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				stopLoading();
				ToastUtils.show(toast);
			}
		});
	}
	
	/**
	 * Loads the user's bound areas without the login check and adopts the first whose is_default
	 * is "1", recomputing xq_id and door_code; if the upload button set continueSend, the upload
	 * then starts with a fresh attempt count. If no area is marked default, nothing is uploaded
	 * and continueSend stays set for the next load.
	 */
	protected void requestCommentsForArea() {
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("user");
		model.putAct("load_user_area");
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
	            SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d(TAG,"request bind area success:"+responseInfo.result);
				BindAreaListModel model = JsonUtil.json2Object(responseInfo.result,BindAreaListModel.class);
				if(SDInterfaceUtil.isActModelNull(model))
					return;
				List<BindAreaModel> bindAreaModelList = model.getList();
				if(bindAreaModelList!=null&&bindAreaModelList.size()>0){
				    if(!isEdit){
				    	for(BindAreaModel areaModel:bindAreaModelList){
					        if(!TextUtils.isEmpty(areaModel.getIs_default())&&areaModel.getIs_default().equals("1")){
					        	defaultModel = areaModel;
					        	getXqId();
					        	if(continueSend){
					        		continueSend=false;
						        	tryTimeCount =0;
					        		requestComments();
					        	}
					              
					            return;
					          }
				    	}
				    }
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// A failed area load cancels the pending upload with a toast and re-enabled
				// buttons.
				showResult("图片上传失败，无法获取小区信息");
			}

			@Override
			public void onFinish() {
	            SDDialogManager.dismissProgressDialog();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}

    /**
     * Plain holder for the single RecyclerView row; it only wraps the view it is given.
     */
    class ItemView extends RecyclerView.ViewHolder {

        ItemView(View itemView) {
            super(itemView);
            
        }
    }
    
	
	
}
