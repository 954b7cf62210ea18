/*
 * Stand-in for the cluster stack's ServerException: a server or server pool question could not be answered.
 */
package oracle.cluster.server;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
