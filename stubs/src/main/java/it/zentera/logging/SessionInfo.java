package it.zentera.logging;

/**
 * Stand-in for the security-trace library's session of a traced request: keeps the host, the
 * application and the client address that Tracer writes; the other fields are not traced here.
 */
public class SessionInfo {

    String host;
    String application;
    String clientAddress;

    public SessionInfo(String host, String server, String user, String profile, String session,
            String channel, String terminal, String application, String clientAddress) {
        this.host = host;
        this.application = application;
        this.clientAddress = clientAddress;
    }
}
