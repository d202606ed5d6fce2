/*
 * Declares an empty public class with no declared members.
 */
package com.norteria.sdkpubliclib.plug;

public class Plugin {

}
