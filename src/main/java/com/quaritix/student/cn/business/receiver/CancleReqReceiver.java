/*
 * Handles a broadcast carrying a list of request tags and hands each tag in turn to cancleReq on
 * the BusinessReqHelper instance. Broadcasts with any other action, or without the tag list extra,
 * do nothing.
 */
package com.quaritix.student.cn.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaritix.student.cn.business.impl.BusinessReqHelper;

import java.util.List;

public class CancleReqReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =  intent.getAction();
        // The constant comes first in equals, so a null action is simply ignored instead of
        // throwing.
        if("cancle_request_action".equals(action)){
            List<String> tags = intent.getStringArrayListExtra("cancle_net_request_tag") ;
            // getStringArrayListExtra returns null when the extra is absent, and then no tag is
            // handled.
            if(tags !=null){
                for(String tag : tags){
                    BusinessReqHelper.getInstance().cancleReq(tag);
                }
            }
        }
    }
}
