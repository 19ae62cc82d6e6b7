/*
 * Wraps an SSLSocketFactory so that every socket it hands out carries a read timeout. Each
 * createSocket overload passes its arguments unchanged to the wrapped factory and sends the result
 * through conTimeout before returning it. The cipher-suite queries are passed through as they are.
 */
package mnp.utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Passa ogni richiesta alla factory data e imposta il timeout (millisecondi) su ogni socket creato.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory factory;
    /**
     * Milliseconds for Socket.setSoTimeout: zero means reads wait without limit, and a negative
     * value makes setSoTimeout throw IllegalArgumentException on the first socket.
     */
    private int timeout;

    public CustomSSLSocketFactory(SSLSocketFactory factory, int timeout) {
        this.factory = factory;
        this.timeout = timeout;
    }

    /**
     * Only blocking reads are bounded; a TCP connect made inside the wrapped factory finishes
     * before this is set.
     */
    private Socket conTimeout(Socket s) throws IOException {
        s.setSoTimeout(timeout);
        return s;
    }

    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    public Socket createSocket() throws IOException {
        return conTimeout(factory.createSocket());
    }

    /**
     * Layers TLS over the already connected socket s; the timeout goes on the new layered socket
     * that is returned.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return conTimeout(factory.createSocket(s, host, port, autoClose));
    }

    public Socket createSocket(String host, int port) throws IOException {
        return conTimeout(factory.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return conTimeout(factory.createSocket(host, port, localHost, localPort));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return conTimeout(factory.createSocket(host, port));
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return conTimeout(factory.createSocket(address, port, localAddress, localPort));
    }
}
