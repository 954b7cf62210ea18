/*
 * Stand-in for an entity of the cluster registry: a resource, resource group
 * or server pool with named attributes.
 */
package oracle.cluster.impl.crs;

import java.util.List;
import oracle.cluster.crs.CRSException;
import oracle.cluster.util.AlreadyExistsException;

public interface CRSEntity {
    /** The kinds of entity the registry keeps. */
    enum Type {
        Resource, ResourceGroup, ResourceInstance, ResourceType, ServerPool
    }

    String getName();

    ResourceAttribute getAttribute(String name) throws CRSException;

    void update(List<ResourceAttribute> attrs) throws AlreadyExistsException, CRSException;
}
