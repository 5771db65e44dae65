/*
 * One candidate answer for a node at one ratio: a cost, the part of it already settled
 * (coveredCost), the chosen tuples and an aggregate of their measures. Nodes rebuild it by merging
 * another Soln with a child's tuples, or by placing the parent tuple in front of another Soln.
 * actualCost prices the parent's measures left after removing the aggregate.
 */
package icube.diff;

import icube.util.MyOut;

class Soln implements DiffResult
{
  double _cst =0;
  double _coveredCost;
  TupleList _tups;
  Tuple _aggTup;
  Tuple tmp;

  public Soln(double cst)
  { init(cst); }

  public void init(double cst)
  {
    _cst = cst;
    _coveredCost = cst;
    _tups = new TupleList();
    _aggTup = new Tuple();
    tmp = new Tuple();
  }
  public void start()
  {
    _coveredCost = 0;
    _cst = 0;
    _aggTup.initMeasures();
    _tups.removeAll();
  }
  public double coveredCost() { return _coveredCost; }
  public double cost() { return _cst; }
  public int size()    { return _tups.size(); }
  public Tuple aggTup(){ return _aggTup;  }
  public int numTups() { return size();  }
  public Tuple tup(int i) { return tuple(i);   }
  public float error(int i)
  { return (float)tuple(i).error(); }
  public Tuple tuple(int i)  { return _tups.elementAt(i); }
  /**
   * sol may be this object; its tuples and aggregate are then kept and only the child's part at
   * ratio r is appended. The covered cost is read from sol before anything is changed.
   */
  public void updateSoln(double cst, double r, Soln sol, ENode sol2)
  {
    _cst = cst;
    _coveredCost = sol.coveredCost() + sol2.coveredCost(r);
    if (sol != this)
    { 
      _aggTup.copyMeasures(sol.aggTup());
      _tups.removeAll();
      for (int i=0; i < sol.size(); i++)
	_tups.add(sol.tuple(i));
    }
    _aggTup.addChild(sol2.aggTup(r));
    int sz2 = sol2.size(r);
    for (int j=0; j < sz2; j++)
      _tups.add(sol2.tup(r,j));
  }



  public void updateSoln(double cst, Soln sol, Tuple par) 
  {
    _cst = cst;
    // Making coveredCost equal to cost marks the answer as settled, so actualCost(par, newR)
    // returns cost without recomputing.
    _coveredCost = cst;
    if (sol != this) _tups.removeAll();
    _tups.insertAt(0, par);
    tuple(0).removeChild(sol.aggTup());
    _aggTup.copyMeasures(par);
    if (sol == this) return;
    for (int i=0; i < sol.size(); i++)
      _tups.add(sol.tuple(i));
  }
  public void updateCoveredSoln(double cst, Soln sol, Tuple par) 
  {
    _cst = cst;
    _coveredCost = cst;
    _aggTup.copyMeasures(par);
    if (sol == this) return;
    _tups.removeAll();
    for (int i=0; i < sol.size(); i++)
      _tups.add(sol.tuple(i));
  }

  /**
   * Works on tmp as scratch, leaving par untouched: it returns sol1's covered cost plus the cost
   * of par's measures after removeChild of sol1's aggregate.
   */
  public double actualCost(double rp, Soln sol1, Tuple par)
  {
    tmp.copyMeasures(par);
    tmp.removeChild(sol1.aggTup());
    return sol1.coveredCost() + tmp.cost();
  }
  public void updateCost(Tuple par, double newR)
  {
    _cst = actualCost(par, newR);
  }
  public double actualCost(Tuple par, double newR)
  {
    if (coveredCost()==cost()) return cost();
    tmp.copyMeasures(par);
    tmp.removeChild(aggTup());

    // A negative residual count prints the answer for diagnosis, but the cost is still returned.
    if (tmp.count() < 0)
      output();

    return coveredCost() + tmp.error(newR);
  }

  void output(double finalR)
  {
    MyOut.println(" size "+size() + " cost " + cost());
    for (int i=0; i < size(); i++)
      MyOut.println(tuple(i).toString() + " " + tuple(i).error(finalR));
  }
  public void output()
  {
    output(_aggTup.ratio());
  }
}
