/*
 * Receives the outcome of a location lookup, either a filled LBSLocation or an error message.
 */
package com.lanlavel.framework.lbs;

public interface LBSLocationCallBack {

	public	void	onGetLocationSuccess(LBSLocation location);
	
	public	void	onGetLocationFailure(String errorMsg);
}
