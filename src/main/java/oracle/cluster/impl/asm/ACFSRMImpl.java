/*
 * Represents the ACFS RM cluster resource: it checks a resource name, attaches to the CRS resource
 * of that name if one exists, and can create it. The constructor accepts only a NAME attribute
 * whose value is "ora." followed by the ACFSRM literal, ignoring case, then looks the resource up;
 * create() later registers a new resource under the same name, readable by other users.
 * getResourceName builds the name the constructor accepts, so a valid name can be had without an
 * instance.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.cluster.asm.ACFSRM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.resources.PrCzMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Software module for the ACFS RM resource. Provides creation of the
 *  resource and its resource name.
 *
 */
public class ACFSRMImpl extends SoftwareModuleImpl implements ACFSRM 
{
    private ResourceAttribute m_nameAttr;
    
    public ACFSRMImpl(ResourceAttribute res_attr) throws ASMException
    {
        // The attribute must be the NAME attribute; any other attribute name is rejected before
        // its value is examined.
        if (!res_attr.getName().equalsIgnoreCase(ResourceLiterals.NAME.name()))
        {
            throw new ASMException(PrCrMsgID.RES_ATTR_NAME_INVALID,
                ResourceLiterals.NAME.name(), //Name
                res_attr.getName()); //Provided name
        }
        
        // Pattern.quote is needed because split takes a regular expression, where an unquoted dot
        // matches every character and would leave no parts. Example: "ora.x" yields two parts,
        // "ora.x.y" three, and "ora." only one because split drops trailing empty strings, so only
        // the first passes the length test.
        String[] nameParts = (res_attr.getValue()).split(Pattern.quote("."));
        // Appending the dot to the first part and comparing with "ora." amounts to comparing that
        // part with "ora", ignoring case.
        if (nameParts.length == 2 && "ora.".equalsIgnoreCase(nameParts[0] +"."))
        {
            //ora type check, as an extra
            if (ResourceLiterals.ACFSRM.toString().equalsIgnoreCase(nameParts[1]))
            {
                // Kept for create(), which reuses its value as the new resource's name.
                m_nameAttr = res_attr;
                m_name = m_nameAttr.getValue(); //Have to set this (CRSEntity field)
                m_displayName = nameParts[1]; //Have to do this too
            }
            else
            {
                throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID,
                    ResourceLiterals.NAME.name(), //Attribute name
                    res_attr.getValue()); //Provided value
            }
        }
        else
        {
            throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID,
                ResourceLiterals.NAME.name(), //Attribute name
                res_attr.getValue()); //Provided value
        }
        try
        {
            // Attaches to the existing resource when there is one; when it does not exist yet,
            // m_crsResource stays unset until create() assigns it.
            m_crsResource = (CRSResourceImpl)(CRSFactoryImpl.getInstance().get(res_attr));
        }
        catch (NotExistsException nee)
        {
            //Creating a new instance before the resource is created, so this is OK, ignore
            Trace.out("Creation not done yet, ignoring NotExistsException");
        }
        catch (CRSException ee)
        {
            // Any other CRS failure aborts construction as an ASMException.
            throw new ASMException(ee);
        }
    }

    public void create() throws AlreadyExistsException, ASMException
    {
        try
        {
            List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
            CRSFactoryImpl rf = CRSFactoryImpl.getInstance();

            // The attribute name comes from the resource type's NAME entry and the value is the
            // name checked in the constructor.
            attrs.add(new ResourceAttribute(ResourceType.ACFSRM.NAME.name(), m_nameAttr.getValue()));
            attrs.add(new ResourceAttribute(ResourceLiterals.TYPE.name(), ResourceType.ACFSRM.NAME.toString()));
            //Grant read access to other
            ResourcePermissionsImpl drPerm = CRSFactoryImpl.getInstance().createPerm(ResourceType.ACL_CREATOR.CRS_USER);
            // Only the read permission is granted to other users, which gives them r--.
            drPerm.setPerm(ResourceType.ACL.OTHER, "", new ResourceType.ACL_PERM[]{ResourceType.ACL_PERM.READ}/*r--*/);
            attrs.add(CRSFactoryImpl.getInstance().create(ResourceLiterals.ACL_ATTR.toString(), drPerm.getAclString()));

            // The created resource replaces whatever the constructor looked up, so later
            // operations on this object act on the new one.
            m_crsResource = (CRSResourceImpl)(rf.create(CRSEntity.Type.Resource, attrs));
        }
        catch (CRSException e)
        {
            // The failure message carries the resource name alongside the CRS error.
            throw new ASMException(PrCzMsgID.ACFSRM_CREATE_FAILED, e, new Object[] {this.m_nameAttr.getValue()});
        }
    }
    
    public static String getResourceName()
    {
       // Same form the constructor requires, so passing this value as the NAME attribute passes
       // its checks.
       return "ora." + ResourceLiterals.ACFSRM.toString();
    }
}
