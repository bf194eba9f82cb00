/*
 * Asks the server whether an update is available by sending a GET to checkupdate.aspx on the http
 * host, with the static UDID and transitionID. The raw response text is kept in updateNeeded,
 * which stays empty if the request fails.
 */
package vn.com.telremex.services;

import android.util.Log;

import java.io.InputStream;

import vn.com.telremex.utils.Utils;

public class CheckWhetheUpdateAvailableService extends BaseService {

	String updateNeeded = "";
	public String getUpdateCheck() {
		return updateNeeded;
	}
	@Override
	public void callService(String urlWeb) {
		super.callService(urlWeb);

	}

	@Override
	public void callService() {
		super.callService(URL_HOST_+"v1100/checkupdate.aspx?task=Checkupdate&udid="+UDID+"&transID="+transitionID);
	}

	@Override
	public void parseData(InputStream is) {
		super.parseData(is);
		
		updateNeeded = Utils.convertStreamToString(is);
		Log.d("check update", updateNeeded);
	}
}
