/*
 * Wraps a deployment ADVM volume descriptor and answers each volume query (disk group, resize
 * increment, stripe columns, redundancy, stripe width) by delegating to that descriptor.
 */
package oracle.cluster.impl.asm;

import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.PrimaryADVMInfo;
import oracle.cluster.deployment.ACFSInfo;
import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.trace.Trace;

public class PrimaryADVMInfoImpl extends ADVMInfoImpl implements PrimaryADVMInfo
{
    PrimaryADVMInfoImpl(ACFSInfo.ADVMInfo volume) throws AsmClusterFileSystemException
    {
        // A null descriptor is rejected here, so every getter below can dereference m_advmInfo
        // without its own null check.
        if(volume == null)
        {
           Trace.out("Invalid volume value");
           throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "acfsinfo-NAV");
        }
        m_advmInfo = volume;
    }
   

    public String getDiskgroup()
    {
        return m_advmInfo.getDiskgroup();
    }


    public long getResizeIncrement()
    {
        return m_advmInfo.getResizeIncrement();
    }

    public int getStripeColumns()
    {
        return m_advmInfo.getStripeColumns();
    }

    public String getRedundancy()
    {
        return m_advmInfo.getRedundancy();
    }

    public long getStripeWidth()
    {
        return m_advmInfo.getStripeWidth();
    }

}
