/* Stand-in server endpoints for the Jy server (see SdkServer). */
package sdkserver;

public class JyEndpoints {
    static void install(SdkServer server) {
    }
}
