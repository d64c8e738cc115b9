package com.rentarel.rentarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MsgService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
