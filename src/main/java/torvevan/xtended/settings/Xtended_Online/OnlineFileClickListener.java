/*
 * Opens the detail dialog for one row. It reads the row's fields from the adapter's parallel lists
 * at the captured position, then builds a view with createScrollItem from them, the icon currently
 * shown and that icon's layout size. The dialog's Download and Cancel buttons go to
 * ConfirmDownloadListener and CancelDownloadListener, which reach back through this listener.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class OnlineFileClickListener implements View.OnClickListener {
    final OnlineFileAdapter adapter;
    final FileViewHolder holder;
    /**
     * The row position at bind time; if rows shift before the click, another row's data is shown.
     */
    final int position;

    OnlineFileClickListener(OnlineFileAdapter adapter, FileViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.images.loader != null) {
        }
        ViewGroup.LayoutParams layoutParams = this.holder.icon.getLayoutParams();
        // These are layout-param sizes, so they may be the MATCH_PARENT or WRAP_CONTENT constants
        // rather than pixels.
        int iconHeight = layoutParams.height;
        int iconWidth = layoutParams.width;
        Drawable drawable = this.holder.icon.getDrawable();
        View layout = this.adapter.images.createScrollItem((String) this.adapter.images.adapter.fileNames.get(this.position), drawable, (String) this.adapter.images.adapter.displayNames.get(this.position), (String) this.adapter.images.adapter.authors.get(this.position), (String) this.adapter.images.adapter.donations.get(this.position), (String) this.adapter.images.adapter.descriptions.get(this.position), (String) this.adapter.images.adapter.fileSizes.get(this.position), iconHeight, iconWidth, this.position);
        new AlertDialog.Builder(this.adapter.images.activity).setPositiveButton(R.string.torvevan_xtended_dload, new ConfirmDownloadListener(this)).setNegativeButton(android.R.string.cancel, new CancelDownloadListener(this)).setView(layout).show();

    }
}
