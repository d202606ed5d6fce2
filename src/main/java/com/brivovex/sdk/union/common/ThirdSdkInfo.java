/*
 * Holds static state for one third-party integration: an on/off flag, a price-conversion rule and
 * an init call that runs only when the flag is on.
 */
package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.UnionSDK;

import java.util.Iterator;

import org.json.JSONObject;

public class ThirdSdkInfo {


	public static class TTinfo {
		private static boolean ttUp = false;
		private static JSONObject calculateRule;
		
		public static boolean isTtUp() {
			return ttUp;
		}
		public static void setTT(boolean up) {
			ttUp = up;
		}
		/**
		 * Takes the first key, in iteration order, whose "start-end" range holds money (start
		 * inclusive, end exclusive). A rate below 1 scales the price and any other rate replaces
		 * it: for example {"0-6":"0.5"} turns 4 into 2.0, and {"6-30":"6"} turns 10 into 6.0. With
		 * no rule or no matching range, money is returned unchanged.
		 */
		public static float calculateMoney(float money) {
			float newPrice = money;
			if (calculateRule!=null) {
				Iterator<String> keys = calculateRule.keys();
				while(keys.hasNext()) {
					String key = keys.next();
					float rate = Float.parseFloat(calculateRule.optString(key));
					String[] splits = key.split("-");
					float start = Float.parseFloat(splits[0]);
					float end = Float.parseFloat(splits[1]);
					if (start<=money && money<end ) {
						if (rate<1f) {
							newPrice = money*rate;
						} else {
							newPrice = rate;
						}
						return newPrice;
					}
				}
			}
			return newPrice;
		}
		public static void setRule(JSONObject rule) {
			calculateRule = rule;
		}
		/**
		 * Does nothing unless setTT(true) was called first.
		 */
		public static void setInit(int toutiaoAid, String toutiaoName) {
			if (TTinfo.isTtUp()) {
				UnionSDK.getInstance().getTTSDK().initToutiao(UnionSDK.getInstance().getInitContext(), toutiaoAid, toutiaoName);
			}
		}
		
	}
}
