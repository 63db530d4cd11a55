package com.alvotia.yunshinet;

/**
 * Ad switches read by ModifyYunShi. This build is the GDT channel, so its ads are on.
 */
public class AdSwitchLoader {
	/**
	 * Tests set this false and restore it, so it stays non-final.
	 */
	public static boolean gdtEnabled = true;
}
