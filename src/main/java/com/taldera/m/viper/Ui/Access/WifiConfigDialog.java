/*
 * Shows a dialog listing the saved Wi-Fi history records from the application's FnAccess, and
 * switches to the network the user taps. The constructor copies the records into a list that the
 * inner adapter shares by reference. Because of that, updateWifiList refreshes the rows by
 * refilling that same list and notifying the adapter. A tap broadcasts a UI-touched action, asks
 * FnSet to connect to the record's ssid, shows a toast and closes the dialog. Closing passes
 * through dismissDialog twice: once to dismiss, then again from the dismiss listener, and that
 * second pass sends the FnAccess close broadcast.
 */
package com.taldera.m.viper.Ui.Access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Access.WifiHistoryRecord;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

import java.util.ArrayList;

public class WifiConfigDialog {
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never replaced;
	 * otherwise the adapter would keep showing stale rows.
	 */
	private ArrayList<WifiHistoryRecord> myConfiguartionList=new ArrayList<WifiHistoryRecord>();

    private WifiConfiguartionAdapter mWifiAdapter;
    private  Activity context;
	private AlertDialog dialog;
	Context cntext;
	private View dialogview;
	private ListView mConfiguartionListView;
	/**
	 * Broadcast on each row tap, before the connection is started.
	 */
	public static final String FMATACCESS_BOARDCAST_UITOUCHED = "viper.action.fmataccess.uitouched";
	public WifiConfigDialog(Context context, String title) {
		

		// The cast requires an Activity, and any other Context throws ClassCastException here; the
		// Activity supplies the layout inflater and sends the broadcasts.
		this.context = (Activity) context;
		dialogview = this.context.getLayoutInflater().inflate(
				R.layout.wificonfiguartion_list, null);

		mConfiguartionListView =(ListView)dialogview.findViewById(R.id.wificonfiguartion_listview);
		ArrayList<WifiHistoryRecord> myConfiguartion =ViperApplication.getInstance().getFnAccess().getWifiConfigList();
		// A null result from FnAccess leaves the dialog with no rows instead of failing.
		if(myConfiguartion!=null) myConfiguartionList.addAll(myConfiguartion);
		mWifiAdapter = new WifiConfiguartionAdapter(myConfiguartionList);
       
        mConfiguartionListView.setAdapter(mWifiAdapter);
        mConfiguartionListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 if (mWifiAdapter == null) return;
				Intent Intent = new Intent(FMATACCESS_BOARDCAST_UITOUCHED);
				context.sendBroadcast(Intent);  	
				// The position indexes the shared list directly, so position 0 is the entry the
				// adapter marks as recommended.
				WifiHistoryRecord wifiID = mWifiAdapter.getItem(position);
               
				
				
				
				ViperApplication.getInstance().getFnSet().connectToWifi(wifiID.ssid);
				Toast.makeText(context, ViperApplication.viperRes.getString(R.string.WifiSwitchTo,wifiID.ssid), Toast.LENGTH_LONG).show();
				dismissDialog();			
			}      	
        });
        dialog = new AlertDialog.Builder(this.context).setTitle(
				title).setView(dialogview).create();
        // Backing out or tapping outside also runs through dismissDialog, so the close broadcast
        // is sent however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog_BS) {
				
				 WifiConfigDialog.this.dismissDialog();
				 
	
			}
		});
	
	}
	public WifiConfigDialog(Context context, int tittle) {
		this(context, context.getResources().getString(tittle));
	}
	 /**
	  * Keeps the row's TextView in the row tag so recycled rows skip findViewById.
	  */
	 private class ViewHolder {
         TextView wifiname;        
     }
    public class WifiConfiguartionAdapter extends BaseAdapter {
        private ArrayList<WifiHistoryRecord> tmpSlaveList;
         
        public WifiConfiguartionAdapter(ArrayList<WifiHistoryRecord> nPCSList) {
            tmpSlaveList = nPCSList;
        }

        public int getCount() {
            return tmpSlaveList.size();
        }

        public WifiHistoryRecord getItem(int position) {
            return tmpSlaveList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
	        try{
	        ViewHolder holder ;
            if (convertView == null) {
            	 holder = new ViewHolder();
                 // Inflated against the ListView with attachToRoot false, so the row gets the
                 // parent's layout params while the ListView still adds the row itself.
                 convertView =LayoutInflater.from(WifiConfigDialog.this.context).
                      
                             inflate(R.layout.wificonfiguartion_listitem, mConfiguartionListView, false);
                 holder.wifiname = (TextView) convertView.findViewById(R.id.historyssid);
                 convertView.setTag(holder);
            }
           else {
                holder = (ViewHolder) convertView.getTag();
               
           }
            WifiHistoryRecord wifiConfig =getItem(position);
            
          
            // Only row 0 gets the recommend suffix in red; every other row shows the bare ssid in
            // the other colour. For example, ssid "home" at position 0 reads "home[" plus the
            // recommend text plus "]".
            if(position ==0){
            	holder.wifiname.setText(wifiConfig.ssid+"["+ViperApplication.viperRes.getString(R.string.HistoryWifiRecommend)+"]");
            	holder.wifiname.setTextColor(ViperApplication.viperRes.getColor(R.color.redA));
            }
                 
            else{
            	 holder.wifiname.setText(wifiConfig.ssid);
            	 holder.wifiname.setTextColor(ViperApplication.viperRes.getColor(R.color.black4));
            }
            	
    	
               
	        }catch(Exception err){
	            System.out.println("fmATaccess getView=["+err.getMessage()+"]");
	        }        
            return convertView;
        }  
    } 
    
    
    
    /**
     * Returns 0 after refreshing the rows. Returns -1 after closing the dialog when FnAccess gives
     * null or an empty list, so the caller can tell the dialog is gone.
     */
    public int updateWifiList(){
    	ArrayList<WifiHistoryRecord> myConfiguartion =ViperApplication.getInstance().getFnAccess().getWifiConfigList();

    	myConfiguartionList.clear();
    	if(myConfiguartion!=null) myConfiguartionList.addAll(myConfiguartion);
    	if(myConfiguartionList.size()==0) {
    		dismissDialog();
    		return -1;
    	}
        mWifiAdapter.notifyDataSetChanged();
        return 0;
    }

	public void dismissDialog(){
		
		// Dismissing a showing dialog fires the dismiss listener, which calls back in; by then
		// isShowing is false, so that second pass sends the close broadcast. If the dialog was
		// never shown, the broadcast goes out at once.
		if(dialog.isShowing()){
			dialog.dismiss();
			return;
		}
		Intent intent = new Intent(FnAccess.FNACCES_DIALOG_CLOSE);
		context.sendBroadcast(intent);
		System.out.println("dismiss...............");
		
	}
	public void showDialog(){	
		dialog.show();
	
	}
	public boolean isShow(){
		return dialog.isShowing();
	}
	
}
