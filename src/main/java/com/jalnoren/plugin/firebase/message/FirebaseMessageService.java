/*
 * Receives Firebase Cloud Messaging callbacks. For each incoming message, the title and content
 * values from its data are saved to key-value storage as the last push. A new token is submitted
 * through SharjahAssistHelper and then persisted with its type value. Storage writes are posted
 * through KidsThreadUtil.executeMmkvSet instead of running in the callback itself.
 */
package com.jalnoren.plugin.firebase.message;

import androidx.annotation.NonNull;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralbetec.android.analysis.helper.SharjahAssistHelper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        KidsLogUtil.d(KidsLogTag.Push, "【onDeletedMessages】");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The copy is taken into a HashMap before logging and before the values below are read.
        Map<String, String> data = new HashMap<>(remoteMessage.getData());
        String from = remoteMessage.getFrom();
        KidsLogUtil.d(KidsLogTag.Push, "【onMessageReceived】Message > from = %s", from);
        KidsLogUtil.d(KidsLogTag.Push, "【onMessageReceived】Message > data = %s", data);
        // A missing key yields null, which is stored as "". Each message therefore overwrites both
        // last-push entries, even when it lacks one of them.
        String title = data.get("title");
        String content = data.get("content");
        KidsThreadUtil.executeMmkvSet(() -> {
            //保存
            KidsSpUtil.set(SpKey.LastPushTitle, title == null ? "" : title);
            KidsSpUtil.set(SpKey.LastPushContent, content == null ? "" : content);
        }, "saveMessage");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is submitted before it is stored locally. The same 1000 value is saved below
        // as FcmTokenType.
        SharjahAssistHelper.submitToken(token, 1000);
        KidsLogUtil.d(KidsLogTag.Push, "【token】" + token);

        KidsThreadUtil.executeMmkvSet(() -> {
            KidsSpUtil.set(SpKey.FcmToken, token);
            KidsSpUtil.set(SpKey.FcmTokenType, Integer.valueOf(1000));
        }, "setFcmToken");
    }

}
