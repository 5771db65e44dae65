/*
 * Inner tree node lifecycle: start with the first child, add each other child, then close; root
 * results are read afterwards.
 */
package icube.diff;

import java.util.BitSet;

interface INode extends Node,  AllDiffResult
{
  public void start(Node cnode, BitSet id);

  /**
   * addConstraintChild
   */
  public void add (Node cNode);

  public void close(); 

  public void setAsRoot();

  public void setCoveredStatus(boolean status);

  public DiffResult finalResult(); // For root Node

  public DiffResult getResult(int numSlots); // For root Node

}
