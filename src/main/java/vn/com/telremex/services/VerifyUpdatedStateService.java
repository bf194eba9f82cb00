/*
 * Reports a finished update, sending the inherited UDID and transitionID in the request, and adds
 * no parsing of its own.
 */
package vn.com.telremex.services;

public class VerifyUpdatedStateService extends BaseService{

	
	
	@Override
	public void callService(String urlWeb) {
		super.callService(urlWeb);
	}
	
	@Override
	public void callService() {
		super.callService("http://api.karaoke-updates.example/v1100/checkupdate.aspx?task=FinishUpdate&&udid=" + BaseService.UDID + "&transID=" + transitionID);
	}
}
