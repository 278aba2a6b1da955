// Stand-in for com.google.android.gms.common.api.GoogleApiClient, Google Play services' client
// (not served by the registries here). This device has no Google Play services: the client is never
// connected and never signed in. Each connect() reports, on the main thread as the real client
// does, a failed connection with ConnectionResult.SERVICE_MISSING and no resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The callbacks are never called: this client never connects. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, failedListeners);
        }
    }

    private final Handler handler;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;

    private GoogleApiClient(Context context, List<OnConnectionFailedListener> failedListeners) {
        this.handler = new Handler(context.getMainLooper());
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    public void connect() {
        if (connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
