// Stand-in for com.google.android.gms.common.api.ResultCallback, the callback that receives a
// PendingResult's result (not served by the registries here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
