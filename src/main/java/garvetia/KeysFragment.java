/*
 * Shows four key tiers as preference rows under a banner. Tapping a row records its product id in
 * selectedKey and opens that key's store page. As a dialog listener, it also offers an in-app
 * route: it looks up the product's description and price through Main.boundService, asks for
 * confirmation, then requests a buy intent and launches it with request code 123. onActivityResult
 * checks the returned purchase data. selectedKey must be set by a row tap before any dialog click
 * is handled.
 */
package garvetia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.KeyIds;
import torvevan.xtended.settings.Preferences.Xtended_Image_Preference;
import torvevan.xtended.settings.R;

/**
 * The Main class of the Fragment for "Keys"
 * Holds all of the main Code and Logic inside.
 */

public class KeysFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

    /**
     * Kept as fields so onPreferenceTreeClick can match taps by reference. They are null if
     * onCreate had no activity.
     */
    private Preference basicPreference, proPreference, advancedPreference, ultimatePreference;
    /**
     * Starts at 0 and becomes 1 when the confirmation dialog is shown. Once it is 1, onClick's
     * store and description branches no longer run.
     */
    private int purchaseState = 0;
    /**
     * The product id of the last tapped key row, or empty after a tap on any other row. onClick
     * uses it for the store page, the description lookup and the buy request.
     */
    private String selectedKey;

    /**
     * Returns the confirmation text for one product. It returns an empty string on any failure: a
     * RemoteException, a non-zero RESPONSE_CODE, a missing DETAILS_LIST, or no entry whose
     * productId equals itemId.
     */
    private String getPurchaseDescription(String itemId) {
        Bundle querySkus = new Bundle();
        // Details are requested for every key id at once and filtered below, so one call covers
        // any tier.
        querySkus.putStringArrayList("ITEM_ID_LIST", KeyIds.getKeyPackageNames());
        Bundle skuDetails = null;
        try {
            // The arguments are API version 3, this app's package name and the "inapp" type. A
            // RemoteException leaves skuDetails null.
            skuDetails = Main.boundService.getSkuDetails(3, getActivity().getPackageName(), "inapp", querySkus);
        } catch (RemoteException e1) {
        }

        if (skuDetails != null) {
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                if (responseList != null) {
                    for (String thisResponse : responseList) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(thisResponse);
                            // All three fields are read before the id comparison. An entry missing
                            // price or description therefore throws JSONException, is logged and
                            // is skipped, even when its id matches.
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            String description = object.getString("description");
                            // Example: itemId "basickey" with an entry {productId basickey, price
                            // P, description D} returns the confirmation text, a blank line, D, a
                            // blank line, then P.
                            if (sku.equals(itemId))
                                return getActivity().getString(R.string.torvevan_settings_keys_confirm) + "\n\n" + description + "\n\n" + price;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // An empty result makes onClick show no confirmation dialog.
        return "";
    }

    private void addBannerPreference() {

        // Gather Resource
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Activity context = getActivity();

        // Add banner image
        Xtended_Image_Preference aboutPreference2 = new Xtended_Image_Preference(context, false);
        aboutPreference2.setIcon(CompatHelper.getDrawable2(context, R.drawable.torvevan_banner_xtended));
        aboutPreference2.setOrder(-2);
        // Unlike the About screen's banner, this banner has no click listener.
        preferenceScreen.addPreference(aboutPreference2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code onClick passes to startIntentSenderForResult, and other codes
        // are ignored. INAPP_PURCHASE_DATA is read for every result but parsed only for RESULT_OK.
        if (requestCode == 123) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (resultCode == Activity.RESULT_OK) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(purchaseData);
                    String developerPayload = jo.getString("developerPayload");

                    // Compares the returned payload with the same literal passed to getBuyIntent.
                    // A match shows a short toast. A mismatch shows nothing, and a JSON error is
                    // only logged.
                    if (developerPayload.equals("bGoa+V7g/yqDXvKsshiaiolo4uQZbPiQJo4pf9RzJ")) {
                        Toast.makeText(getActivity(), "YAY", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In state 0, button 0 opens the store page for selectedKey. Button 1 fetches the description
     * and, if one is found, shows the confirmation dialog and moves to state 1. In state 1, only
     * the positive button starts the purchase. Every click ends by dismissing the dialog that was
     * clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (purchaseState == 0) {
            switch (which) {
                case 0:
                    // Each of the four strings maps to one store page. A selectedKey matching none
                    // of them, such as the empty string, opens nothing. selectedKey must be
                    // non-null here, which holds after any row tap.
                    if (selectedKey.equals("professionalkey")) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.pro"));
                        startActivity(marketIntent);
                    }

                    if (selectedKey.equals("basickey")) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.basic"));
                        startActivity(marketIntent);
                    }

                    if (selectedKey.equals("advancedkey")) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.advanced"));
                        startActivity(marketIntent);
                    }

                    if (selectedKey.equals("ultimatekey")) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.ultimate"));
                        startActivity(marketIntent);
                    }
                    break;

                case 1:
                    String description = getPurchaseDescription(selectedKey);
                    if (!description.isEmpty()) {
                        // The state changes before the check below runs. That check needs
                        // BUTTON_POSITIVE, which is -1, while which is 1 here, so no purchase
                        // starts on this same click.
                        purchaseState = 1;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setTitle(R.string.torvevan_settings_keys_inapp).setMessage(description)
                                .setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this)
                                .show();
                    }
                    break;
            }
        }

        if (purchaseState == 1) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    // Requests a buy intent for selectedKey with the payload that onActivityResult
                    // compares later.
                    Bundle iab = Main.boundService.getBuyIntent(3, getActivity().getPackageName(), selectedKey,
                            "inapp", "bGoa+V7g/yqDXvKsshiaiolo4uQZbPiQJo4pf9RzJ");
                    PendingIntent pendingIntent = iab.getParcelable("BUY_INTENT");
                    // Launched through the activity with request code 123, an empty fill-in intent
                    // and zero flags. A RemoteException or SendIntentException is swallowed, and
                    // the dialog still closes.
                    getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 123, new Intent(), 0, 0, 0);
                } catch (RemoteException | IntentSender.SendIntentException e) {
                }
            }
        }
        // Dismissal runs in every state and for every button.
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Gather Resources
        Activity context = getActivity();
        super.onCreate(savedInstanceState);

        // No rows are built when no activity is attached yet.
        if (context != null) {

            // Menu
            setHasOptionsMenu(true);

            // Load Preferences
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));

            // Banner
            addBannerPreference();

            // Basic Key
            basicPreference = new Preference(context);
            basicPreference.setTitle(R.string.torvevan_settings_keys_basic);
            basicPreference.setSummary(R.string.torvevan_settings_keys_basic_summary);
            basicPreference.setIcon(R.drawable.torvevan_settings_keys_basic);
            getPreferenceScreen().addPreference(basicPreference);

            // Pro Key
            proPreference = new Preference(context);
            proPreference.setTitle(R.string.torvevan_settings_keys_pro);
            proPreference.setSummary(R.string.torvevan_settings_keys_pro_summary);
            proPreference.setIcon(R.drawable.torvevan_settings_keys_pro);
            getPreferenceScreen().addPreference(proPreference);

            // Advanced Key
            advancedPreference = new Preference(context);
            advancedPreference.setTitle(R.string.torvevan_settings_keys_advanced);
            advancedPreference.setSummary(R.string.torvevan_settings_keys_advanced_summary);
            advancedPreference.setIcon(R.drawable.torvevan_settings_keys_advanced);
            getPreferenceScreen().addPreference(advancedPreference);

            // Ultimate Key
            ultimatePreference = new Preference(context);
            ultimatePreference.setTitle(R.string.torvevan_settings_keys_ultimate);
            ultimatePreference.setSummary(R.string.torvevan_settings_keys_ultimate_summary);
            ultimatePreference.setIcon(R.drawable.torvevan_settings_keys_ultimate);
            getPreferenceScreen().addPreference(ultimatePreference);
        }
    }

    /**
     * Each key row sets selectedKey, opens its store page immediately and returns true. Any other
     * row leaves selectedKey empty, goes to the default handling and returns false.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Prepare Returns
        boolean returnValue = false;

        // Store current reference
        selectedKey = "";

        // Actions
        if (preference == basicPreference) {
            selectedKey = "basickey";
            returnValue = true;
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.basic"));
            startActivity(marketIntent);

        } else if (preference == proPreference) {
            selectedKey = "professionalkey";
            returnValue = true;
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.pro"));
            startActivity(marketIntent);

        } else if (preference == advancedPreference) {
            selectedKey = "advancedkey";
            returnValue = true;
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.advanced"));
            startActivity(marketIntent);

        } else if (preference == ultimatePreference) {
            selectedKey = "ultimatekey";
            returnValue = true;
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=exampledev.xtended.key.ultimate"));
            startActivity(marketIntent);
        } else {
            // Default
            super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return returnValue;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Clears inherited items and hides the secondary floating button so it does not show over
        // this screen. A null button is skipped.
        menu.clear();

        // Secondary floating button
        FloatingActionButton fab = Main.getSecondaryFab();
        if (fab != null) {
            fab.hide();
        }

        // Super
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_keys_ultimate);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_keys);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
