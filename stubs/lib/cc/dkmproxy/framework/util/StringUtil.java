/* Stand-in for the DKM channel SDK: its string helper. */
package cc.dkmproxy.framework.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
