/*
 * Application class that adds nothing to JYGApplication's behavior.
 */
package com.norteria.jsdk.application;

import com.galmeren.jygeneralimp.api.JYGApplication;

public class JSDKApplication extends JYGApplication {
}
