/*
 * Wraps one auxiliary volume record from the deployment-level ACFSInfo so it can be returned as
 * AuxiliaryADVMInfo, storing it in the inherited m_advmInfo field.
 */
package oracle.cluster.impl.asm;

import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.AuxiliaryADVMInfo;
import oracle.cluster.deployment.ACFSInfo;
import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.trace.Trace;

public class AuxiliaryADVMInfoImpl extends ADVMInfoImpl implements AuxiliaryADVMInfo
{
    AuxiliaryADVMInfoImpl(ACFSInfo.ADVMInfo volume) throws AsmClusterFileSystemException
    {
        // A null record is refused with an internal-error exception, so a built object always
        // holds a volume.
        if(volume == null)
        {
           Trace.out("Invalid auxiliary volume value");
           throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "acfsinfo-NAV");
        }
        m_advmInfo = volume;
    }
}
