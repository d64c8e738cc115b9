/*
 * Starts MsgService for any broadcast it gets. onReceive never checks the intent's action, so
 * registration alone decides which broadcasts do this.
 */
package com.rentarel.rentarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentarel.rentarel.service.MsgService;

public class PhoneStartReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent in = new Intent(context, MsgService.class);
        context.startService(in);

    }

}
