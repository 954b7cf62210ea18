/*
 * Gathers the details of one mounted ACFS file system by running the acfsutil tool once, at
 * construction, through OFSUtil, either on the local node or on a named node. The constructor
 * keeps the raw result and wraps its primary volume and each auxiliary volume in the ADVM info
 * classes, and the getters afterwards read only from these stored objects. File-system-wide values
 * come straight from the raw result, while the volume getters go through the primary wrapper and
 * most of them first check that it is present.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.asm.ACFSInfo;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.AuxiliaryADVMInfo;
import oracle.cluster.asm.PrimaryADVMInfo;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.cmdtools.OFSUtil;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.install.InstallException;
import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.trace.Trace;

public class ACFSInfoImpl implements ACFSInfo 
{
    /**
     * Wrapper around the primary volume from the acfsutil result; assigned only by the constructor
     * and read by each getVolume* method after assertPrimaryVolume.
     */
    private PrimaryADVMInfo			m_primaryVolume;
    /**
     * One wrapper per auxiliary volume, in the order the acfsutil result returns them; the list
     * may be empty.
     */
    private List<AuxiliaryADVMInfo>	m_auxVolumes;
    /**
     * Raw acfsutil result; file-system-wide getters such as getTotalSize and getSnapshotsCount
     * return its values unchanged.
     */
    private oracle.cluster.deployment.ACFSInfo m_acfsInfo;
    
    
    /**
     * Queries the file system on the local node, exactly as passing a null node to the
     * two-argument constructor does.
     */
    public ACFSInfoImpl(String mountpoint) throws AsmClusterFileSystemException
    {
        this(mountpoint, null);
    }    
    
    /**
     * If the mount point or node name fails validation, or the acfsutil query fails, this throws
     * AsmClusterFileSystemException and no instance is produced.
     */
    public ACFSInfoImpl(String mountpoint, String node) throws AsmClusterFileSystemException
    {
        // Captured and process any Internal and ASM exceptions
        try
        {
            // Validated before OFSUtil is built, so an unusable mount point is rejected without
            // running acfsutil.
            Utils.assertInput(mountpoint, "mount point");
            
            // Query the file system information through acfsutil
            OFSUtil ofsUtil = new OFSUtil(Utils.getACFSUTILPath());
            // A null node selects the local query; a non-null node takes the other branch, so only
            // that branch needs the second input check.
            if(node == null)
            	m_acfsInfo = ofsUtil.getACFSInformation(mountpoint);
            else
            {
            	Utils.assertInput(node,"node name");
            	m_acfsInfo = ofsUtil.getACFSInformation(mountpoint, node);
            }                
            
            // Primary ADVM Volume
            m_primaryVolume = new PrimaryADVMInfoImpl(m_acfsInfo.getPrimaryVolume());

            // Auxiliary ADVM volumes
            m_auxVolumes = new ArrayList<AuxiliaryADVMInfo>();
            // Each auxiliary volume gets its own wrapper, so getAuxiliaryVolumes hands out
            // wrappers rather than the raw acfsutil objects.
            for(oracle.cluster.deployment.ACFSInfo.ADVMInfo vol : m_acfsInfo.getAuxiliaryVolumes())
            	m_auxVolumes.add(new AuxiliaryADVMInfoImpl(vol));
        }
        catch (InvalidArgsException iae)
        {
            // Each of the three checked failures is wrapped the same way, so callers handle a
            // single exception type that carries the original exception.
            throw new AsmClusterFileSystemException(iae);
        }
        catch(InstallException ie)
        {
        	throw new AsmClusterFileSystemException(ie);
        }
        catch(CmdToolUtilException cme)
        {
        	throw new AsmClusterFileSystemException(cme);
        }
    }    
    /**************************************************************************
     * ACFSInfo interface.
     **************************************************************************/

    /**
     * {@inheritDoc}
     */
    public String getACFSVersion()
    {
        return m_acfsInfo.getACFSVersion();
    }

    /**
     * {@inheritDoc}
     */
    public String getOnDiskVersion()
    {
        return m_acfsInfo.getOnDiskVersion();
    }

    /**
     * {@inheritDoc}
     */
    public String getCompatibleADVM()
    {
    	return m_acfsInfo.getCompatibleADVM();
    }

    /**
     * {@inheritDoc}
     */
    public String getFlags()
    {
    	return m_acfsInfo.getFlags();
    }

    /**
     * {@inheritDoc}
     */
    public String getMountTime()
    {
    	return m_acfsInfo.getMountTime();
    }

    /**
     * {@inheritDoc}
     */
    public long getAllocationUnit()
    {
        return m_acfsInfo.getAllocationUnit();
    }    

    /**
     * {@inheritDoc}
     */
    public int getMetadataBlockSize()
    {
        return m_acfsInfo.getMetadataBlockSize();
    } 

    /**
     * {@inheritDoc}
     */
    public int getVolumeCount()
    {
        return m_acfsInfo.getVolumeCount();
    }    

    /**
     * {@inheritDoc}
     */
    public long getTotalSize()
    {
    	return m_acfsInfo.getTotalSize();
    }

    /**
     * {@inheritDoc}
     */
    public long getTotalFreeSpace()
    {
    	return m_acfsInfo.getTotalFreeSpace();
    }

    /**
     * {@inheritDoc}
     */
    public long getFileEntryTableAllocation()
    {
        return m_acfsInfo.getFileEntryTableAllocation();
    }    

    /**
     * {@inheritDoc}
     */
    public int getSnapshotsCount()
    {
       return m_acfsInfo.getSnapshotsCount();
    }    

    /**
     * {@inheritDoc}
     */
    public long getSnapshotsSpaceUsage()
    {
       return m_acfsInfo.getSnapshotsSpaceUsage();
    }    
    
    /**
     * {@inheritDoc}
     */
    public String getReplicationStatus() 
    {
    	return m_acfsInfo.getReplicationStatus();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getCompressionStatus() 
    {
        return m_acfsInfo.getCompressionStatus();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getPrimaryVolumeDevice()
    {
    	// Reads the device name straight from the primary wrapper, without the assertPrimaryVolume
    	// call the other volume getters make.
    	return m_primaryVolume.getVolumeDevice();
    }    
    
    /**
     * {@inheritDoc}
     */
    public String getVolumeLabel() throws AsmClusterFileSystemException
    {
        // Each primary-volume getter makes this check first, so a missing primary volume surfaces
        // as AsmClusterFileSystemException rather than a NullPointerException.
        assertPrimaryVolume();
        
        return m_primaryVolume.getLabel();
    }    

    /**
     * {@inheritDoc}
     */
    public String getVolumeState() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        // The state from the primary volume is turned into text with toString, so callers receive
        // a String instead of the state type.
        return m_primaryVolume.getState().toString();
    }    

    /**
     * {@inheritDoc}
     */
    public long getVolumeMajor() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getMajor();
    }

    /**
     * {@inheritDoc}
     */
    public long getVolumeMinor() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getMinor();
    } 

    /**
     * {@inheritDoc}
     */
    public int getVolumeLogicalSectorSize() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getLogicalSectorSize();
    }    

    /**
     * {@inheritDoc}
     */
    public long getVolumeSize() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getSize();
    }    

    /**
     * {@inheritDoc}
     */
    public long getVolumeFreeSpace() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getFreeSpace();
    }    
    
    /**
     * {@inheritDoc}
     */
    public String getVolumeDiskgroup() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getDiskgroup();
    }      
    
    /**
     * {@inheritDoc}
     */
    public long getVolumeResizeIncrement() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getResizeIncrement();
    }   
    
    /**
     * {@inheritDoc}
     */
    public int getVolumeStripeColumns() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getStripeColumns();
    }
	
    /**
     * {@inheritDoc}
     */
    public String getVolumeRedundancy() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getRedundancy();
    }    

    /**
     * {@inheritDoc}
     */
    public long getVolumeStripeWidth() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        return m_primaryVolume.getStripeWidth();
    }    

    /**
     * {@inheritDoc}
     */
    public PrimaryADVMInfo getPrimaryVolume() throws AsmClusterFileSystemException
    {
        assertPrimaryVolume();
        
        // Returns the stored wrapper itself, the same object the other volume getters here read
        // from.
        return m_primaryVolume;
    }   
    
    
    /**
     * {@inheritDoc}
     */
    public List<AuxiliaryADVMInfo> getAuxiliaryVolumes() throws AsmClusterFileSystemException
    {
        // Guard like assertPrimaryVolume; the second argument passed with the internal error
        // differs from the one used there, telling the two internal errors apart.
        if(m_auxVolumes == null)    
        {
            Trace.out("Invalid auxiliary volumes value");
            throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "acfsinfo-NAV");
        }

        // The internal list itself is returned, so changes a caller makes to it are seen by later
        // calls on this instance.
        return m_auxVolumes;
    }     

    public boolean isNodeLocal() 
    {
    	// Taken unchanged from the raw acfsutil result.
    	return m_acfsInfo.isNodeLocal();
    }    
    
    /**************************************************************************
     * Private
     **************************************************************************/
    
    private void assertPrimaryVolume() throws AsmClusterFileSystemException
    {
        // Shared check for the volume getters; the failure is written to the trace before the
        // exception is thrown.
        if(m_primaryVolume == null)
        {
            Trace.out("No primary volume is configured for this file system");
            throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "acfsinfo-NPV");
        }
    }   
	
}
