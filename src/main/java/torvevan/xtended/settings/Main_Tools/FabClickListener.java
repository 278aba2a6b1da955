/*
 * Click handler installed by FabSetupRunnable. It swaps a new KeysFragment into the host
 * activity's fragment manager and records the transaction on the back stack.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.view.View;

import garvetia.KeysFragment;

class FabClickListener implements View.OnClickListener
{

    final FabSetupRunnable setup;

    FabClickListener(FabSetupRunnable handlerrunnable)
    {
        setup = handlerrunnable;
    }

    /**
     * The context held by the setup runnable must be an Activity, or the cast throws. Because the
     * transaction is added to the back stack, Back returns to the previous fragment.
     */
    public void onClick(View view)
    {
        ((Activity)setup.context).getFragmentManager()
                .beginTransaction()
                .replace(1, new KeysFragment())
                .addToBackStack(null)
                .commit();
    }
}
