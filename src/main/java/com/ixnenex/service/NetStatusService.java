/*
 * Service that owns one NetworkChangeReceiver for its whole life. It registers the receiver for
 * connectivity broadcasts on create and unregisters that same instance on destroy.
 */
package com.ixnenex.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.ixnenex.receiver.NetworkChangeReceiver;

/**
 * Watches the network while it runs: NetworkChangeReceiver is registered from onCreate to
 * onDestroy, so one receiver keeps the last network type across broadcasts.
 */
public class NetStatusService extends Service {
    private NetworkChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service and cannot bind to it.
        return null;
    }
}
