package oracle.ops.mgmt.asm.resource;

/**
 * Message ids of the PRKS facility. The localised texts live in the
 * PrksMsg_xx bundles, which implement this interface and are loaded
 * by the name oracle.ops.mgmt.asm.resource.PrksMsg.
 */
public interface PrksMsgID
{
}
