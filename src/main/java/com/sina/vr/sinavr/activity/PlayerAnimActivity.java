/*
 * Shows a phone animation that loops until the page closes, which happens when the user taps the
 * button or when an orientation listener sees the device at 270 degrees. xUtils injects the
 * layout, views and click handler in onCreate, and init then starts the listener and the
 * animation. Both exits clear the animation and finish, and onDestroy disables the listener.
 */
package com.sina.vr.sinavr.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sina.vr.sinavr.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 放回贴纸的页面のAnimationヾ(●∀●)
 */
@ContentView(R.layout.activity_player_anim)
public class PlayerAnimActivity extends Activity{
    @ViewInject(R.id.already_btn)
    private ImageView alreadyBtn;
    private AlbumOrientationEventListener albumOrientationEventListener;
    /**
     * Last rounded orientation in degrees; it starts at 0, so a first reading that rounds to 0 is
     * not a change.
     */
    private int mOrientation;
    @ViewInject(R.id.phone)
    private ImageView phone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the content view is set, which x.view().inject does from @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        init();
    }

    private void init(){
        //设置横屏时候进入这个Activity来辨别是否放下了手机
        initAlbumOrientationEventListener();
        //设置手机在不断下滑的动画
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.phone_down);
        phone.startAnimation(animation);
        // onAnimationEnd starts the same animation again, so it keeps looping until clearAnimation
        // is called.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            //动画结束后重新播放
            public void onAnimationEnd(Animation animation) {
                phone.startAnimation(animation);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    //点击放回贴纸,调用的点击事件
    @Event(value = {R.id.already_btn},type = View.OnClickListener.class)
    private void onAlready(View view){
        phone.clearAnimation();
        finish();
    }

    //放回贴纸的时候调用的方法
    private void alreadyPutDown(){
        // onDestroy disables the listener again after finish, so this call only stops readings
        // sooner.
        if (albumOrientationEventListener.canDetectOrientation()){
            albumOrientationEventListener.disable();
        }
        phone.clearAnimation();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the page was left, the sensor stops with it.
        albumOrientationEventListener.disable();
    }

    //初始化屏幕方向的,并检测手机方向,检测手机是否反向
    private void initAlbumOrientationEventListener() {
        albumOrientationEventListener=new AlbumOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        // Without an orientation sensor the page can close only through the button.
        if (albumOrientationEventListener.canDetectOrientation()){
            albumOrientationEventListener.enable();
        }else{
            albumOrientationEventListener.disable();
            Log.d("Tag", "Can't Detect Orientation");
        }
    }

    //获取手机屏幕方向的监听
    private class AlbumOrientationEventListener extends
            OrientationEventListener {

        /**
         * Uses the default sensor rate; init uses the two-argument form.
         */
        public AlbumOrientationEventListener(Context context) {
            super(context);
        }

        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // ORIENTATION_UNKNOWN means no orientation can be determined, as when the device lies
            // flat; such readings are ignored.
            if (rotation==ORIENTATION_UNKNOWN){
                return;
            }
            //将角度归整为0/90/180/270
            int newOrientation = ((rotation + 45) / 90 * 90) % 360;
            // Only a change of rounded orientation counts, so holding the phone at 270 calls
            // alreadyPutDown once.
            if (newOrientation != mOrientation) {
                mOrientation = newOrientation;
                Log.d("Tag","mOrientation:"+mOrientation);
                if (mOrientation == 270){//这个手机放下的方向
                    alreadyPutDown();
                }
            }
        }
    }
}
