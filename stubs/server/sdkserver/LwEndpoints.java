/* Stand-in server endpoints for the Lw server (see SdkServer). */
package sdkserver;

public class LwEndpoints {
    static void install(SdkServer server) {
    }
}
