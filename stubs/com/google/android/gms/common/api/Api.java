// Stand-in for com.google.android.gms.common.api.Api, a Google Play services API that a
// GoogleApiClient is built with (not served by the registries here).
package com.google.android.gms.common.api;

public final class Api {
}
