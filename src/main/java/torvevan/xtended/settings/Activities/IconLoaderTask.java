/*
 * Builds the icon grid for one icon pack. It resets IconPackHelper's shared static caches and
 * loads the pack's app filter into them. It then collects each distinct drawable name and adds
 * every one that loads to a fresh IconPickerAdapter on the selector. Finally it sends message 1 to
 * the selector's handler, where SelectorHandler attaches the adapter and shows the grid dialog.
 */
package torvevan.xtended.settings.Activities;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.IconPackHelper;

class IconLoaderTask implements Runnable {

    final int position;

    final PackClickListener owner;

    IconLoaderTask(PackClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void run() {
        String packageName = (String) this.owner.list.get(this.position);
        // The caches are static and hold the previously loaded pack, so they are cleared first;
        // only componentDrawables is checked, and the two bitmap caches are cleared along with it.
        if (!IconPackHelper.componentDrawables.isEmpty()) {
            IconPackHelper.componentDrawables.clear();
            IconPackHelper.frontBitmaps.clear();
            IconPackHelper.backBitmaps.clear();
        }
        try {
            IconPackHelper.loadAppFilter(this.owner.selector.context, packageName);
        } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
            // loading errors are ignored
        }
        // If loading failed, this map may be empty or partial, and the grid is still shown with
        // whatever icons it yields.
        Collection<String> drawables = IconPackHelper.componentDrawables.values();
        this.owner.selector.iconPickerAdapter = new IconPickerAdapter(this.owner.selector);
        // Several components can map to the same drawable name. This keeps the first occurrence
        // order and drops repeats, using a linear contains check for each name.
        ArrayList distinctList = new ArrayList();
        for (String name : drawables) {
            if (!distinctList.contains(name)) {
                distinctList.add(name);
            }
        }
        Iterator<String> i = distinctList.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Drawable thisDrawable = AppUtils.loadDrawableFromPackage(this.owner.selector.context, key, packageName);
            // Names that don't resolve in the pack are skipped. A non-bitmap drawable is drawn
            // into a bitmap first.
            if (thisDrawable != null) {
                // owner.text becomes the adapter's key, the component the choice is saved for, and
                // the drawable name doubles as the label.
                this.owner.selector.iconPickerAdapter.addIcon(this.owner.text, packageName, key,
                        new BitmapDrawable(this.owner.selector.context.getResources(), IconPackHelper.scaledBitmap(thisDrawable, 50)));
            }
        }
        // sendEmptyMessage queues the message to the handler's looper, so the dialog work runs
        // there rather than inside this run().
        this.owner.selector.handler.sendEmptyMessage(1);
    }
}
