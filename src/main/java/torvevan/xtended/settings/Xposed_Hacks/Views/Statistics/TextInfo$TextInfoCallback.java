/*
 * Receives a provider's text, icon resource id and visibility changes.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

public interface TextInfo$TextInfoCallback {
	public void onText(String text);

	public void onIcon(int id);
	
	public void setVisibility(int visible);
}
