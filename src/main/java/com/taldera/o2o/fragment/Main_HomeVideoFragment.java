package com.taldera.o2o.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.common.ChangeTitle;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.work.VideoMonitor;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Community video page (page 2 of the home pager): the community's monitor cameras (server
 * indexN/villageMonitor: DVR cameras played through VideoMonitor) plus the user's EZVIZ cameras
 * set to the community region (type "2"). A tap on a camera plays it in the view above the list;
 * leaving the page stops it. The area name of the reply becomes the home title while the page is
 * shown.
 */
public class Main_HomeVideoFragment extends VideoBaseFragment {

	private static final String TAG = "Main_HomeVideoFragment";
	private static final String EZVIZ_SORT = "EZVIZ_NETWORK_CAMERA";
	private static final int MSG_EZ_PLAY_SUCCESS = 102;
	private static final int MSG_EZ_PLAY_FAIL = 103;
	private static final int MSG_DVR_DISPLAY = 1;
	private static final int MSG_DVR_FAILED = 2;

	private static ChangeTitle changeTitle;

	private RelativeLayout playView;
	private TextView tips;
	private TextView emptyView;
	private HorizontalListView listView;
	private EZVIZVideoAdapter adapter;
	private final List<SmartHomeVideo> videos = new ArrayList<SmartHomeVideo>();
	private String areaName;
	private EZPlayer ezPlayer;
	private SmartHomeVideo playing;
	private boolean loading;

