// Stand-in for com.google.android.gms.common.api.Scope, an OAuth scope that a GoogleApiClient asks
// for (not served by the registries here).
package com.google.android.gms.common.api;

public final class Scope {
}
