/*
 * Wraps the clusterware resource group that represents the ASM group: it checks its name, creates
 * it from its resource group type's profile, and reads or updates its ENABLED, DEBUG, cardinality
 * and critical-resources attributes. Creation fills in NAME, TYPE, CARDINALITY and VERSION, then
 * appends start and stop dependency attributes. Those dependencies are computed by a chain of
 * createASMGrpDepAttrsHelper overloads that gather qualifying listener names and evaluate the
 * group type's dependency templates. The attribute accessors and updaters all work through
 * m_crsResourceGroup, so they need the group to be registered, either when the object was
 * constructed or through create.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceGroupType;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.RTEArg;
import oracle.cluster.impl.crs.cops.RTENativeException;
import oracle.cluster.impl.crs.cops.RTENativeResult;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * ASM Group implementation
 *
 */
public class ASMGroupImpl extends SoftwareModuleImpl implements
        ASMGroup {
    /*
     * unique name of the corresponding ASM group resource
     */
    private ResourceAttribute m_nameAttr;

    /**
     * ASMGroup constructor
     *
     * @param nameAttr
     *            name attribute of the ASM group resource group; its value
     *            must equal the name returned by getResourceGroupName()
     * @throws ASMException
     */
    ASMGroupImpl(ResourceAttribute nameAttr) throws ASMException {
        // The attribute must carry exactly the name from getResourceGroupName(); any other value
        // is rejected before any field is set.
        String attVal = nameAttr.getValue();
        if (!attVal.equals(getResourceGroupName())) {
            throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID,
                    ResourceGroupType.ASMGroup.NAME.name(),
                    getResourceGroupName(), attVal);
        }
        // Pattern.quote is needed because split takes a regular expression, where a bare "."
        // matches any character; a value such as "a.b.c" yields ["a", "b", "c"] and the display
        // name becomes "b", so the name needs at least two dot-separated parts.
        String[] values = attVal.split(Pattern.quote("."));
        Trace.out("values.length is " + values.length + ", values[0]="
                + values[0] + ", values[1]=" + values[1]);
        m_nameAttr = nameAttr;
        m_name = attVal;
        m_displayName = values[1];
        try {
            // Looks up an already registered group; a NotExistsException leaves m_crsResourceGroup
            // unassigned here, so callers must run create before using the attribute methods.
            m_crsResourceGroup = (CRSResourceGroupImpl) CRSFactoryImpl
                    .getInstance().getResourceGroup(nameAttr);
        } catch (NotExistsException e) {
            // resource group not registered yet, it's ok.
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /**
     * Create the ASM group resource group in Oracle Clusterware, throw
     * AlreadyExistsException if it already exists in Oracle Clusterware
     *
     * @param count
     *            the cardinality, or -1 for the hub size
     * @throws ASMException
     * @throws AlreadyExistsException
     */
    void create(int count) throws AlreadyExistsException, ASMException {
        Trace.out("Create Cluster ASM group, Cardinality=" + count);
        CRSFactoryImpl crsFactory = null;
        try {
            crsFactory = CRSFactoryImpl.getInstance();
            ResourceAttribute asmGroupTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(),
                    ResourceLiterals.ASM_GROUP_TYPE.toString());

            // The registration check runs before any profile work, so an existing group aborts
            // creation without building or changing anything.
            if (crsFactory.isRegistered(ResourceLiterals.ASM_GROUP_NAME.toString(),
                    CRSEntity.Type.ResourceGroup)) {
                Trace.out("Forcing AlreadyExistsException for ora.asmgroup...");
                throw new AlreadyExistsException(PrCaMsgID.ASMGROUP_ALREADY_EXISTS);
            }
            // Starts from the attributes of the ASM group resource group type and narrows them to
            // profile attributes, which then act as the template for the new group.
            List<ResourceAttribute> attrList = crsFactory.getResourceGroupTypeEntity(asmGroupTypeAttr)
                    .getAttributes();
            attrList = ResourceType.getProfile(attrList);
            // Attribute names are matched case-insensitively; only NAME, TYPE, CARDINALITY and
            // VERSION are overwritten, and every other profile attribute keeps its type default.
            for (ResourceAttribute attr : attrList) {
                Trace.out("Profile:" + attr.getName() + "=" + attr.getValue());
                if (attr.getName().equalsIgnoreCase(ResourceLiterals.NAME.name())) {
                    attr.setValue(ResourceLiterals.ASM_GROUP_NAME.toString());
                    Trace.out("SETTING:" + attr.getName() + "=" + attr.getValue());
                } else if (attr.getName().equalsIgnoreCase(ResourceLiterals.TYPE.name())) {
                    attr.setValue(ResourceLiterals.ASM_GROUP_TYPE.toString());
                    Trace.out("SETTING:" + attr.getName() + "=" + attr.getValue());
                } else if (attr.getName().equalsIgnoreCase(
                                ResourceGroupType.ASMGroup.CARDINALITY.name())) {
                    // A count of -1 stores the literal "%CRS_HUB_SIZE%" placeholder instead of a
                    // number, the same form getCount maps back to -1; any other count is written
                    // as given, without the range check that setCount applies.
                    if (count == -1) {
                        attr.setValue("%CRS_HUB_SIZE%");
                    } else {
                        attr.setValue(String.valueOf(count));
                    }
                    Trace.out("SETTING:" + attr.getName() + "=" + attr.getValue());
                } else if (attr.getName().equalsIgnoreCase(
                        ResourceGroupType.ClusterResourceGroup.VERSION.name())) {
                    // Stamps the group with the version string produced by a fresh Version object.
                    attr.setValue(new Version().toString());
                }
            }
            // Appends both START and STOP dependency attributes with no listener excluded; this
            // has to happen before the create call, since the list is passed to it as the full
            // attribute set.
            createASMGrpDepAttrsHelper(attrList, true, true);
            // The group is created under the clusterware user's ACL, and the result replaces any
            // resource group found by the constructor.
            m_crsResourceGroup = (CRSResourceGroupImpl) crsFactory
                    .create(CRSEntity.Type.ResourceGroup, attrList,
                            ResourceType.ACL_CREATOR.CRS_USER);
            // On non-Unix systems the permissions are set again explicitly
            if (!new SystemFactory().CreateSystem().isUnixSystem()) {
                // Reads the permissions of the newly created group and writes them back unchanged.
                ResourcePermissionsImpl perm = (ResourcePermissionsImpl) this.m_crsResourceGroup
                        .getPermissions();
                this.m_crsResourceGroup.setPermissions(perm);
            }
        } catch (CRSException e) {
            // Only CRSException is wrapped with the create-failed message here;
            // AlreadyExistsException and ASMException from the dependency helper propagate as they
            // are.
            throw new ASMException(PrCaMsgID.ASMGROUP_CREATE_FAILED, e, new Object[] {getUserAssignedName(), m_nameAttr.getValue()});
        }
    }

    /**
     * Both branches compute START and STOP dependencies; bAdd true ignores resAttr, while false
     * passes it on as the listener to leave out of the dependency list.
     */
    void createASMGrpDepAttrsHelper(List<ResourceAttribute> attrList,
            ResourceAttribute resAttr, boolean bAdd) throws ASMException {
        if (bAdd)
            createASMGrpDepAttrsHelper(attrList, true, true);
        else
            createASMGrpDepAttrsHelper(attrList, resAttr, true, true);
    }

    /**
     * Convenience overload that excludes no listener.
     */
    void createASMGrpDepAttrsHelper(List<ResourceAttribute> attrList,
            boolean inclStartDep, boolean inclStopDep) throws ASMException {
        createASMGrpDepAttrsHelper(attrList, null, inclStartDep, inclStopDep);
    }

    /**
     * create START and STOP dep attrs
     *
     * @param inclStartDep
     * @param inclStopDep
     * @throws ASMException
     */
    void createASMGrpDepAttrsHelper(List<ResourceAttribute> attrList,
            ResourceAttribute resAttrToRemove, boolean inclStartDep,
            boolean inclStopDep) throws ASMException {
        // Collects the listeners that qualify as clusterware listeners and hands them on; the
        // 5-argument overload does the actual template evaluation and appends to attrList.
        Util utl;
        try {
            utl = new Util();
            // The owner of the clusterware home is compared below against each listener's resource
            // owner.
            String crsHome = utl.getCRSHome();
            String crsowner = utl.getOracleUser(crsHome, null);
            Trace.out("Get crs user %s", crsowner);
            List<Listener> lsnrList = null;
            List<Listener> crsLsnrList = new ArrayList<Listener>();
            lsnrList = NodeAppsFactory.getInstance().getListeners();
            // With no listeners the qualifying list stays empty, and the later overload still
            // produces dependencies naming only the default listener.
            if (lsnrList == null || lsnrList.size() == 0) {
                // no listeners: crsLsnrList stays empty, which is ok.
            } else {
                for (Listener lsnr : lsnrList) {
                    // Only listeners on network number 1 are considered; listeners on other
                    // networks never enter the dependency list.
                    boolean isDefaultLsnr = (lsnr.network().getNumber() == 1);
                    if (!isDefaultLsnr)
                        continue;
                    
                    ResourcePermissionsImpl perm = (ResourcePermissionsImpl) lsnr
                            .crsResource().getPermissions();
                    String owner = perm.getOwner();
                    String ohome = lsnr.getOracleHome();
                    Trace.out("Current ORACLE_HOME: %s", ohome);
                    
                    // A listener qualifies only if it runs from the clusterware home and its
                    // resource is owned by the same user as that home.
                    if (ohome.equals(ResourceLiterals.CRS_HOME_VALUE.toString())
                            && owner.equals(crsowner)) {
                        crsLsnrList.add(lsnr);
                    }
                }
            }
            createASMGrpDepAttrsHelper(attrList, crsLsnrList, resAttrToRemove,  inclStartDep, inclStopDep);
            
        } catch (NotExistsException e) {
            // A NotExistsException raised anywhere in this block ends the method after the trace,
            // so attrList gets no dependency attributes at all in that case.
            Trace.out("There is no asm listener registered. Not an error");
        } catch (ListenerException e) {
            throw new ASMException(e);
        } catch (SoftwareModuleException e) {
            throw new ASMException(e);
        } catch (CRSException e) {
            throw new ASMException(e);
        } catch (UtilException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Builds the crslistener argument and evaluates the dependency templates; each requested
     * dependency adds two attributes to the caller's list, which therefore must be mutable.
     */
    void createASMGrpDepAttrsHelper(List<ResourceAttribute> attrList, 
            List<Listener> crsLsnrList, ResourceAttribute resAttrToRemove,
            boolean inclStartDep, boolean inclStopDep) 
            throws ASMException {
        Trace.out("Calling createASMGrpDepAttrs");
        // With both flags false nothing is appended and no clusterware call is made.
        if ((!inclStartDep) && (!inclStopDep))
            return;

        try {
            ASMFactoryImpl.getInstance();
            CRSFactoryImpl crsFactory = CRSFactoryImpl
                    .getInstance();
            Map<String, RTEArg> argMap = new HashMap<String, RTEArg>();
            Map<String, String> condMap = new HashMap<String, String>();
            // The default listener name is always seeded first, so it stays in the list even when
            // it equals the name passed for removal.
            String defaultLsnr = "ora."
                    + ResourceLiterals.LISTENER.name() + '.'
                    + ResourceLiterals.LSNR.toString();
            String resNameToRemove = (resAttrToRemove == null) ? ""
                    : resAttrToRemove.getValue();
            StringBuilder lsnrSB = new StringBuilder(defaultLsnr);
            if (crsLsnrList != null) {
                for (Listener lsnr : crsLsnrList) {
                    // Skips the listener being removed and any listener already named like the
                    // default, so the default appears once; for example qualifying listeners L1
                    // and L2 with L2 removed give "<default>,L1".
                    if ((resNameToRemove.equals(lsnr.getName()))
                            || lsnr.getName().equals(defaultLsnr))
                        continue;
                    else {
                        lsnrSB.append("," + lsnr.getName());
                    }
                }
            }
            String crsLsnrStr = (lsnrSB != null) ? lsnrSB.toString() : "";
            try {
                // The whole comma-separated list goes in as a single element of a resource-list
                // argument, which is the only entry in argMap.
                argMap.put(
                        "crslistener",
                        new RTEArg("crslistener", RTEArg.RTEArgType.ResList,
                                new String[] { crsLsnrStr }));
            } catch (RTENativeException e) {
                throw new ASMException(e);
            }
            try {
                if (inclStartDep) {
                    String dep = "";
                    String depHint = "";
                    // calling computed value rte to get start dep attr
                    // value
                    String template = ResourceGroupType.ASMGroup.START_DEPENDENCIES_TEMPLATE
                            .toString();
                    // Evaluates the start template against the crslistener argument, an empty
                    // condition map and this group's name; the result carries both the resolved
                    // value and an internal hint.
                    RTENativeResult result = CRSFactoryImpl.getInstance()
                            .rteEvalAttrValue(template, argMap, null, condMap,
                                    m_nameAttr.getValue());
                    dep = result.getAttrValue();
                    depHint = result.getAttrValueHint();
                    Trace.out("START_DEPENDENCIES is %s", dep);
                    Trace.out("START_DEPENDENCIES_RTE_INTERNAL is %s", depHint);

                    // The value and its hint are stored as separate attributes, START_DEPENDENCIES
                    // and START_DEPENDENCIES_RTE_INTERNAL.
                    attrList.add(crsFactory.create(
                            ResourceLiterals.START_DEPENDENCIES.name(), dep));
                    attrList.add(crsFactory.create(
                            ResourceLiterals.START_DEPENDENCIES_RTE_INTERNAL
                                    .name(), depHint));
                }
                if (inclStopDep) {
                    String dep = "";
                    String depHint = "";
                    String template = ResourceGroupType.ASMGroup.STOP_DEPENDENCIES_TEMPLATE
                            .toString();
                    // A blank stop template skips evaluation, and both stop attributes are still
                    // appended, each with an empty string.
                    if (!template.trim().equals("")) {
                        RTENativeResult result = CRSFactoryImpl.getInstance()
                                .rteEvalAttrValue(template, argMap, null,
                                        condMap,
                                        m_nameAttr.getValue());
                        dep = result.getAttrValue();
                        depHint = result.getAttrValueHint();
                    }
                    Trace.out("STOP_DEPENDENCIES is %s", dep);
                    Trace.out("STOP_DEPENDENCIES_RTE_INTERNAL is %s", depHint);

                    attrList.add(crsFactory.create(
                            ResourceLiterals.STOP_DEPENDENCIES.name(), dep));
                    attrList.add(crsFactory.create(
                            ResourceLiterals.STOP_DEPENDENCIES_RTE_INTERNAL
                                    .name(), depHint));
                }
            } catch (CRSException e) {
                // CRS failures from template evaluation or attribute creation are traced before
                // being wrapped.
                Trace.out(e);
                throw new ASMException(e);
            }
        } catch (SoftwareModuleException se) {
            throw new ASMException(se);
        } catch (CRSException ae) {
            throw new ASMException(ae);
        }
    }

    /**
     * @see oracle.cluster.asm.ASMGroup#enable()
     */
    @Override
    public void enable() throws ASMException {
        // Delegates to setEnableFlag, which also clears the DEBUG flag.
        setEnableFlag(ResourceLiterals.ENABLED_VALUE.toString());
    }

    /**
     * @see oracle.cluster.asm.ASMGroup#disable()
     */
    @Override
    public void disable() throws ASMException {
        // Delegates to setEnableFlag, which also sets the DEBUG flag.
        setEnableFlag(ResourceLiterals.DISABLED_VALUE.toString());
    }

    /**
     * Set 'enabled' flag in Oracle Clusterware of the ASM group
     *
     * @param enableFlag
     *            the enable flag to be set
     * @throws ASMException
     */
    public void setEnableFlag(String enableFlag) throws ASMException {
        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            CRSFactoryImpl crsFactory = CRSFactoryImpl
                    .getInstance();
            // Builds a one-shot update holding ENABLED plus a matching DEBUG attribute, so both
            // change in a single update call.
            attrList.add(crsFactory.create(ResourceType.LocalResource.ENABLED
                    .name(), enableFlag));
            // Only the exact DISABLED_VALUE string counts as disabling; any other flag value takes
            // the enabling path and turns DEBUG off.
            if (enableFlag.equals(ResourceLiterals.DISABLED_VALUE.toString())) {
                // If we are disabling it, enable the DEBUG flag
                attrList.add(crsFactory.create(ResourceLiterals.DEBUG.toString(),
                        ResourceLiterals.ENABLED_VALUE.toString()));
            } else {
                // If we are enabling it, disable the DEBUG flag
                attrList.add(crsFactory.create(ResourceLiterals.DEBUG.toString(),
                        ResourceLiterals.DISABLED_VALUE.toString()));
            }
            // This update is always forced (true), unlike setCount and the critical-resources
            // setters, which let the caller choose.
            m_crsResourceGroup.update(true, attrList
                    .toArray(new ResourceAttribute[attrList.size()]));
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /*
     * obtain the count value of ASM group, if it is %CRS_HUB_SIZE%, return -1
     *
     * @return the count value
     *
     * @throws ASMException
     */
    @Override
    public int getCount() throws ASMException {
        // The -1 default is what the caller gets back when the stored cardinality is the hub-size
        // placeholder.
        int count = -1;

        try {
            String countStr = m_crsResourceGroup.getAttribute(
                    ResourceGroupType.ASMGroup.CARDINALITY.name()).getValue();

            // Any other value is parsed as an integer; non-numeric text makes parseInt throw
            // NumberFormatException, which is not wrapped in ASMException.
            if (!countStr.equals("%CRS_HUB_SIZE%")) {
                count = Integer.parseInt(countStr);
            }
        } catch (CRSException e) {
            throw new ASMException(e);
        }
        return count;
    }

    /*
     * Set the count attribute value
     *
     * @param count the count value to be set
     *
     * @throws ASMException
     */
    @Override
    public void setCount(int count) throws ASMException {
        setCount(count, false);
    }

    /**
     * Accepts -1 (hub size) or 2 through 1024; for example 0, 1 and -5 fail the too-small check,
     * 1025 fails the too-large check, and both checks run before any clusterware call.
     */
    @Override
    public void setCount(int count, boolean forceFlag) throws ASMException {
        // count must be greater than 1, or -1 for the hub size
        if (count <= 1 && count != -1)
            throw new ASMException(
                    PrCaMsgID.TOO_SMALL_COUNT_FOR_ASM_GROUP, Integer.valueOf(count));
        if (count > 1024)
            throw new ASMException(
                    PrCaMsgID.TOO_LARGE_COUNT_FOR_ASM_GROUP, Integer.valueOf(count));
        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            CRSFactoryImpl crsFactory = CRSFactoryImpl
                    .getInstance();

            // Mirrors create: -1 is stored as the "%CRS_HUB_SIZE%" placeholder that getCount maps
            // back to -1.
            if (count == -1) {
                attrList.add(crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(),
                        "%CRS_HUB_SIZE%"));
            } else {
                attrList.add(crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(),
                        String.valueOf(count)));
            }
            // forceFlag is passed through unchanged to the resource group update.
            m_crsResourceGroup.update(forceFlag, attrList
                    .toArray(new ResourceAttribute[attrList.size()]));
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /*
     * obtain the critical resources on which ASM group depends
     *
     * @return the critical resources
     *
     * @throws ASMException
     */
    @Override
    public String getCriticalResources() throws ASMException {
        try {
            // Returns the raw attribute value, the space-separated form that unsetCriticalResource
            // splits.
            String criticalRes = m_crsResourceGroup.getAttribute(
                    ResourceGroupType.ASMGroup.CRITICAL_RESOURCES.name())
                    .getValue();
            Trace.out("Critical resources for asmgroup is %s", criticalRes);
            return criticalRes;
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /*
     * set critical resources to ASM group
     *
     * @throws ASMException
     */
    @Override
    public void setCriticalResources(String criticalRes,
            boolean forceFlag) throws ASMException {
        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            CRSFactoryImpl crsFactory = CRSFactoryImpl
                    .getInstance();
            // Replaces the whole CRITICAL_RESOURCES value rather than adding to it; use
            // unsetCriticalResource to remove a single name.
            attrList.add(crsFactory.create(ResourceGroupType.ASMGroup.CRITICAL_RESOURCES
                    .name(), criticalRes));
            m_crsResourceGroup.update(forceFlag, attrList
                    .toArray(new ResourceAttribute[attrList.size()]));
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /**
     * Removes one name from the space-separated CRITICAL_RESOURCES list and writes the rest back.
     */
    public void unsetCriticalResource(String resName,
            boolean forceFlag) throws ASMException {
        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            CRSFactoryImpl crsFactory = CRSFactoryImpl
                    .getInstance();
            String criticalResources = m_crsResourceGroup
                    .getAttribute(
                            ResourceGroupType.ASMGroup.CRITICAL_RESOURCES.name())
                    .getValue();
            Trace.out("criticalResources are %s", criticalResources);
            // A substring test serves as a quick exit; a name found only inside a longer entry
            // (for example "a" in "ab c") passes it, no entry matches exactly, and the unchanged
            // list is still written.
            if (criticalResources.indexOf(resName) < 0) {
                Trace.out("%s is not critical resource of resource group %s",
                        resName, m_name);
                return;
            }
            // Splits on single spaces and drops every exact match, so duplicates all go; for
            // example "x y z" minus "y" gives "x z".
            String[] resArr = criticalResources.split(" ");
            StringBuilder newCRB = new StringBuilder();
            for (String res : resArr) {
                if (!res.equals(resName)) {
                    newCRB.append(res);
                    newCRB.append(" ");
                }
            }
            // trim removes the trailing space left after the last kept entry; removing the only
            // entry writes an empty string.
            String newCriticalRes = newCRB.toString().trim();
            attrList.add(crsFactory.create(
                    ResourceGroupType.ASMGroup.CRITICAL_RESOURCES.name(),
                    newCriticalRes));
            m_crsResourceGroup.update(forceFlag, attrList
                    .toArray(new ResourceAttribute[attrList.size()]));
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /**
     * get ASM group resource group name
     *
     * @return the name of the ASM group resource group
     *
     */
    public static String getResourceGroupName() {
        // The constructor compares incoming name attributes against this value, and create uses
        // the same literal when it checks for an existing registration.
        return ResourceLiterals.ASM_GROUP_NAME.toString();
    }

    /**
     * @see oracle.cluster.asm.ASMGroup#crsResourceGroup()
     */
    @Override
    public CRSResourceGroup crsResourceGroup() throws NotExistsException,
            ASMException {
        try {
            Trace.out("calling parent's crsResourceGroup");
            // Uses the superclass lookup and rewraps its SoftwareModuleException as ASMException;
            // NotExistsException propagates unchanged.
            return super.crsResourceGroup();
        } catch (SoftwareModuleException sme) {
            throw new ASMException(sme);
        }
    }
}
