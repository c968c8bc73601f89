// Stand-in for the share/sign-in SDK's platform (a sign-in or share target such as WeChat). No
// platform app or sign-in service is here, so no sign-in is granted and no listener is told of one.
package cn.sharesdk.framework;

public abstract class Platform {
    private final PlatformDb db = new PlatformDb();

    public PlatformDb getDb() {
        return db;
    }
}
