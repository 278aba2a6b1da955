/*
 * Click handler that ends the RearrangeMain activity by calling finish(), writing no preferences
 * itself.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class MainCancelListener implements View.OnClickListener {
    final RearrangeMain activity;

    MainCancelListener(RearrangeMain RearrangeMain) {
        this.activity = RearrangeMain;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
