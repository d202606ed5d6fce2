/* Stand-in server endpoints for the Union server (see SdkServer). */
package sdkserver;

public class UnionEndpoints {
    static void install(SdkServer server) {
    }
}
