/*
 * Provider named IBMJSSE2 offering only three services: a KeyManagerFactory and a
 * TrustManagerFactory under the JDK's default algorithm names, and an SSLContext named SSL_TLS.
 * Each service class builds the JDK's own factory or TLS context in its constructor and passes
 * every engine call straight to it, so any other algorithm name asked of this provider is not
 * found.
 */
package com.ibm.net.ssl.internal.www.protocol.https;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Stand-in for the IBM JDK's JSSE provider "IBMJSSE2": KeyManagerFactory and TrustManagerFactory
 * for the default algorithms and SSLContext "SSL_TLS", each handing on to the JDK's own.
 */
public class IBMJSSE2 extends Provider {

    public IBMJSSE2() {
        super("IBMJSSE2", 1.0, "Stand-in: JSSE of the JDK");
        put("KeyManagerFactory." + KeyManagerFactory.getDefaultAlgorithm(), KeyManagers.class.getName());
        put("TrustManagerFactory." + TrustManagerFactory.getDefaultAlgorithm(), TrustManagers.class.getName());
        put("SSLContext.SSL_TLS", Context.class.getName());
    }

    public static class KeyManagers extends KeyManagerFactorySpi {
        private final KeyManagerFactory kmf;

        public KeyManagers() throws NoSuchAlgorithmException {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }

        protected void engineInit(KeyStore ks, char[] password)
                throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            kmf.init(ks, password);
        }

        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
            kmf.init(spec);
        }

        protected KeyManager[] engineGetKeyManagers() {
            return kmf.getKeyManagers();
        }
    }

    public static class TrustManagers extends TrustManagerFactorySpi {
        private final TrustManagerFactory tmf;

        public TrustManagers() throws NoSuchAlgorithmException {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }

        protected void engineInit(KeyStore ks) throws KeyStoreException {
            tmf.init(ks);
        }

        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
            tmf.init(spec);
        }

        protected TrustManager[] engineGetTrustManagers() {
            return tmf.getTrustManagers();
        }
    }

    public static class Context extends SSLContextSpi {
        private final SSLContext ctx;

        public Context() throws NoSuchAlgorithmException {
            ctx = SSLContext.getInstance("TLS");
        }

        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
            ctx.init(km, tm, sr);
        }

        protected SSLSocketFactory engineGetSocketFactory() {
            return ctx.getSocketFactory();
        }

        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            return ctx.getServerSocketFactory();
        }

        protected SSLEngine engineCreateSSLEngine() {
            return ctx.createSSLEngine();
        }

        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return ctx.createSSLEngine(host, port);
        }

        protected SSLSessionContext engineGetServerSessionContext() {
            return ctx.getServerSessionContext();
        }

        protected SSLSessionContext engineGetClientSessionContext() {
            return ctx.getClientSessionContext();
        }
    }
}
