package com.galmeren.sdklibrary.okhttp3_10_x.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Lookup of trust anchors by the issuer of a certificate under check.
 */
public interface TrustRootIndex {
    /**
     * Returns the trusted certificate that issued and signed {@code cert}.
     */
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
