package torvevan.xtended.settings.Xtended_Online;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the images screen: empties the grid and lists the category again. The reply
 * (400) refills the grid, and any reply ends the spinner.
 */
class ImageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final Xtended_Online_Images images;

    ImageRefreshListener(Xtended_Online_Images images, SwipeRefreshLayout swipeRefresh) {
        this.images = images;
    }

    @Override
    public void onRefresh() {
        images.adapter.clearItems();
        images.loader.queryServer("&list=", images.filter, null, false);
    }
}
