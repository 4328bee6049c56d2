/*
 * X509TrustManager whose client and server checks return without throwing, so no certificate chain
 * is refused, and which names no accepted issuers.
 */
package com.mobile.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate, handed to HS_HttpUtils' SSL context.
 */
public class TrustAllCerts implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null, since the interface expects a non-null result.
        return new X509Certificate[0];
    }
}
