package torvevan.xtended.settings.Main_Tools;

import java.util.ArrayList;

/**
 * The keys as the store's in-app billing names them: the product ids that KeysFragment asks the
 * prices of and buys (selectedKey).
 */
public class KeyIds {

	public static ArrayList<String> getKeyPackageNames() {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add("basickey");
		ids.add("professionalkey");
		ids.add("advancedkey");
		ids.add("ultimatekey");
		return ids;
	}
}
