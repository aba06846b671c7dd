/*
 * Receives vivo push callbacks and only logs them: the registration id, the pass-through message
 * text and the clicked notification. The two message callbacks run the base receiver's handling
 * first, while onReceiveRegId does not call super.
 */
package com.pririfen;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.i("cxx", " onReceiveRegId= "+regId );
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
        Log.i("cxx", " onTransmissionMessage= "+unvarnishedMessage.getMessage() );
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
        Log.i("cxx", " onTransmissionMessage= "+upsNotificationMessage.toString() );

    }

}
