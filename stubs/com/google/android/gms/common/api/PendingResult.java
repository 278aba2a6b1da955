// Stand-in for com.google.android.gms.common.api.PendingResult, the result of a Google Play
// services call that arrives later (not served by the registries here).
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {

    void setResultCallback(ResultCallback<R> callback);
}
