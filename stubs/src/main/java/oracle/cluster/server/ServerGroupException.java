/*
 * Stand-in for the cluster stack's ServerGroupException: a server pool could not be read.
 */
package oracle.cluster.server;

public class ServerGroupException extends ServerException {
    public ServerGroupException(String message) {
        super(message);
    }

    public ServerGroupException(String message, Throwable cause) {
        super(message, cause);
    }
}
