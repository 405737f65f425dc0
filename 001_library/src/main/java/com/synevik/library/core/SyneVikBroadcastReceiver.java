/*
 * Base receiver for the broadcasts CommandExecutor sends. It reads the status, command id and
 * payload, then passes the subclass either a Parcelable result on success or a serialized
 * Exception on error.
 */
package com.synevik.library.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public abstract class SyneVikBroadcastReceiver extends BroadcastReceiver {

    public SyneVikBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.reportDebug(intent);
        String status = intent.getStringExtra(CommandExecutor.STATUS);
        String commandId = intent.getStringExtra(CommandExecutor.COMMAND_ID);
        if (CommandExecutor.STATUS_SUCCESS.equals(status)) {
            Parcelable result = intent.getParcelableExtra(CommandExecutor.RESULT);
            onSuccess(commandId, result);
        } else if (CommandExecutor.STATUS_ERROR.equals(status)) {
            Exception result = (Exception) intent.getSerializableExtra(CommandExecutor.REASON);
            onFail(commandId, result);
        }



    }

    public abstract void onSuccess(String commandId, Parcelable result);

    public abstract void onFail(String commandId, Exception reason);
}
