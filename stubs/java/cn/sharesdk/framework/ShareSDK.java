// Stand-in for the share/sign-in SDK's entry point: hands out a platform by name. The platforms it
// gives grant no sign-in (see Platform).
package cn.sharesdk.framework;

public class ShareSDK {
    /**
     * name is ignored, and any name gives a platform.
     */
    public static Platform getPlatform(String name) {
        return new Platform() {
        };
    }
}
