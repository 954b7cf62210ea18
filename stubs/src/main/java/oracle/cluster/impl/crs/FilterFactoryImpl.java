/*
 * Stand-in for the cluster registry's filter factory.
 */
package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;

public class FilterFactoryImpl {
    private FilterFactoryImpl() {
    }

    public static Filter getSimpleFilter(Filter.Comparator cmp, String attrName, String value) throws CRSException {
        if (cmp == null || attrName == null || attrName.trim().isEmpty()) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "attrName", attrName);
        }
        return new Filter(cmp, attrName.trim(), value);
    }

    /** Matches the running instances of a resource; on the given node only unless node is null. */
    public static Filter getFilter4RunningResource(CRSResourceImpl res, Node node) throws CRSException {
        if (res == null) {
            throw new CRSException(PrCrMsgID.RES_NOT_EXISTS, "null");
        }
        Filter filter = new Filter(Filter.Operator.AND,
                new Filter(Filter.Comparator.EQ, ResourceLiterals.NAME.toString(), res.getName()),
                new Filter(Filter.Comparator.EQ, ResourceLiterals.STATE_ATTR_NAME.toString(), CRSResourceImpl.ONLINE));
        return node == null ? filter : new Filter(Filter.Operator.AND, filter,
                new Filter(Filter.Comparator.EQ, ResourceLiterals.CRS_LAST_SERVER.toString(), node.toString()));
    }
}
