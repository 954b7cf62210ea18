package oracle.cluster.impl.asm;

import oracle.cluster.asm.IOSActionStatus;
import oracle.cluster.impl.crs.ActionStatusImpl;

/**
 * Result of an IOServer action on one node.
 */
class IOSActionStatusImpl extends ActionStatusImpl implements IOSActionStatus
{
}
