package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and enables TLSv1.2 on every socket it creates, for platforms that
 * support TLSv1.2 without enabling it by default.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    
    /**
     * Only TLSv1.2 is enabled. Every other protocol, newer ones included, is off on these sockets.
     */
    public static final String[] TLS_PROTOCOLS = {"TLSv1.2"};
    
    public final SSLSocketFactory delegate;
    
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites stay as the delegate has them. Only the protocols are changed.
        return delegate.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
    
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This form layers TLS over an already connected socket s. Protocols are set before the
        // handshake, which starts on first use.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
    
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Every override passes the delegate's socket through enableTls before returning it. On a
        // platform without TLSv1.2, setEnabledProtocols throws IllegalArgumentException.
        return enableTls(delegate.createSocket(host, port));
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }
    
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
    
    /**
     * The delegate is an SSLSocketFactory, so every socket it creates is an SSLSocket.
     */
    private Socket enableTls(Socket socket) {
        ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        return socket;
    }
}
