/*
 * Represents the CCMB CRS resource, whose name must be "ora." followed by the CCMB literal, the
 * same value getResourceName() builds. The constructor validates the NAME attribute and looks up
 * an existing resource, tolerating its absence. create() then registers the resource with NAME,
 * TYPE and ACL attributes and stores the result in the inherited resource field.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.CCMB;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Implementation of <code> CCMB </code> interface
 */
public class CCMBImpl extends SoftwareModuleImpl 
                      implements CCMB {

  /**
   * Validated by the constructor; create() reuses its value as the resource name.
   */
  private ResourceAttribute m_nameAttr;
  
  /**
   * @param nameAttr NAME attribute encapsulated by the CCMB resource
   *                 to instantiate the <code>CCMBImpl</code> object.
   *
   * @throws oracle.cluster.asm.ASMException if instantiation fails.
   */
  public CCMBImpl(ResourceAttribute nameAttr) throws ASMException {

    // Only the generic NAME attribute is accepted, compared case-insensitively.
    if(!nameAttr.getName().equalsIgnoreCase(ResourceLiterals.NAME.name()))
      throw new ASMException(PrCrMsgID.RES_ATTR_NAME_INVALID, ResourceLiterals.NAME.name(), nameAttr.getName());

    String[] values = nameAttr.getValue().split(Pattern.quote("."));
    // The value must split into exactly two parts, the first "ora" and the second equal to the
    // CCMB literal, both compared ignoring case; a value with extra dots or no dot fails with
    // RES_ATTR_VALUE_INVALID.
    if(!(values.length == 2 && "ora.".equalsIgnoreCase(values[0] + ".") && ResourceLiterals.CCMB.toString().equalsIgnoreCase(values[1])))
      throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceLiterals.NAME.name(), nameAttr.getValue());

    m_nameAttr = nameAttr;
    m_name = m_nameAttr.getValue();
    m_displayName = values[1];
        
    try
    {
      // A missing resource is only traced, so the object can be built first and create() called
      // afterwards.
      m_crsResource = 
        (CRSResourceImpl)CRSFactoryImpl.getInstance().get(nameAttr);
    }
    catch (NotExistsException nse)
    {
      Trace.out("Creation not done yet, ignoring NotExistsException");
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
  }
    
  /**
   * Creates the CRS resource for <code>CCMB</code>.
   *
   * @throws AlreadyExistsException if the resource for the specified CCMB
   *                                already exists
   * @throws oracle.cluster.asm.ASMException on any other error
   */
    public void create() throws AlreadyExistsException, ASMException {
    try
    {
      List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
      
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      
      attrList.add(new ResourceAttribute(ResourceType.CCMB.NAME.name(), 
                                         m_nameAttr.getValue()));          

      attrList.add(new ResourceAttribute(ResourceLiterals.TYPE.name(), 
                                         ResourceType.CCMB.NAME.toString()));

      // The ACL names CRS_USER as creator and gives others read permission, and its string form
      // becomes the ACL attribute.
      ResourcePermissionsImpl perm = 
        CRSFactoryImpl.getInstance().createPerm(ResourceType.ACL_CREATOR.CRS_USER);
      
      perm.setPerm(ResourceType.ACL.OTHER, "", 
                   new ResourceType.ACL_PERM[]{ResourceType.ACL_PERM.READ});
      attrList.add(CRSFactoryImpl.getInstance().create(ResourceLiterals.ACL_ATTR.toString(),
                                                       perm.getAclString()));
      m_crsResource = (CRSResourceImpl)crsFactory.create(CRSEntity.Type.Resource, attrList);
    }
    catch (CRSException e)
    {
      // Any CRSException while building attributes or creating the resource becomes
      // CCMB_CREATE_FAILED naming the resource.
      throw new ASMException(PrCaMsgID.CCMB_CREATE_FAILED, e, new Object[] {m_nameAttr.getValue()});
    }
  }

  public static String getResourceName() {
    // Builds the same name the constructor accepts.
    return "ora." + ResourceLiterals.CCMB.toString();
  }
}
