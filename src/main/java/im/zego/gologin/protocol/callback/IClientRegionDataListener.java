/*
 * Callback that delivers loaded ClientRegionData together with an integer error code.
 */
package im.zego.gologin.protocol.callback;

import im.zego.gologin.bean.ClientRegionData;

public interface IClientRegionDataListener<T> {
	void onClientRegionDataLoaded(int errorCode, ClientRegionData data);
}
