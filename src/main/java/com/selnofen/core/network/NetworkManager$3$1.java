package com.selnofen.core.network;

import android.os.HandlerThread;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.ILogger;

final class
NetworkManager$3$1
implements Runnable {
    private NetworkManager$3 receiver;
    private HandlerThread thread;

    NetworkManager$3$1(NetworkManager$3 owner, HandlerThread t) {
        receiver = owner;
        thread = t;
    }

    @Override
    public final void run() {
        try {
            INetworkManager manager = NetworkManager.getInstance(receiver.manager.uniqueIdentifier);
            if (manager != null) {
                manager.stop();
            }
        } catch (Throwable e) {
            ILogger logger = NetworkManager.logger;
            CaughtExceptionManager.handleException(e); // Report exception but continue executing
        }
        thread.quit();
    }
}
