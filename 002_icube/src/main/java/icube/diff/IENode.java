/*
 * Tree node keeping one Soln per candidate ratio in _rval, each the best tuple set found for its
 * subtree at that ratio. A parent calls start with its first child, add for each further child,
 * then close. close picks the slot with the fewest tuples, then the lowest cost, and rebuilds
 * larger slots from it. add refits the last ratio slot to each child.
 */
package icube.diff;

import icube.util.MyOut;

import java.util.BitSet;

class IENode extends ENode implements INode
{
  public final static float TOLERANCE = 0.1f;  

  int   _maxNum;
  Soln[] _soln=null;
  boolean rootNode;
  int minRind;

  double _prevR;
  int    prevInd;

  boolean covered=false;
  RVals _rval;

  public IENode(DiffParams pr)
  {
    super(pr);
    _rval = new RVals();
    init(pr);
  }
  public void setAsRoot()
  { rootNode=true; }

  public void init(DiffParams pr)
  {
    rootNode = false;
    _rval.init(pr.ratio(), pr.maxR(), pr.ratios());
    _maxNum = 0;
    _soln = new Soln[_rval.size()];
    for (int i=0; i < _rval.size(); i++)
      _soln[i] = new Soln(0.0);
  }
  public double coveredCost(double r)
  { return soln(r).coveredCost(); }
  public int size(double r)
  { return soln(r).size(); }
  
  /**
   * The nearest index is cached per r. For r = 1.05 and a nearest slot of 1.0 the relative gap
   * 0.05 is under TOLERANCE, so the stored cost is returned. For r = 1.5 the gap is 0.5, so the
   * cost is recomputed for the running tuple at r.
   */
  public double cost(double r)
  { 
    if (_prevR!=r)
    {
      _prevR = r;
      prevInd = _rval.closestRInd(r);
    }
    if (Math.abs(r-_rval.val(prevInd))/_rval.val(prevInd) < TOLERANCE)
      return soln(prevInd).cost();
    else
      return soln(prevInd).actualCost(_currTup, r);
  }
  public double cost(int i)
  { return soln(i).cost(); }

  public Soln soln(double r)
  { return _soln[_rval.closestRInd(r)]; }
  
  public Soln soln(int i)
  { return _soln[i]; }

  public Tuple aggTup(double r)
  { return soln(r).aggTup(); }

  public Tuple tup(double r, int i)
  { return soln(r).tup(i); }

  public double bestRatio()
  { 
    int minsize=Integer.MAX_VALUE;
    double minR=Tuple.LARGE_RATIO();
    for (int i=0; i < _rval.size(); i++)
      if (soln(i).size() < minsize) 
      { 
	minR = _rval.val(i);
	minsize = soln(i).size();
      }
    return minR;
  }

  public void setRVals(RVals rvals)
  { 
    _rval.setRVals(rvals);
    _prevR = -1;
  }

  /**
   * The child gets this node's ratios so its slots line up, and the copied tuple is masked by id
   * and cleared before add re-adds it.
   */
  public void start(Node cnode, BitSet id)
  {
    _maxNum=0;
    _prevR = -1;
    ((ENode)cnode).setRVals(_rval);
    _currTup.copy(cnode.tuple());
    _currTup.mask(id);
    _currTup.initMeasures();
    for (int i=0; i < _rval.size(); i++)
      _soln[i].start();
    add(cnode);
  }
  public void add(Node cNode)
  {
    ENode cnode =  (ENode) cNode;
    _currTup.addChild(cnode.tuple());
    int ri = _rval.size()-1;
    double bestR;
    // If the running tuple's count equals the child's, the child alone makes up the tuple and its
    // own best ratio is reused. Otherwise the ratio is fitted to what the parent has left after
    // removing the last slot's aggregate and the child's.
    if (_currTup.count() == cnode.tuple().count())
      bestR = cnode.bestRatio();
    else
      bestR = _rval.getBestR(_currTup, soln(ri).aggTup(), 
			     cnode.aggTup(_rval.val(ri)));

    double mincost = cost(bestR) + cnode.cost(bestR);
    soln(ri).updateSoln(mincost,    bestR, soln(bestR), cnode);
    _rval.update(bestR, ri);
    _prevR = -1;
    cnode.setRVals(_rval);
    int rind = 0;
    double r = _rval.val(0);
    while (rind < _rval.size()-1)
    {
      soln(rind).updateSoln(soln(rind).cost() + cnode.cost(r), r, soln(rind), cnode);
      r = _rval.val(++rind);
    }
  }

  Soln InFeasibleSoln =new Soln (Double.MAX_VALUE);

  public void close()
  { 
    
    int minsize=Integer.MAX_VALUE;
    double minR=0;

    int rind=0, minRi=0;
    double mincost=Double.MAX_VALUE;
    for (double rp=_rval.val(0); rp != -1; rp = _rval.val(++rind))
    {
      // One more tuple is counted for this node's own tuple unless it is covered.
      int sz = soln(rind).size()+(covered ? 0 : 1);
      if (sz > minsize) continue;
      double cost = InFeasibleSoln.actualCost(rp, soln(rind), _currTup);
      if ((sz == minsize) && (cost > mincost)) continue;
      mincost = cost;
      minsize = sz;
      minR = rp;
      minRi = rind;
    }

    if (rootNode) minRind = minRi;

    // Slots holding more tuples than the chosen count are rebuilt from the chosen slot, with this
    // node's tuple in front unless covered; on the root the chosen slot is rebuilt too.
    int ri=0;
    for (double r=_rval.val(0); r != -1; r=_rval.val(++ri))
      if ((soln(ri).size() > minsize) || (rootNode && (ri == minRi)))
	if (covered)
	  soln(ri).updateCoveredSoln(mincost, soln(minRi), _currTup);
	else
	  soln(ri).updateSoln(mincost, soln(minRi), _currTup);
    if (debug) soln(minRi).output( minR);
  }

  public void setCoveredStatus(boolean status)
  {
    covered = status;
  }

  public DiffResult finalResult()
  { 
    if (debug) MyOut.println("Min Cost "+soln(minRind).cost());
    return soln(minRind);
  }

  public DiffResult getResult(int numSlots)
  { 
    return soln(minRind);
  }
  
}
