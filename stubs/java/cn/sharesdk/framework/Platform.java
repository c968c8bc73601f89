// Stand-in for the share/sign-in SDK's platform (a sign-in or share target such as WeChat). No
// platform app or sign-in service is here, so no sign-in is granted and no listener is told of one.
package cn.sharesdk.framework;

public abstract class Platform {
    private final PlatformDb db = new PlatformDb();

    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Asks for the user's sign-in; with no platform app here it always reports an error. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, 8, new IllegalStateException("未安装微信客户端，无法使用微信登录"));
        }
    }
}
