package oracle.cluster.impl.asm;

import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.FileSystem;
import oracle.cluster.impl.crs.ResourceAttribute;

/**
 * A file system other than ACFS on an ADVM volume, ora.&lt;dg&gt;.&lt;volume&gt;.fs.
 * It is created as a cluster resource only (see createClusterResource).
 */
public class FileSystemImpl extends AsmBaseFileSystemImpl implements FileSystem
{
  FileSystemImpl(ResourceAttribute nameAttr) throws AsmClusterFileSystemException
  {
    super(nameAttr);
  }
}
