/*
 * Hosts the VR video player. On creation it registers a like notifier, binds a background service
 * and reads the launching intent, which may carry an online list as JSON, a local video list, or a
 * single scheme video id with its title. Each source becomes a JSON array whose first element
 * holds the start index and whose remaining elements are title/url pairs, and the array is passed
 * to the "Main" object through SetPlayLists. The public methods act on the shared index and data
 * list, and the service receives the current video id once connected and again on each playEvent.
 * onDestroy undoes both the registration and the binding.
 */
package com.sina.vr.sinavr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.controller.DataNotifierImpl;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.service.UnityService;
import com.sina.vr.sinavr.share.DialogUtil;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.login.LoginUtils;
import com.sina.vr.sinavr.video.VideoItem;
import com.umeng.socialize.UMShareAPI;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放入口
 */
public class PlayerActivity extends UnityPlayerActivity{

    private Intent intent;
    /**
     * Starts at -1; initData overwrites it with EXTRA_INDEX (0 when absent) and setPlayIndex
     * changes it later. It picks the entry in data and is sent as the start position in each play
     * list.
     */
    private int index=-1;
    //视频列表
    private List<ContentBean> data;
    /**
     * True only between onServiceConnected and onServiceDisconnected; sendMessage sends nothing
     * while it is false.
     */
    private boolean isConn;
    private Messenger mServer;
    private Context context=this;
    /**
     * currentId is set only for the online source and is what the service receives on connection;
     * page is the screen name passed with play events.
     */
    private String currentId,page="PlayerActivity";
    public static final String EXTRA_SCHEME_VID = "extra_scheme_vid";
    public static final String EXTRA_SCHEME_TITLE = "extra_scheme_title";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_JSON = "extra_json";
    /**
     * Bundle key under which sendMessage puts the video id for the service.
     */
    private String EXTRA_CURRENTID="currentId";
    public static final String EXTRA_LOCAL_VIDEO = "extra_local_video";
    /**
     * Reuses the service's own message code so the service can recognise the request.
     */
    private static final int GET_RESULT = UnityService.GET_RESULT;
    private LikeNotifier likeNotifier;
    /**
     * Holds the title of the starting video; each of the three sources sets it.
     */
    private String textTitle;
    /**
     * bindService returns at once and the connection callback arrives later on the main thread, so
     * currentId set in initData is already in place when onServiceConnected sends it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        bindServiceInvoked();
        initData();
    }


    private void init() {
        likeNotifier=new LikeNotifier();
        CommonController.getInstance().addDataNotifier(likeNotifier);
    }

    //获得数据
    private void initData() {
        intent = getIntent();
        //在线视频
        index = intent.getIntExtra(EXTRA_INDEX,0);
        String json = intent.getStringExtra(EXTRA_JSON);
        if (!TextUtils.isEmpty(json)) {
            //在线视频
            data = JSON.parseArray(json,ContentBean.class);
            if (data != null) {
                // The entry at index is the one reported as played: it is added to watch history,
                // its play count is updated and a "video_play" event with its id and title is
                // sent.
                ContentBean bean = data.get(index);
                CommonController.getInstance().addWatchHistory(this, bean);
                CommonController.getInstance().doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT, bean.getId());
                Map<String, String> map = new HashMap<>();
                map.put("video_id", bean.getId());
                map.put("video_title", bean.getTitle());
                EventHandler.instance.handleEvent("video_play", page, map);
                currentId=bean.getId();
                // Runs only after data has been parsed successfully.
                initUnityPlayer();
            }
        }
        //本地视频
        String localVideo = intent.getStringExtra(EXTRA_LOCAL_VIDEO);
        // The three sources are checked independently; an intent carrying more than one sends one
        // SetPlayLists per source, in this order.
        if (!TextUtils.isEmpty(localVideo)) {
            List<VideoItem> videos = JSON.parseArray(localVideo,VideoItem.class);
            initLocalVideo(videos);
        }
        //scheme视频
        String vid = intent.getStringExtra(EXTRA_SCHEME_VID);
        String title=intent.getStringExtra(EXTRA_SCHEME_TITLE);
        // Both the id and the title are required; the url is built from the id.
        if (!TextUtils.isEmpty(vid)&&!TextUtils.isEmpty(title)){
            textTitle=title;
            String url="http://videos.example/"+vid;
            // A single entry always starts at 0, for example
            // [{"index":0},{"title":title,"url":url}].
            JSONArray arr=new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                obj.put("index", 0);
                arr.put(obj);
                obj=new JSONObject();
                obj.put("title", title);
                obj.put("url", url);
                arr.put(obj);
            }catch (Exception e){
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage("Main","SetPlayLists",arr.toString());
        }
    }

    /**
     * 绑定后台服务
     */
    private void bindServiceInvoked() {
        Intent intent = new Intent(this, UnityService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // unbindService in onDestroy.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * 向后台服务发送当前视频id
     */
    private void sendMessage(String currentId) {
        // When not yet connected the id is not queued; onServiceConnected later sends currentId
        // instead.
        Message msgFromClient=Message.obtain(null,GET_RESULT);
        Bundle bundle=new Bundle();
        bundle.putString(EXTRA_CURRENTID,currentId);
        msgFromClient.setData(bundle);
        if (isConn) {
            try {
                mServer.send(msgFromClient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务连接
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wrapping the binder in a Messenger lets Message objects reach the service's handler.
            mServer = new Messenger(service);
            isConn = true;
            sendMessage(currentId);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so sendMessage stops sending until the service connects again.
            mServer = null;
            isConn = false;
        }
    };

    /**
     * Unity数据传递在线视频数据
     */
    private void initUnityPlayer(){
        // Example: index 1 with beans A and B gives
        // [{"index":1},{"title":"A","url":srcA},{"title":"B","url":srcB}].
        if (data!=null){
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("index", index);
                arr.put(obj);
                for (int x = 0; x < data.size(); x++) {
                    ContentBean model = data.get(x);
                    JSONObject json = new JSONObject();
                    json.put("title", model.getTitle());
                    // Only the first source of each entry is used. An exception stops the loop,
                    // but the entries already added are still sent.
                    json.put("url", model.getExtensions().getVideoList().get(0).getSrc());
                    arr.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String list=arr.toString();
            textTitle=data.get(index).getTitle();
            UnityPlayer.UnitySendMessage("Main", "SetPlayLists", list);
        }
    }

    /**
     * Unity数据传递本地数据
     */
    private void initLocalVideo(List<VideoItem> videos){
        // textTitle is set only when the loop reaches x == index, so an index outside the list
        // leaves it unchanged.
        if (videos!=null){
            JSONArray arr=new JSONArray();
            JSONObject obj=new JSONObject();
            try {
                obj.put("index",index);
                arr.put(obj);
                for (int x=0;x<videos.size();x++){
                    VideoItem video=videos.get(x);
                    JSONObject json=new JSONObject();
                    json.put("title",video.name);
                    json.put("url",video.videoPath);
                    arr.put(json);
                    if (index==x){
                        textTitle=video.name;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage("Main","SetPlayLists",arr.toString());
        }
    }



    /*back键点击*/
    private void backClick(){
        // mUnityPlayer is inherited from UnityPlayerActivity; quit shuts down the embedded player.
        mUnityPlayer.quit();
    }

    /*目录选择*/
    public void setPlayIndex(String indexStr){
        // "3" sets index to 3; a string that is not a number leaves the previous index unchanged.
        try {
            index=Integer.parseInt(indexStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*分享*/
    public void share(){
        // data is only set for the online source; local and scheme videos have nothing to share.
        if (data == null) {
            return;
        }
        // The share dialog gets the bean currently selected by index.
        ContentBean bean=data.get(index);
        DialogUtil.getInstance().showShareDialog(this,bean);
    }

    /*添加喜欢与取消喜欢*/
    public void collect(){
        if (data == null) {
            return;
        }
        ContentBean bean = data.get(index);
        // Users who are not logged in get the bean stored in LoginUtils.bean, a toast and the login
        // dialog; the login then adds the bean to the collection.
        if (!PreferenceUtils.isLoginUser(context)) {
            LoginUtils.bean = bean;
            Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();
            showLoginDialog();
        } else {
            // The local collect cache is looked up by string id: no match means not yet collected,
            // so it is added and the like icon turns red; a match is deleted by its long id and
            // the icon turns gray.
            ContentBean contentBean = CollectCache.getInstance(this).getCollectBy_ID(bean.getId());
            if (contentBean == null) {
                CommonController.getInstance().addColelct(context, bean);
                UnityPlayer.UnitySendMessage("NormalMainPanel","LikeImageColorRed","");
                Toast.makeText(context, R.string.add_like, Toast.LENGTH_SHORT).show();
            } else {
                CommonController.getInstance().deleteCollect(context, contentBean.getLongId());
                UnityPlayer.UnitySendMessage("NormalMainPanel","LikeImageColorGray","");
                Toast.makeText(context, R.string.cancel_like, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*判断是否收藏*/
    public void isCollect(){
        if (data == null) {
            return;
        }
        ContentBean bean = data.get(index);
        // Only sets the like icon to match the cache; nothing is changed.
        ContentBean contentBean = CollectCache.getInstance(this).getCollectBy_ID(bean.getId());
        if (contentBean != null) {
            UnityPlayer.UnitySendMessage("NormalMainPanel","LikeImageColorRed","");
        }else {
            UnityPlayer.UnitySendMessage("NormalMainPanel","LikeImageColorGray","");
        }
    }
    
    /*开始播放 上报服务器该数据*/
    public void playEvent(){
        // Only the online source has data; the -1 check covers an index that was never assigned.
        if (data!=null&&index!=-1&&!data.isEmpty()){
            // Same reporting as initData for the selected entry, plus sending its id to the bound
            // service.
            ContentBean bean = data.get(index);
            CommonController.getInstance().addWatchHistory(this, bean);
            CommonController.getInstance().doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT, bean.getId());
            Map<String, String> map = new HashMap<>();
            map.put("video_id", bean.getId());
            map.put("video_title", bean.getTitle());
            EventHandler.instance.handleEvent("video_play", page, map);
            sendMessage(bean.getId());
        }
    }

    /*显示登录dialog*/
    private void showLoginDialog() {
        // The positive button starts login with this activity; the negative button only closes the
        // dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setMessage(R.string.is_login);
        normalDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // context holds this activity, so the cast always succeeds.
                new LoginUtils((Activity) context).weiboLogin(null);
            }
        });
        normalDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share library so share flows opened from share() can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Formats seconds as mm:ss: 125 gives minute 2 and second 5, hence "02:05"; minutes are not
     * capped, so 6000 gives "100:00", and -5 gives "00:00" because neither part is above zero.
     */
    private String getStrTime(int totalSeconds){
        int minute = totalSeconds / 60;
        int second = totalSeconds - minute * 60;
        String str_minute="00";String str_second="00";
        if(minute>0){
            str_minute=String.valueOf(minute);
        }
        if(second>0){
            str_second=String.valueOf(second);
        }
        if(str_minute.length()==1)
            str_minute="0"+str_minute;
        if(str_second.length()==1)
            str_second="0"+str_second;
        return str_minute+":"+str_second;
    }

    /**
     * Removing the notifier stops the controller calling into this destroyed activity;
     * unbindService pairs with the bindService in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        CommonController.getInstance().removeDataNotifier(likeNotifier);
        unbindService(conn);
    }

    /**
     * Ignores type and ids: on every notification it looks up the current bean in the collect
     * cache and, if present, calls addColelct for it, turns the like icon red and shows the added
     * toast.
     */
    class LikeNotifier extends DataNotifierImpl {
        @Override
        public void changeData(int type, long ids) {
            ContentBean bean = data.get(index);
            ContentBean contentBean = CollectCache.getInstance(context).getCollectBy_ID(bean.getId());
            if (contentBean != null) {
                CommonController.getInstance().addColelct(context, bean);
                UnityPlayer.UnitySendMessage("NormalMainPanel","LikeImageColorRed","");
                Toast.makeText(context, R.string.add_like, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
