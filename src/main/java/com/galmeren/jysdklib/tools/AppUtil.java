/*
 * Declares an empty utility class with no fields or methods.
 */
package com.galmeren.jysdklib.tools;

public class AppUtil
{
}
