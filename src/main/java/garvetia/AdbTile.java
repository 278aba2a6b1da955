/*
 * Toggles ADB over the network from a quick-settings tile. performAction reads the current state
 * from the service.adb.tcp.port system property, then either sets port 5555 or sets it to -1;
 * enabling needs Wi-Fi to be enabled and not disconnected. After each port change, sys.usb.config
 * is written as none and then as adb, and on success the tile state is set to match. Toasts report
 * each outcome, including the device's Wi-Fi address and port when enabling works.
 */
package garvetia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.widget.Toast;

import torvevan.xtended.settings.R;

public class AdbTile extends BaseTile {

	public AdbTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_adb);
	}
	

	/**
	 * Returns false only when the property read yields null; any other value, including -1, gives
	 * true, so computeState still has to compare the port itself.
	 */
	private boolean getStateMap(){	
		if(SystemProperties.get("service.adb.tcp.port") == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Enables network ADB. If the Wi-Fi network info is in the DISCONNECTED state, a toast is
	 * shown and false is returned without touching any property. Any exception while setting
	 * properties disables the tile and returns false.
	 */
	private boolean initColours(){
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.getDetailedState().equals(NetworkInfo.DetailedState.DISCONNECTED)) {
			Toast.makeText(context, loadString(R.string.torvevan_settings_statusbar_listqs_adb_noconnectwifi), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try{
				SystemProperties.set("service.adb.tcp.port", "5555");
				// The USB config is written as none and then as adb after the port is set, so the
				// adb config is applied again with the new port already in place; the order of
				// these three writes matters.
				SystemProperties.set("sys.usb.config", "none");
				SystemProperties.set("sys.usb.config", "adb");
				Toast.makeText(context , loadString(R.string.torvevan_settings_statusbar_listqs_adb_connect) + " " + getWifiIpAddress() + ":5555" , Toast.LENGTH_SHORT).show();
				return true;

			}catch (Exception e) {
				setState(TileState.DISABLED);
				return false;

			}
		}
	}
	
	private boolean loadColours(){
		try{
			// -1 reads as disabled in computeState, since only 5555 counts as enabled.
			SystemProperties.set("service.adb.tcp.port", "-1");
			SystemProperties.set("sys.usb.config", "none");
			SystemProperties.set("sys.usb.config", "adb");
			return true;
		}catch (Exception e) {
			setState(TileState.DISABLED);
			return false;
		}
	}

	/**
	 * The address int from WifiInfo holds the first octet in its low byte, so bytes are read from
	 * low to high. For example, 0x0101A8C0 gives 192.168.1.1.
	 */
	private String getWifiIpAddress(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}	
		
	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_adb_on
				: R.drawable.torvevan_settings_statusbar_listqs_adb_off;
	}

	@Override
	protected TileState computeState() {
		if(!getStateMap()){
			return TileState.DISABLED;	
		}else{
			// Only the exact string 5555 counts as enabled; any other port reads as disabled.
			if(SystemProperties.get("service.adb.tcp.port").equals("5555")){
				return TileState.ENABLED;
			}else{
				return TileState.DISABLED;
			}
		}

	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_adb_light;
	}

	@Override
	protected void performAction() {
		boolean enabled = (computeState() == TileState.ENABLED);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(enabled){
			// The state changes only when disabling succeeds; on failure loadColours has already
			// set DISABLED.
			if(loadColours()){
				setState(TileState.DISABLED);
			}
		}else{
			// Enabling is only tried when Wi-Fi is on; otherwise a toast is shown and the tile
			// stays disabled. The panel is collapsed first so the address toast is not hidden
			// behind it.
			if(wifi.isWifiEnabled()){
				collapsePanels();
				if(initColours()){
					setState(TileState.ENABLED);
				}
			}else{
				Toast.makeText(context , loadString(R.string.torvevan_settings_statusbar_listqs_adb_disabled) , Toast.LENGTH_SHORT).show();
				setState(TileState.DISABLED);		
			}	
		}

		
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
