// Stand-in for the share/sign-in SDK's entry point (not on Maven Central). It shares and signs in
// nothing, so the user's privacy consent has nothing to start.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
    }
}
