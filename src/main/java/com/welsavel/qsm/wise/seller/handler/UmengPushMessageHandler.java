/*
 * Plays a bundled new-order sound when a push arrives whose PushParam extra is JSON with pushtype
 * "32" and the user's online-order voice reminder is on, then builds the notification through the
 * Umeng default. Sound failures are logged and never block the notification; custom messages are
 * ignored.
 */
package com.welsavel.qsm.wise.seller.handler;

import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.R;

public class UmengPushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {

    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // Declared outside the try so the catch can release a player created before the failure.
        MediaPlayer mediaPlayer = null;
        try {
            LogUtil.d("UmengPushMessageHandler", msg.getExtra().toString());
            // Any exception while parsing PushParam or reading the login info lands in the catch
            // below.
            JSONObject jsonObject = JSON.parseObject(msg.getExtra().get("PushParam"));
            if (jsonObject.containsKey("pushtype") && "32".equals(jsonObject.getString("pushtype"))) {
                boolean onlineOrderVoiceReminder = UserLoginInfo.getInstances().getOnlineOrderVoiceReminder();
                if (onlineOrderVoiceReminder) {
                    mediaPlayer = MediaPlayer.create(context, R.raw.new_order_audio);
                    if (mediaPlayer != null) {
                        // The player releases itself on completion or on error, so no reference
                        // needs to be kept after start().
                        mediaPlayer.setOnCompletionListener(mp -> mp.release());
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            mp.release();
                            return true;
                        });
                        mediaPlayer.start();
                    }
                }
            }
        }
        catch (Exception e) {
            LogUtil.e("UmengPushMessageHandler", "Error playing notification sound", e);
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                }
                catch (Exception ex) {
                    LogUtil.e("UmengPushMessageHandler", "Error releasing MediaPlayer", ex);
                }
            }
        }
        // Reached on both paths, so the default notification is built whether or not the sound
        // played.
        return super.getNotification(context, msg);
    }
}
