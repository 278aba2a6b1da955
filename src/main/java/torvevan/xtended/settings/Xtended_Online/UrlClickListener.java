/*
 * Opens the stored URL with an ACTION_VIEW intent when the view is clicked. A null URL does
 * nothing, and any failure to start an activity is swallowed.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener{
    final Xtended_Online_Images images;
    final String url;
    UrlClickListener(Xtended_Online_Images images, String url){
        this.images = images;
        this.url = url;
    }
    @Override
    public void onClick(View v) {
        try {
            if (url != null) {
                images.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Throwable ignored) {
        }
    }
}
