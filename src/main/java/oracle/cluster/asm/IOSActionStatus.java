package oracle.cluster.asm;

import oracle.cluster.crs.ActionStatus;

/**
 * The result of an IOServer action on one node.
 */
public interface IOSActionStatus extends ActionStatus {
}
