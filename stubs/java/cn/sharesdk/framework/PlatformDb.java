// Stand-in for the share/sign-in SDK's store of a platform's sign-in data; exportData gives it as JSON.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    /**
     * Nothing is ever stored, so this always gives {}.
     */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}