	public static void setChangeTitle(ChangeTitle changeTitle) {
		Main_HomeVideoFragment.changeTitle = changeTitle;
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (tips == null) {
				return;
			}
			switch (msg.what) {
				case MSG_EZ_PLAY_SUCCESS:
				case MSG_DVR_DISPLAY:
					tips.setVisibility(View.GONE);
					break;
				case MSG_EZ_PLAY_FAIL:
					int code = msg.obj instanceof ErrorInfo ? ((ErrorInfo) msg.obj).errorCode : -1;
					showTips("视频播放出错：(" + code + ")");
					stopPlay();
					break;
				case MSG_DVR_FAILED:
					showTips("视频连接失败(" + msg.arg1 + ")");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_home_video, container, false);
		playView = (RelativeLayout) view.findViewById(R.id.home_video_play_view);
		tips = (TextView) view.findViewById(R.id.home_video_tips);
		emptyView = (TextView) view.findViewById(R.id.home_video_empty);
		listView = (HorizontalListView) view.findViewById(R.id.home_video_list);
		int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
		adapter = new EZVIZVideoAdapter(videos, getActivity(), itemWidth);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				videoItemOnclick(position);
			}
		});
		showTips("请选择要查看的监控");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && isAdded()) {
			loadVideos();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isAdded()) {
			loadVideos();
			setTitle();
		} else if (!isVisibleToUser) {
			stopPlay();
		}
	}

	@Override
	public void onPause() {
		stopPlay();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		stopPlay();
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private void setTitle() {
		if (!TextUtils.isEmpty(areaName) && changeTitle != null && !isHidden() && getUserVisibleHint()) {
			changeTitle.changeTitle(areaName);
		}
	}

	private void loadVideos() {
		if (loading) {
			return;
		}
		loading = true;
		CommonHttpUtil.getInstance().getVideoHomeData(new CommonHttpUtil.OnCommonHttpDataListener<SmartHomeModel>() {
			@Override
			public void onSuccess(SmartHomeModel model) {
				loading = false;
				List<SmartHomeVideo> list = new ArrayList<SmartHomeVideo>();
				if (model != null) {
					areaName = model.getArea_name();
					if (model.getVideos() != null) {
						list.addAll(model.getVideos());
					}
				}
				showVideos(list);
				setTitle();
			}

			@Override
			public void onFailure() {
				loading = false;
				showVideos(new ArrayList<SmartHomeVideo>());
			}
		});
	}

	/** Shows the server's cameras followed by the user's EZVIZ cameras of the community region. */
	private void showVideos(List<SmartHomeVideo> list) {
		List<CameraDeviceInfo> cameras = EzvizConfig.getInstance(null).getDeviceInfoList();
		if (cameras != null) {
			for (CameraDeviceInfo camera : cameras) {
				if (CameraDeviceInfo.NETWORK_CAMERA_HOME_VIDEO.equals(camera.getTYPE())) {
					SmartHomeVideo video = new SmartHomeVideo();
					video.setSort(EZVIZ_SORT);
					video.setId(camera.getDEVICESERIAL());
					video.setName(camera.getName());
					list.add(video);
				}
			}
		}
		if (adapter == null) {
			return;
		}
		videos.clear();
		videos.addAll(list);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void videoItemOnclick(int position) {
		super.videoItemOnclick(position);
		if (position < 0 || position >= videos.size()) {
			return;
		}
		play(videos.get(position), position);
	}

	private void showTips(String text) {
		tips.setText(text);
		tips.setVisibility(View.VISIBLE);
	}

	private void play(final SmartHomeVideo video, final int position) {
		stopPlay();
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		playing = video;
		adapter.setIndex(position);
		showTips("加载中...");
		if (EZVIZ_SORT.equals(video.getSort())) {
			final SurfaceView surfaceView = new SurfaceView(activity);
			playView.addView(surfaceView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					if (playing != video || ezPlayer != null) {
						return;
					}
					ezPlayer = EZOpenSDK.getInstance().createPlayer(video.getId(), 1);
					ezPlayer.setHandler(handler);
					ezPlayer.setSurfaceHold(holder);
					String verifyCode = EzvizConfig.getInstance(null).getDeviceValidateCode(video.getId());
					if (!TextUtils.isEmpty(verifyCode)) {
						ezPlayer.setPlayVerifyCode(verifyCode);
					}
					ezPlayer.startRealPlay();
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			});
			return;
		}

		if (TextUtils.isEmpty(video.getAddr()) || TextUtils.isEmpty(video.getPort())
				|| !TextUtils.isDigitsOnly(video.getPort().trim())) {
			showTips("监控地址无效");
			return;
		}
		VideoMonitor monitor = ViperApplication.getInstance().getVideoMonitor();
		// loads the DVR SDK on first use (nothing else in the app calls init)
		monitor.init();
		monitor.startMonitor(activity, video.getAddr().trim(), Integer.parseInt(video.getPort().trim()),
				video.getUsername() == null ? "" : video.getUsername().trim(),
				video.getUserpwd() == null ? "" : video.getUserpwd().trim(), playView, position,
				new VideoMonitor.OnMonitorListener() {
					@Override
					public void onPrepare(int index, String videoIp, int videoPort) {
					}

					@Override
					public void onLoginSucced(int index, String videoIp, int videoPort) {
					}

					@Override
					public void onStartRealPlaySucced(int index, String videoIp, int videoPort) {
					}

					@Override
					public void onSetRealDataSucced(int index, String videoIp, int videoPort) {
					}

					@Override
					public void onStartDisplay(int index, String videoIp, int videoPort) {
						handler.sendEmptyMessage(MSG_DVR_DISPLAY);
					}

					@Override
					public void onMonitorFailed(int index, String videoIp, int videoPort, int errorCode) {
						Log.i(TAG, "onMonitorFailed " + videoIp + ":" + videoPort + " error " + errorCode);
						handler.obtainMessage(MSG_DVR_FAILED, errorCode, 0).sendToTarget();
					}

					@Override
					public void onRelogin(int index, String videoIp, int videoPort) {
					}
				});
	}

	private void stopPlay() {
		if (ezPlayer != null) {
			ezPlayer.stopRealPlay();
			ezPlayer.release();
			ezPlayer = null;
		}
		if (playing != null && !EZVIZ_SORT.equals(playing.getSort()) && !TextUtils.isEmpty(playing.getAddr())
				&& playing.getPort() != null && TextUtils.isDigitsOnly(playing.getPort().trim())) {
			ViperApplication.getInstance().getVideoMonitor().stopMonitor(playing.getAddr().trim(),
					Integer.parseInt(playing.getPort().trim()));
		}
		playing = null;
		if (playView != null) {
			for (int i = playView.getChildCount() - 1; i >= 0; i--) {
				if (playView.getChildAt(i) instanceof SurfaceView) {
					playView.removeViewAt(i);
				}
			}
		}
	}
}
