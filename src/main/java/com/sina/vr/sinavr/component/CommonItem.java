/*
 * A list row for one video content item: it shows thumbnail, title, play count, date and duration,
 * and wires the like, share and play taps. setData binds the item at an index of a list; the play
 * tap sends the whole list as JSON to PlayerActivity together with that index. Liking needs a
 * logged-in user; otherwise the item is parked in LoginUtils.bean and a Weibo login is offered.
 * initVrPanoramaView moves the single shared MainActivity.glview panorama into this row's
 * container, loads the first VR image into it and routes its taps to the player; hideGlView
 * detaches it again. The remaining public methods toggle the checkbox and the like and share
 * controls.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.PlayerActivity;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.ExtensionsBean;
import com.sina.vr.sinavr.bean.ThumbnailBean;
import com.sina.vr.sinavr.bean.VRBean;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.share.DialogUtil;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.login.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 控制Item播放，GlView切换,收藏，分享功能
 *
 */
public class CommonItem extends FrameLayout {

    private ImageView img;
    private TextView title;
    private TextView count;
    private TextView time;
    private TextView videoTime;

    private RelativeLayout collect;
    private RelativeLayout share;

    private ImageView checkImg;
    private ImageView like;

    private Context context;

    /**
     * Container that receives the shared panorama view in initVrPanoramaView.
     */
    private FrameLayout rootView;

