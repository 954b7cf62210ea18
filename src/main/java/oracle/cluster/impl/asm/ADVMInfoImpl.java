/*
 * Base for the ADVM volume views: every getter returns one field of the raw acfsutil volume record
 * held in m_advmInfo. Nothing in this class assigns that protected field, so a subclass must set
 * it before any getter is called, otherwise each getter throws NullPointerException.
 */
package oracle.cluster.impl.asm;

import oracle.cluster.asm.ADVMInfo;
import oracle.cluster.deployment.ACFSInfo;

public abstract class ADVMInfoImpl implements ADVMInfo 
{
    /**
     * Raw volume record behind every getter; values are passed through unconverted, so getState
     * returns the record's own state object.
     */
    protected ACFSInfo.ADVMInfo   m_advmInfo;
    
    protected String        m_volumeDevice = null;

    /**************************************************************************
     * ADVMInfo interface.
     **************************************************************************/


    /**
     * {@inheritDoc}
     */
    public String getVolumeDevice()
    {
        return m_advmInfo.getVolumeDevice();
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel()
    {
        return m_advmInfo.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    public ACFSInfo.ADVMState  getState()
    {
        // Returns the state type itself; ACFSInfoImpl.getVolumeState converts it to text with
        // toString.
        return m_advmInfo.getState();
    }

    /**
     * {@inheritDoc}
     */
    public long getMajor()
    {
        return m_advmInfo.getMajor();
    }

    /**
     * {@inheritDoc}
     */
    public long getMinor()
    {
        return m_advmInfo.getMinor();
    }

    /**
     * {@inheritDoc}
     */
    public int getLogicalSectorSize()
    {
        return m_advmInfo.getLogicalSectorSize();
    }

    /**
     * {@inheritDoc}
     */
    public long getSize()
    {
        return m_advmInfo.getSize();
    }

    /**
     * {@inheritDoc}
     */
    public long getFreeSpace()
    {
    	return m_advmInfo.getFreeSpace();
    }

    /**
     * {@inheritDoc}
     */
    public int getMetadataReadCount()
    {
    	// The metadata counters are passed through as the record holds them: counts as int, byte
    	// totals as long.
    	return m_advmInfo.getMetadataReadCount();
    }

    /**
     * {@inheritDoc}
     */
    public int getMetadataWriteCount()
    {
    	return m_advmInfo.getMetadataWriteCount();
    }

    /**
     * {@inheritDoc}
     */
    public long getTotalMetadataBytesRead()
    {
    	return m_advmInfo.getTotalMetadataBytesRead();
    }

    /**
     * {@inheritDoc}
     */
    public long getTotalMetadataBytesWritten()
    {
    	return m_advmInfo.getTotalMetadataBytesWritten();
    }

}
