/*
 * Keeps one IOSActionStatus per node in the inherited status map, seeded with a fresh status for
 * each given node; a later add replaces the status for that node.
 */
package oracle.cluster.impl.asm;

import java.util.HashMap;

import oracle.cluster.asm.CompositeIOSActionStatus;
import oracle.cluster.asm.IOSActionStatus;
import oracle.cluster.impl.crs.CompositeActionStatusImpl;
import oracle.cluster.server.Node;

public class CompositeIOSActionStatusImpl extends CompositeActionStatusImpl
  implements CompositeIOSActionStatus
{

  CompositeIOSActionStatusImpl()
  {
    super();
    m_statMap = new HashMap<>();
  }
  
  CompositeIOSActionStatusImpl(Node[] nodes)
  {
    super();
    m_statMap = new HashMap<>();

    setNodes(nodes);
  }
  
  void setNodes(Node[] nodes)
  {
    // A null array leaves the map empty.
    if(null == nodes)
      return;

    for(Node node: nodes)
    {
      m_statMap.put(node, new IOSActionStatusImpl());
    }
  }
  
  @Override
  public IOSActionStatus getIOSActionStatus(Node node)
  {
    // Returns null for a node that was never added.
    return (IOSActionStatus)m_statMap.get(node);
  }

  void addIOSActionStatusImpl(Node node, IOSActionStatusImpl stat)
  {
    m_statMap.put(node, stat);
  }

}
