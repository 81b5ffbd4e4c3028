package com.taldera.o2o.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.model.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the security (alarm) record list: message title, its text and the push time. The
 * divider of a row is R.id.item_smart_home_record_line. getView also works with a null parent,
 * as the smart-home page builds its five rows by hand.
 */
public class SmartHomeAlarmAdapter extends BaseAdapter {

	private final List<MessageModel> list;
	private final Activity activity;

	public SmartHomeAlarmAdapter(List<MessageModel> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_smart_home_record, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.item_smart_home_record_title);
			holder.summary = (TextView) convertView.findViewById(R.id.item_smart_home_record_summary);
			holder.time = (TextView) convertView.findViewById(R.id.item_smart_home_record_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageModel model = list.get(position);
		holder.title.setText(TextUtils.isEmpty(model.getTitle()) ? "安防报警" : model.getTitle());
		holder.summary.setText(model.getSummary() == null ? "" : model.getSummary());
		holder.time.setText(formatTime(model.getPush_time()));
		return convertView;
	}

	/** A push time in seconds or milliseconds is shown as a date; any other text as it is. */
	private static String formatTime(String pushTime) {
		if (TextUtils.isEmpty(pushTime)) {
			return "";
		}
		String s = pushTime.trim();
		if (s.matches("\\d{9,13}")) {
			long t = Long.parseLong(s);
			if (t < 100000000000L) {
				t *= 1000L;
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
		}
		return s;
	}

	private static class Holder {
		TextView title;
		TextView summary;
		TextView time;
	}
}
