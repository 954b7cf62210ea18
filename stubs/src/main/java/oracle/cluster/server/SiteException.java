/*
 * Stand-in for the cluster stack's SiteException: the sites of the cluster could not be read.
 */
package oracle.cluster.server;

public class SiteException extends ServerException {
    public SiteException(String message) {
        super(message);
    }

    public SiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
