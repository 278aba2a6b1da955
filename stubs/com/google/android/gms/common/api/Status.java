// Stand-in for com.google.android.gms.common.api.Status, the status of a Google Play services call
// (not served by the registries here).
package com.google.android.gms.common.api;

public final class Status implements Result {

    @Override
    public Status getStatus() {
        return this;
    }
}
