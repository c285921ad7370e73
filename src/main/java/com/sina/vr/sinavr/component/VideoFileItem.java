/*
 * Row view for one local video in a list. setData reads the item at the given position, shows its
 * name, formatted size and duration, and loads a thumbnail. Tapping the content area starts
 * PlayerActivity with the whole list serialized to JSON and the position as the start index.
 * Tapping the delete area asks for confirmation and then broadcasts a delete of that position
 * through LocalVideoController's DataNotifiers; this view itself deletes nothing.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.PlayerActivity;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.controller.LocalVideoController;
import com.sina.vr.sinavr.video.VideoImageLoader;
import com.sina.vr.sinavr.video.VideoItem;

import java.text.DecimalFormat;
import java.util.List;

public class VideoFileItem extends LinearLayout {

    private ImageView img;
    private TextView tvTime;
    private TextView tvSize;
    private TextView name;
    private RelativeLayout delete;

    private Context context;
    private LinearLayout content;

    public VideoFileItem(Context context) {
        super(context);
        init(context);
    }

    public VideoFileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public VideoFileItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.videofile_item_layout, this);
        img = (ImageView) findViewById(R.id.video_img);
        tvTime = (TextView) findViewById(R.id.video_time);
        tvSize = (TextView) findViewById(R.id.video_size);
        name = (TextView) findViewById(R.id.video_name);
        delete = (RelativeLayout) findViewById(R.id.delete);
        content = (LinearLayout) findViewById(R.id.content);
    }

    public void setData(final List<VideoItem> datas, final int position) {
        if (datas != null) {
            VideoItem video = datas.get(position);
            name.setText(video.name);
            // size and time are strings that must hold whole numbers; anything else makes
            // parseLong throw NumberFormatException.
            long size = Long.parseLong(video.size);
            tvSize.setText(getDataSize(size));

            long time = Long.parseLong(video.time);
            // time is in milliseconds; for example "125000" becomes 125 seconds, which getStrTime
            // shows as 02:05.
            time = time / 1000;
            tvTime.setText(getStrTime((int) time));

            // With no stored thumbnail, VideoImageLoader loads the image from the video path.
            // Otherwise Glide loads the thumbnail with default_img as its placeholder and error
            // image.
            if (TextUtils.isEmpty(video.thumbnailPath)) {
                VideoImageLoader.getInstance().loadImage(video.videoPath, img);
            } else {
                Glide.with(context).load(video.thumbnailPath).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(img);
            }

            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("extra_index", position);
                    // The full list is passed, not just this item, so the player receives every
                    // video and starts at extra_index.
                    String jsonStr = JSON.toJSONString(datas);
                    intent.putExtra("extra_local_video", jsonStr);
                    context.startActivity(intent);
                }
            });

        }
    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setMessage(R.string.is_delete);
        normalDialog.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position goes out as the long id with TYPE_DELETE_VIDEO, so
                        // observers receive a list index, not a media id.
                        LocalVideoController.getInstance().deleteData(DataNotifier.TYPE_DELETE_VIDEO, position);
                    }
                });
        // The cancel button has an empty handler, so the dialog just closes.
        normalDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }


    /**
     * Formats seconds as minutes:seconds, padding each part to two digits. Minutes are not capped
     * at 59 and no hours field is added: 125 gives 02:05, 6000 gives 100:00 and 0 gives 00:00.
     */
    private String getStrTime(int time) {
        int mm = time / 60;
        int ss = time - mm * 60;
        String strMM = "00";
        String strSS = "00";
        if (mm > 0) {
            strMM = String.valueOf(mm);
        }

        if (ss > 0) {
            strSS = String.valueOf(ss);
        }

        if (strMM.length() == 1) {
            strMM = "0" + strMM;
        }

        if (strSS.length() == 1) {
            strSS = "0" + strSS;
        }

        return strMM + ":" + strSS;
    }

    /**
     * 转换文件大小
     */
    public static String getDataSize(long fileS) {
        // The pattern always prints two decimals; for example 1536 bytes is 1.5 KB and prints as
        // 1.50KB.
        DecimalFormat df = new DecimalFormat("####.00");
        String fileSizeString = "";
        // The thresholds are 2^10, 2^20, 2^30 and 2^40. A value under 1024 prints as whole bytes
        // with no space, such as 500bytes, and a value of 2^40 or more gives "size: error" instead
        // of a figure.
        if (fileS < 1024) {
            fileSizeString = fileS + "bytes";
        } else if (fileS < 1048576) {
            float fSize = ((float) fileS) / 1024;
            fileSizeString = df.format(fSize) + "KB";
        } else if (fileS < 1073741824) {
            float fSize = ((float) fileS) / 1024 / 1024;
            fileSizeString = df.format(fSize) + "MB";
        } else if (fileS < 1099511627776L) {
            float fSize = ((float) fileS) / 1024 / 1024 / 1024;
            fileSizeString = df.format(fSize) + "GB";
        } else {
            fileSizeString = "size: error";
        }
        return fileSizeString;
    }
}
