// Stand-in for the self-update library's SSL helper (not served). Written from MyApplication, which passes
// the factory to OkHttp together with a trust manager that defers to the platform's trust store.
package com.cretin.www.cretinautoupdatelibrary.utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLUtils {
    /** A TLS socket factory that checks servers against the platform's trust store. */
    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
