package com.brivovex.sdk.union.iapi;

/**
 * Exposes the channel ID string.
 */
public interface IUnionSDK {
	/**
	 * getChannelId
	 * @return channelID
	 */
	public String getChannelId();
}
