// Stand-in for com.google.android.gms.common.api.Result, the result of a Google Play services call
// (not served by the registries here).
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
