/*
 * Holds a request record of the app's package name, a client type, a fixed 360 and a version.
 * a(buffer) hands these to a buffer in that order, and the protected constructor takes them back
 * in the same order, so the two sequences must change together.
 */
package com.vivo.push.restructure.request.a;

import org.json.JSONException;

public final class c implements com.vivo.push.restructure.request.a.a.b_2 {
    public static final com.vivo.push.restructure.request.a.a.b_2.a_2<c> a = new d();
    private int c;
    private String b;
    private int e;
    private long d;

    public c(int clientType, int version) {
        b = com.vivo.push.restructure.a_2.a().b().getPackageName();
        c = clientType;
        d = 360L;
        this.e = version;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a_2 buffer) {
        buffer.a(b);
        buffer.a(c);
        buffer.a(d);
        buffer.a(e);
    }

    protected c(com.vivo.push.restructure.request.a.a.a_2 buffer) {
        try {
            b = buffer.c();
            c = buffer.a();
            d = buffer.b();
            // If any read throws, the fields after it keep their zero or null defaults.
            e = buffer.a();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
