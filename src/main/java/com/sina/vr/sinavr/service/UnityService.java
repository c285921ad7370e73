/*
 * Lets a bound client ask for a watch-count update: the Messenger's handler takes each GET_RESULT
 * message, reads the content id it carries and passes it to CommonController, while other message
 * codes are ignored.
 */
package com.sina.vr.sinavr.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.DataNotifier;

public class UnityService extends Service{
    private  final String EXTRA_CURRENTID = "currentId";
    public static final int GET_RESULT = 0x110;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service by sending Messages to this Messenger's binder.
        return mMessenger.getBinder();
    }

    private Messenger mMessenger = new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_RESULT:
                    // A missing currentId key gives null, which is passed on unchanged.
                    String currenId = msg.getData().getString(EXTRA_CURRENTID);
                    CommonController.getInstance().doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT,currenId);
                    break;
            }
        }
    });
}