    public CommonItem(Context context) {
        super(context);
        init(context);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.base_item_layout, this);
        img = (ImageView) findViewById(R.id.imageview);
        title = (TextView) findViewById(R.id.title);
        count = (TextView) findViewById(R.id.count);
        time = (TextView) findViewById(R.id.time);
        collect = (RelativeLayout) findViewById(R.id.collect);
        share = (RelativeLayout) findViewById(R.id.share);
        checkImg = (ImageView) findViewById(R.id.check_img);
        like = (ImageView) findViewById(R.id.like);
        videoTime = (TextView) findViewById(R.id.video_time);
        rootView = (FrameLayout) findViewById(R.id.root_view);
    }

    /**
     * data.get(index) throws for an out-of-range index; a null entry or null extensions leaves
     * this row's previous text, image and listeners in place, which matters when rows are reused.
     */
    public void setData(final List<ContentBean> data, final int index) {
        final ContentBean bean = data.get(index);
        if (bean != null) {
            ExtensionsBean extensionsBean = bean.getExtensions();
            if (extensionsBean != null) {
                title.setText(bean.getTitle());
                // Play count followed by a localized suffix, for example 120 plus the count
                // string.
                count.setText(extensionsBean.getPlayCount() + getResources().getString(R.string.count));
                time.setText(bean.getFormatDate());
                videoTime.setText(extensionsBean.getVideoTime());
                ThumbnailBean thumbnailBean = bean.getThumbnail();
                // With no thumbnail, img keeps whatever image it showed before.
                if (thumbnailBean != null) {
                    Glide.with(context)
                            .load(thumbnailBean.getHostThumbnail())
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .into(img);
                }

                // The icon shows the like state at bind time; each tap reads it again, so taps
                // toggle even before the list binds the row again.
                final ContentBean contentBean = CollectCache.getInstance(context).getCollectBy_ID(bean.getId());
                if (contentBean != null) {
                    like.setImageResource(R.drawable.like_selected);
                } else {
                    like.setImageResource(R.drawable.like_normal);
                }
                collect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user who is not logged in gets no like change; the bean is stored in
                        // LoginUtils for the login flow and the login dialog appears.
                        if (!PreferenceUtils.isLoginUser(context)) {
                            LoginUtils.bean = bean;
                            showLoginDialog();
                        } else {
                            //点赞事件埋点参数

                            Map<String,String> map = new HashMap<String,String>();
                            // The page name comes from the context's toString, reduced by
                            // CommonUtils.getStrPage, and goes with the like event.
                            String page = String.valueOf(getContext());
                            page = CommonUtils.getStrPage(page);
                            ContentBean contentBean = CollectCache.getInstance(context).getCollectBy_ID(bean.getId());

                            // Not in the cache means not yet liked: save, toast, switch the icon,
                            // notify with the bean's long id, then log video_like.
                            if (contentBean == null) {
                                CommonController.getInstance().addColelct(context,bean);
                                Toast.makeText(context, R.string.add_like, Toast.LENGTH_SHORT).show();
                                like.setImageResource(R.drawable.like_selected);
                                CommonController.getInstance().doLikeNotifiChange(DataNotifier.TYPE_LIKE_CLICK, bean.getLongId());

                                map.put("video_id", bean.getId());
                                map.put("video_title", bean.getTitle());
                                EventHandler.instance.handleEvent("video_like", page, map);
                            } else {
                                // Unliking uses the cached entry's long id, id and title rather
                                // than the bound bean's.
                                CommonController.getInstance().deleteCollect(context, contentBean.getLongId());
                                Toast.makeText(context, R.string.cancel_like, Toast.LENGTH_SHORT).show();
                                like.setImageResource(R.drawable.like_normal);
                                CommonController.getInstance().doLikeNotifiChange(DataNotifier.TYPE_LIKE_CLICK, contentBean.getLongId());

                                map.put("video_id", contentBean.getId());
                                map.put("video_title", contentBean.getTitle());
                                EventHandler.instance.handleEvent("video_cancle_like", page, map);
                            }

                        }
                    }
                });
                share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().showShareDialog(context, bean);
                    }
                });
                // Tapping the thumbnail opens the player without the Wi-Fi check that the panorama
                // tap performs.
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("extra_index", index);
                        String jsonStr = JSON.toJSONString(data);
                        intent.putExtra("extra_json", jsonStr);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * tips 显示登录dialog弹框
     *
     */
    private void showLoginDialog() {
        // Confirming casts context to Activity, so this row must sit in an Activity context or the
        // tap throws ClassCastException.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setMessage(R.string.is_login);
        normalDialog.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new LoginUtils((Activity) context).weiboLogin(null);
                    }
                });
        normalDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     *
     * tips 隐藏GlView
     *
     */
    public void hideGlView() {
        // Clears every child of whichever container currently holds the shared panorama view, not
        // only the panorama itself; the cast requires that container to be a FrameLayout.
        FrameLayout parentView = (FrameLayout) MainActivity.glview.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
    }

    public void showCheckImg() {
        checkImg.setVisibility(VISIBLE);
    }

    public void hideCheckImg() {
        checkImg.setVisibility(GONE);
    }

    /**
     * true shows the checked image, false the normal checkbox.
     */
    public void selectedCheckImg(boolean selected) {
        if (selected) {
            checkImg.setImageResource(R.drawable.checked);
        } else {
            checkImg.setImageResource(R.drawable.checkbox_normal);
        }
    }

    public void hideLikeAndShare() {
        // INVISIBLE keeps the space the controls take, so the row layout does not shift.
        collect.setVisibility(INVISIBLE);
        share.setVisibility(INVISIBLE);
    }

    public void hideLike() {
        // Hides the icon itself with GONE; showLikeAndShare does not bring it back.
        like.setVisibility(GONE);
    }

    public void showLikeAndShare() {
        // Only views that hideLikeAndShare made INVISIBLE are restored; GONE views stay hidden.
        if (collect.getVisibility() == INVISIBLE) {
            collect.setVisibility(VISIBLE);
        }
        if (share.getVisibility() == INVISIBLE) {
            share.setVisibility(VISIBLE);
        }
    }

    /**
     *
     * tips 显示VrPanoramaView
     *
     * @param data   数据列表
     * @param index  ITEM索引
     */
    public void initVrPanoramaView(final List<ContentBean> data, final int index) {

        ContentBean bean = data.get(index);

        if (bean != null) {
            // One panorama view is shared by all rows, and a View can have only one parent, so it
            // is taken from its previous container before being added here.
            final VrPanoramaView glView = MainActivity.glview;
            FrameLayout parentView = (FrameLayout) glView.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }

            // A failing addView is only logged, and the method carries on configuring the view.
            try {
                rootView.addView(glView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hidden until the delayed show below; it stays hidden when there are no extensions or
            // no VR images.
            rootView.setVisibility(View.GONE);
            ExtensionsBean extensionsBean = bean.getExtensions();
            if (extensionsBean != null) {
                // The listener captures this row's list and index, so a tap on the panorama opens
                // the player at this item.
                glView.setEventListener(new ActivityEventListener(data, index));
                List<VRBean> vrImages = extensionsBean.getVrImageList();
                if (vrImages != null && !vrImages.isEmpty()) {
                    // Only the first VR image is used.
                    String url = vrImages.get(0).getSrc();
                    if (!TextUtils.isEmpty(url)) {
                        // Glide decodes the image to a Bitmap, which is loaded into the panorama
                        // with the shared MainActivity options.
                        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                glView.loadImageFromBitmap(bitmap, MainActivity.panoOptions);
                            }
                        });
                        // The container becomes visible 600 ms later whether or not the bitmap has
                        // arrived.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        }, 600);
                    } else {
                        // An empty image URL keeps the container hidden.
                        rootView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     *
     * tips GlView点击事件
     *
     */
    private class ActivityEventListener extends VrPanoramaEventListener {

        /**
         * List and index captured when the panorama was attached to this row; onClick sends them
         * to the player.
         */
        private List<ContentBean> data;
        private int index;

        public ActivityEventListener(List<ContentBean> data, int index) {
            this.data = data;
            this.index = index;
        }

        /**
         * Load success and error are ignored; visibility depends only on the delayed show.
         */
        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadError(String errorMessage) {
        }

        @Override
        public void onClick() {
            // On Wi-Fi the player opens at once; otherwise the is_play dialog asks first, its
            // confirm button repeats the same intent and cancel only closes it.
            if (CommonUtils.isWifi(context)) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("extra_index", index);
                String jsonStr = JSON.toJSONString(data);
                intent.putExtra("extra_json", jsonStr);
                context.startActivity(intent);
            } else {
                // start dialog
                final AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(context);
                normalDialog.setMessage(R.string.is_play);
                normalDialog.setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("extra_index", index);
                                String jsonStr = JSON.toJSONString(data);
                                intent.putExtra("extra_json", jsonStr);
                                context.startActivity(intent);
                            }
                        });
                normalDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                normalDialog.show();
            }
        }
    }
}
