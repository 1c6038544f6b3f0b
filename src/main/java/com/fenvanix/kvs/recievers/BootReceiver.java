/*
 * On any broadcast it receives, starts NotificationHandler twice, once for notifications and once
 * for birthdays, telling the two apart by the key-type extra.
 */
package com.fenvanix.kvs.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvanix.kvs.worker.NotificationHandler;

/**Receiver that starts the notification service for notifications and for birthdays
 *
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle=new Bundle();
        bundle.putString(NotificationHandler.KEY_TYPE,NotificationHandler.VAL_REGISTER_NOTIF);
        Intent intentNotfication = new Intent(context,
                NotificationHandler.class).putExtras(bundle);
        context.startService(intentNotfication);

        // The first intent already holds a copy of the bundle's entries from putExtras, so
        // overwriting key-type here changes only the second service start.
        bundle.putString(NotificationHandler.KEY_TYPE,NotificationHandler.VAL_REGISTER_BIRTHDAY);
        context.startService(new Intent(context,
                NotificationHandler.class).putExtras(bundle));
	}

}
