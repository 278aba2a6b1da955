/*
 * View click handler that opens its stored URL with an ACTION_VIEW intent started from the
 * fragment. Any failure, such as no app being able to handle the link, is caught and dropped.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener2 implements View.OnClickListener {

    final RecoveryPreferenceFragment fragment;
    final String url;

    UrlClickListener2(RecoveryPreferenceFragment fragment, String url) {

        this.fragment = fragment;
        this.url = url;

    }

    @Override
    public void onClick(View view) {

        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Throwable e) {}

    }

}
