// Stand-in for Google's Plus API in Google Play services (com.google.android.gms.plus.Plus: Plus.API,
// the plus.login and plus.me scopes, Plus.PeopleApi and Plus.AccountApi), under the name the code
// uses; not served by the registries here. Sign-in is not served: the GoogleApiClient stand-in never
// connects, and a call on a client that is not connected throws IllegalStateException, as Google's
// does.
package garvetia;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;

public final class PlusApis {

    public static final Api API = new Api();
    public static final Scope BASE_SCOPE = new Scope();
    public static final Scope EXTRA_SCOPE = new Scope();
    public static final People PEOPLE = new People();
    public static final Account ACCOUNT = new Account();

    private PlusApis() {
    }

    /** Plus.PeopleApi: loading people, "me" being the signed-in person. */
    public static final class People {

        public PendingResult<Result> load(GoogleApiClient client, String personId) {
            throw notConnected();
        }
    }

    /** Plus.AccountApi: the signed-in account. */
    public static final class Account {

        public void clearAccount(GoogleApiClient client) {
            throw notConnected();
        }

        public PendingResult<Result> revokeAccess(GoogleApiClient client) {
            throw notConnected();
        }
    }

    private static IllegalStateException notConnected() {
        // The stand-in client is never connected, so every call meets this.
        return new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
