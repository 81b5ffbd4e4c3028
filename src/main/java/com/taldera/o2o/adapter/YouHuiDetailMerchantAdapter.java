/*
 * Inflates the merchant row layout for each YouhuiitemActMerchantModel position and returns it
 * without binding any field, so each row shows the layout as it is defined.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.YouhuiitemActMerchantModel;

import java.util.List;

public class YouHuiDetailMerchantAdapter extends SDBaseAdapter<YouhuiitemActMerchantModel>
{

    public YouHuiDetailMerchantAdapter(
            List<YouhuiitemActMerchantModel> listModel, Activity activity)
    {
        super(listModel, activity);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when the list offers no view to reuse; a reused view is returned as it is.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_goods_detail_merchant, null) ;
        }
        
        return convertView;
    }
}
