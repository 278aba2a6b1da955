/*
 * Opens the stored URL with a VIEW intent when the view is tapped. Any Throwable, such as no app
 * being able to handle the link, is swallowed silently.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
    final OnlineKernelsFragment owner;
    final String url;

    OpenUrlClickListener(OnlineKernelsFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        try {
            owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
        } catch (Throwable e) {}
    }
}
