/*
 * Opens a rearrange screen on a tab long press and consumes the event.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.RearrangeMain;
import torvevan.xtended.settings.Activities.RearrangeOnline;

/**
* Tab long click listener
*/
class TabLongClickHandler implements View.OnLongClickListener {
   final PagerTabBar tabBar;

   TabLongClickHandler(PagerTabBar tabs) {
       this.tabBar = tabs;
   }

   @Override
   public boolean onLongClick(View v) {
       // Open Rearrange Activity on long click

       Intent i = new Intent(v.getContext(), RearrangeMain.class);
       // This matches the simple class name of the tab bar's context, so only a context class
       // named exactly "Online" selects RearrangeOnline.
       if (tabBar.getContext().getClass().getSimpleName().equals("Online")){
           i = new Intent(v.getContext(), RearrangeOnline.class);
       }

       // NEW_TASK is needed because the view's context may not be an Activity.
       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       v.getContext().startActivity(i);
       return true;
   }
}
