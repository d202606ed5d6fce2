/* Stand-in server endpoints for the Jsdk server (see SdkServer). */
package sdkserver;

public class JsdkEndpoints {
    static void install(SdkServer server) {
    }
}
