/*
 * Finds a small set of tuples that summarises an aggregate, by dynamic programming over a chain of
 * grouping stages. A DBAgg reads tuples from an Iter, skips covered ones and wraps each in a leaf
 * node. Each IAgg above it groups consecutive child nodes that agree on the attributes still set
 * in its BitSet, and folds each group into one INNode via start, add for each further child, then
 * close. getDiff builds one IAgg per attribute, each dropping one more attribute, and one nextNode
 * call on the top stage drains the chain. The exhaustive constructor repeats this for every valid
 * level order and keeps the cheapest result.
 */
package icube.diff;

import icube.util.CoverStatus;
import icube.util.Iter;
import icube.util.IterGen;
import icube.util.MyOut;
import icube.util.TermDesc;

import java.util.BitSet;

public class FindDiff{

  /**
   * Relative gap under which INNode.cost reuses the stored cost of the nearest r value instead of
   * recomputing: a stored r of 2.0 serves a query of 2.1 (gap 0.05) but not 2.5 (gap 0.25).
   */
  public static final float TOLERANCE = 0.1f;
  boolean debug = false;

  /* Interfaces used by nodes*/
  public interface NNode extends Node{
    /**
     * Most tuples the node can list; a leaf returns 1, an INNode the largest slot count reached
     * while adding children.
     */
    int maxNum();
    int size(int k, double r); /* Tuples listed with k slots */
    /**
     * Total cost of the best choice using k slots at ratio r; coveredCost is the share of it paid
     * by tuples actually listed.
     */
    double cost(int k, double r);
    double coveredCost(int k, double r);
    /**
     * Aggregate of the measures the listed tuples account for, which a parent adds up and later
     * removes from its own tuple.
     */
    Tuple aggTup(int k, double r);
    Tuple tup(int k, double r, int i);
    void setRVals(RVals rvals); /* The new values */

  }

  /**
   * Leaf holding one input tuple: with one slot it lists the tuple at the tuple's own cost, and
   * with zero slots it lists nothing and costs the tuple's error at ratio r.
   */
  public class NTupleNode implements NNode{
    Tuple _currTup = new Tuple();
    public Tuple tuple() {return _currTup;}
    /**
     * cst0 caches the zero-slot error for ratio prevR; cst1 is the cost of listing the tuple.
     */
    double cst0, cst1, prevR;

    public void init(Tuple tup){
      _currTup.copy(tup);
      cst1 = _currTup.cost();
      // DBAgg reuses one leaf for every tuple, so the cache is dropped here or a previous tuple's
      // error could be returned for a matching ratio.
      prevR = -2;
    }

    public int maxNum(){return 1;}
    /**
     * maxNum is 1, so k is 0 or 1 and equals the number of tuples listed.
     */
    public int size(int k, double r){return k;}
    
    public void setRVals(RVals rvals){
      /* Not used */
    }

    public double cost(int k, double r){
      if (k == 0){
	if (prevR == r) return cst0;
	prevR = r;
	cst0 = _currTup.error(r);
	return cst0;
      }else{
	return cst1;
      }
    }
    public double coveredCost(int k, double r){
      return (k == 0) ? 0 : cst1;
    }
    public Tuple aggTup(int k, double r){
      if (k == 1){
	return _currTup;
      }else{
	return EmptyTup;
      }
    }
    public Tuple tup(int k, double r, int i){return _currTup;}
  }

  /**
   * Best solution for one slot count and one r value: the chosen tuples, the total cost, the part
   * of that cost paid by listed tuples, and the aggregate those tuples account for.
   */
  class Soln implements DiffResult{
    int sz = 0;
    double _cst = 0.0;
    double _coveredCost;
    Tuple[] _tups;
    Tuple _aggTup;

    public Soln(int size, double cst){
      init(size, cst);
    }
    
    /**
     * Room is made for size tuples, the slot count this Soln stands for; a zero-slot solution gets
     * no array.
     */
    public void init(int size, double cst){
      sz = size;
      _cst = cst;
      _coveredCost = cst;
      _tups = null;
      if (sz > 0)
        _tups = new Tuple[sz];
      _aggTup = new Tuple();
      for(int i = 0; i < sz; i++)
	_tups[i] = new Tuple();
      tmp = new Tuple();
    }
      
    /**
     * Empties the solution for a new group but keeps the allocated tuples for reuse.
     */
    public void start(){
      _coveredCost = _cst = 0;
      sz = 0;
      _aggTup.initMeasures();
    }

    public double coveredCost(){return _coveredCost;}
    
    public double cost(){return _cst;}

    public int size(){return sz;}

    public Tuple aggTup(){return _aggTup;}

    public int numTups(){return size();}

    public Tuple tup(int i){return _tups[i];}

    public float error(int i){ return (float)(tuple(i).error()); }

    public Tuple tuple(int i){return _tups[i];}
    
    /**
     * Joins the solution for earlier children (sol1) with child sol2 given sz2 slots at ratio r:
     * covered costs and aggregates add up, and sol2's tuples are appended after sol1's.
     */
    public void updateSoln(double cst, double r, Soln sol1, int sz2, NNode sol2){
      int sz1 = sol1.size();

      _cst = cst;
      _coveredCost = sol1.coveredCost() + sol2.coveredCost(sz2, r);

      _aggTup.copyMeasures(sol1.aggTup());
      _aggTup.addChild(sol2.aggTup(sz2, r));

      // sol1 can be this object only when both have the same slot count, which in add means the
      // child got zero slots, so nothing needs copying or appending.
      if (sol1 == this) return;
      
      for(int i = 0; i < sz1; i++)
	{ _tups[i].copy(sol1.tuple(i)); }
      
      // A child given sz2 slots may list fewer tuples.
      int n2 = sol2.size(sz2, r);
      for(int j = 0; j < n2; j++)
	{ _tups[sz1 + j].copy(sol2.tup(sz2, r, j));  }
      
      sz = sz1 + n2;
    }

    /**
     * Lists the parent tuple first, minus what sol1's tuples already account for, then sol1's
     * tuples; the whole cost now counts as covered. With sol1 holding 2 tuples the result holds 3.
     */
    public void updateSoln(double cst, Soln sol1, Tuple par){
      _cst = cst;
      _coveredCost = cst;
      _aggTup.copyMeasures(par);

      int sz1 = sol1.size();
      sz = sz1 + 1;
      
      _tups[0].copy(par);
      _tups[0].removeChild(sol1.aggTup());

      for(int i = 0; i < sz1; i++)
	{ _tups[i+1].copy(sol1.tuple(i)); }

    }

    /**
     * Used by coveredClose: copies sol1's tuples without adding the parent tuple and counts the
     * whole cost as covered.
     */
    public void updateCoveredSoln(double cst, Soln sol1, Tuple par){
      _cst = cst;
      _coveredCost = cst;
      _aggTup.copyMeasures(par);

      sz = sol1.size();
      for(int i = 0; i < sol1.size(); i++)
	{ _tups[i].copy(sol1.tuple(i)); }

    }
    /**
     * Scratch tuple shared by both actualCost methods.
     */
    Tuple tmp;
    /**
     * Cost of listing the parent on top of sol1: sol1's covered cost plus the cost of par with
     * sol1's aggregate removed.
     */
    public double actualCost(double rp, Soln sol1, Tuple par){
      tmp.copyMeasures(par);
      tmp.removeChild(sol1.aggTup());
      return sol1.coveredCost() + tmp.cost();
    }

    public void updateCost(Tuple par, double newR){
      _cst = actualCost(par, newR);
    }

    /**
     * Re-scores the solution at a new ratio: listed tuples keep their covered cost and only the
     * unlisted remainder, par minus aggTup, is scored with error(newR).
     */
    public double actualCost(Tuple par, double newR){
      // Nothing is left unlisted, so the ratio cannot change the cost.
      if (coveredCost() == cost()) return cost();

      tmp.copyMeasures(par);
      
      tmp.removeChild(aggTup());
      if (tmp.count() < 0)
	output();
      return (coveredCost() + tmp.error(newR));
    }

    void output(double finalR){
      MyOut.println(" size "+size()+" cost "+cost());
      for(int i= 0; i< size(); i++)
	MyOut.println(tup(i).toString()+" "+tup(i).error(finalR));
    }
    public void output(){ output(_aggTup.ratio()); }
  }
  
  /**
   * Empty aggregate returned by leaves given zero slots; getDiff creates a fresh one for each run.
   */
  Tuple EmptyTup;

  /* NTupleNode implements the leaf nodes and ETupleNode implements the leaf
     nodes of extended diff problem. 
     INNode implements nodes for the fixed N problem and
     IENode implements nodes for the extended N problem */

  /* Dynamic programming algo for real-valued diff */

  public class INNode implements INode, NNode{
    /**
     * _N is the slot limit from DiffParams; _maxNum is how many tuples this node can list so far.
     */
    int _N, _maxNum;
    protected Tuple _currTup = new Tuple();
    /**
     * _soln[i][k] holds the best solution with up to k slots at the i-th r value of _rval.
     */
    Soln[][] _soln;
    boolean rootNode;
    int minRind;
    /**
     * Closest r index for the last ratio looked up by cost; -1 in _prevR marks it stale.
     */
    double _prevR; int prevInd;
    public Tuple tuple() {return _currTup;}

    boolean covered = false;
    
    RVals _rval;
    
    public INNode(DiffParams pr){ 
      _soln = null;
      _rval = new RVals();
      init(pr);
    }
    
    public void init(Tuple t){}

    public void setAsRoot(){ rootNode = true; }

    public void init(DiffParams pr){
      rootNode = false;
      _N = pr.N();

      _rval.init(pr.ratio(), pr.maxR(), pr.ratios());
      _maxNum = 0;
      // One row per r value and one column per slot count from 0 to _N; column k can hold k
      // tuples.
      _soln = new Soln[_rval.size()][_N+1];
      for(int i = 0; i < _rval.size(); i++)
	for(int k = 0; k <= _N; k++)
	  _soln[i][k] = new Soln(k, 0.0);
    }
    
    public int maxNum(){return _maxNum;}
    public int size(int k, double r){return soln(k, r).size();}

    public double coveredCost(int k, double r){
      return soln(k, r).coveredCost();
    }
    /**
     * Maps r to its nearest stored r value; within TOLERANCE the stored cost is returned,
     * otherwise that solution is re-scored at r against this node's tuple.
     */
    public double cost(int k, double r){
      if (_prevR != r){
	_prevR = r;
	prevInd = _rval.closestRInd(r);
      }

      if (Math.abs(r - _rval.val(prevInd))/_rval.val(prevInd) < FindDiff.TOLERANCE){
	return soln(k, prevInd).cost();
      }
      return soln(k, prevInd).actualCost(_currTup, r);
    }
    public double cost(int k, int i){
      return soln(k, i).cost();
    }
    public Soln soln(int k, double r){
      return _soln[_rval.closestRInd(r)][k];
    }
    public Soln soln(int k,int i){ return _soln[i][k]; }
    public Tuple aggTup(int k, double r){
      return soln(k, r).aggTup();
    }
    public Tuple tup(int k, double r, int i){
      return soln(k, r).tup(i);
    }
    public void setRVals(RVals rvals){
      _rval.setRVals(rvals);
      _prevR = -1;
    }
    /**
     * Starts a group with its first child: this node's r values go down before any child cost is
     * read, the child's tuple is masked to the attributes in id with its measures reset, every
     * Soln is emptied, and the child is then added like any other.
     */
    public void start(Node cNode, BitSet id){
      NNode cnode = (NNode) cNode;
      _maxNum = 0;
      _prevR = -1;
      cnode.setRVals(_rval); /* Set the new rvalues for the child node */
      _currTup.copy(cnode.tuple());
      _currTup.mask(id);
      _currTup.initMeasures();
      for(int i = 0; i < _rval.size(); i++)
	for(int k = 0; k <= _N; k++)
	  _soln[i][k].start();
      add(cnode);
    }

    /**
     * A slot count above what earlier children could fill reads the largest one they can; with pn
     * 2, asking for 5 slots reads column 2.
     */
    int prevIndex(int i, int pn) {return Math.min(i, pn); }
    
    /**
     * Folds one child into every solution: for each total j and each share i given to the child,
     * the cost is the earlier children's best for j-i slots plus the child's cost with i slots,
     * and the cheapest split is stored. With _N 3, two earlier tuples and a child of 2, N is 3.
     */
    public void add(Node cNode){
      NNode cnode = (NNode)  cNode;
      _currTup.addChild(cnode.tuple());

      int pN = maxNum();
      int n = cnode.maxNum();
      int N = Math.min(_N, pN + n); //Max size for current node
      int rind = 0;

      _maxNum = Math.max(N, _maxNum);
      int lastRIndex = _rval.size()-1;
      if (!_rval.externalRatio()){
	// The best r-value is searched for the last r index only; the other
	// r-values are handled by the loop below

	int ri = _rval.size()-1; 
	// j runs downward so the smaller columns that column j reads still hold their values from
	// before this child.
	for(int j = N; j >= 0; j--){
	  double mincost = Double.MAX_VALUE;
	  int cn = Math.min(n, j);   // Max no of slots the current node can get
	  int mini = 0; 
	  double minR = 0; // 0 if no strategy w/ new r-val determined
	  for(int i = 0; i <= cn; i++){ // For each no of slots of the current-node
	    // getBestR picks a ratio for this split; the earlier children's cost then goes through
	    // cost(int, double), so it may be re-scored at that ratio.
	    double bestR = _rval.getBestR(_currTup, 
                           soln(prevIndex(j-i, pN), ri).aggTup(), 
			   cnode.aggTup(i, _rval.val(ri)));
	    
	    double cst = cost(prevIndex(j-i, pN), bestR) + cnode.cost(i, bestR);
	    if (cst >= mincost) continue;
	    mincost = cst;
	    mini = i;
	    minR = bestR;
	  }
	  // soln with a double picks the row closest to minR, which may differ from ri.
	  soln(j, ri).updateSoln(mincost, minR, 
                                 soln(prevIndex(j-mini, pN), minR), mini, cnode);

	  // The ratio found for N-1 slots replaces the last r value and is passed to the child, so
	  // smaller j and later children use it.
	  if (j == N-1 && minR != 0){ 
	    _rval.update(minR, ri);
	    _prevR = -1;
	    cnode.setRVals(_rval);
	  }
	}
      }else{
	// With an external ratio no r value is searched, so the loop below covers every index.
	lastRIndex = _rval.size();
      }
      double r = _rval.val(0);
      while(rind < lastRIndex){ /*For all other values of r */
	for(int j = N; j >= 0; j--){
	  double mincost = Double.MAX_VALUE;
	  int cn = Math.min(n, j);
	  int mini = 0;
	  for(int i = 0; i <= cn; i++){
	    double cst = cost(prevIndex(j-i, pN), rind)+cnode.cost(i,r);
	    if (cst >= mincost) continue;
	    mincost = cst;
	    mini = i;
	  }
	  soln(j, rind).updateSoln(mincost, r, 
                                   soln(prevIndex(j-mini, pN), rind), 
				   mini, cnode);
	}
	r = _rval.val(++rind);
      }
    }

    /**
     * Considers listing this node's own tuple: for each j, j-1 tuples from below plus the
     * remainder of this tuple, tried at every r value. A non-root node stores the winner in each r
     * row it beats; the root stores it only in the winning row and remembers that row for the
     * full-size answer.
     */
    public void close(){
      if (covered){ coveredClose(); return; }
      if (debug)
	System.out.println("Closing solution for node: "+tuple());
      // Descending j keeps column j-1 unchanged while column j reads it.
      for(int j = maxNum(); j >= 1; j--){
	double mincost = Double.MAX_VALUE;
	double minR = 0;
	int rind = 0, minRi = 0, minsz = Integer.MAX_VALUE;
	for(double rp = _rval.val(0); rp != -1;  rp= _rval.val(++rind)){
	  double cst = InFeasibleSoln.actualCost(rp, soln(j-1, rind), _currTup);
	  if (debug)
	    System.out.println("Size "+j+" r "+rp+" cost "+cst);
	  // A lower cost wins; an equal cost still wins when its solution is no larger, so ties go to
	  // the later r value with fewer or equal tuples.
	  if (cst > mincost || (cst == mincost && soln(j-1, rind).size() > minsz)) continue;
	  mincost = cst;
	  minR = rp;
	  minRi = rind;
	  minsz = soln(j-1, rind).size();
	  // At the root with an external ratio only the first r value is tried.
	  if (rootNode && _rval.externalRatio()) break;
	}
	if (debug){
	  _rval.output();
	  MyOut.println("Ratio "+minR+" old cost "+cost(j-1, minRi));
	  soln(j-1, minRi).output(minR);
	  if (minRi != _rval.size()-1){
	    MyOut.println("Answer different from best calculated ");
	    soln(j-1, _rval.size()-1).output();
	  }
	}
	if (!rootNode){
	  int ri = 0;
	  for(double r = _rval.val(0); r!= -1; r = _rval.val(++ri))
	    if (cost(j, ri) > mincost)
	      soln(j, ri).updateSoln(mincost, 
                                     soln(j-1, minRi), _currTup);
	}else{
	  soln(j, minRi).updateSoln(mincost, 
                                      soln(j-1, minRi), _currTup);
	  if (j == maxNum())
	    minRind = minRi;
	}
      }
    }
    public void setCoveredStatus(boolean status){ covered = status; }
    
    /**
     * Replaces close for a covered group: the group's tuple is never listed, and for each j the
     * cheapest row after adding the tuple's remainder is copied into every row.
     */
    public void coveredClose(){
      for(int j = maxNum(); j >= 1; j--){
	double mincost = Double.MAX_VALUE;
	double minR = 0;
	int rind = 0, minRi = 0;
	for(double rp = _rval.val(0); rp != -1;  
	    rp= _rval.val(++rind)){
	  double cst = InFeasibleSoln.actualCost(rp, soln(j, rind), _currTup);
	  if (cst >= mincost) continue;
	  mincost = cst;
	  minR = rp;
	  minRi = rind;
	}
	rind = 0;
	for(double rp = _rval.val(0); rp!=-1; rp= _rval.val(++rind))
	  soln(j, rind).updateCoveredSoln(mincost, soln(j, minRi), _currTup);
      }
    }
        
    public DiffResult finalResult(){
      if (debug){
	MyOut.println("Final solution index "+minRind+" "+maxNum());
	MyOut.println("Min Cost "+_soln[minRind][maxNum()].cost());
      }
      // minRind is set only by close at the root, so it is 0 until then.
      return _soln[minRind][maxNum()];
    }
    public DiffResult getResult(int numSlots){ 
      // Requests above the largest size are clamped; asking for 10 with maxNum 4 returns the
      // 4-slot answer.
      if (numSlots > maxNum()) numSlots = maxNum();
      return _soln[minRind][numSlots]; 
    }
  }
  
  /**
   * close and coveredClose use it only for actualCost and its scratch tuple; its own cost is not
   * read there.
   */
  Soln InFeasibleSoln = new Soln(0, Double.MAX_VALUE);

  
  /* Input Node */
  class Agg{
    /**
     * null means no tuple counts as covered.
     */
    public CoverStatus _status = null;
    Node nextNode(){return null;}
    void setAsRoot(){}
    Agg linkNode(){ return null; }

    public Agg(CoverStatus status){
      _status = status;
    }
    
    public boolean covered(Tuple tup){
      if (_status != null)
	return _status.covered(tup);
      return false;
    }    
  
  }

  /**
   * Returns the same leaf for every tuple, so each call overwrites the node returned before;
   * INNode.add copies what it needs from a child.
   */
  class DBAgg extends Agg{
    Node _currNode;
    Iter _db;
    Tuple tup;

    DBAgg(Iter iter, CoverStatus status, DiffParams pr){
      super(status);
      _db = iter; /* database input iterator used for generating tuples */

      if (pr.fixedN() == true) /* The kind of node to be used */
	_currNode = new NTupleNode();
      else
	_currNode = new ETupleNode(pr);
      tup = new Tuple(iter.termDesc());
    }

    Node nextNode(){
      if (_db.moreTuples() == false){
	_db.close(); /* If there are no more tuples in the database */
	return null;
      }
      _db.getTuple(tup);

      // Covered tuples are skipped; if the last one read is also covered, input is over.
      while (covered(tup) && _db.moreTuples()){
	_db.getTuple(tup);
      }
      if (covered(tup)){ /* the last tuples were all covered */
	_db.close();
	return null;
      }
      // Derived columns are filled before init copies the tuple and takes its cost.
      tup.calcDerivedCols();
      _currNode.init(tup);
      if (debug){
	MyOut.println("R "+_currNode.tuple());
      }
      return _currNode;
    }
  }

  /**
   * Merges runs of consecutive child nodes whose tuples agree on the attributes in _id into one
   * node; matching tuples that are not adjacent form separate groups.
   */
  class IAgg extends Agg{
    BitSet _id;
    Agg _link;
    Node _currChild;
    INode _currNode;

    IAgg(Agg linkNode, BitSet id, DiffParams pr, CoverStatus status){
      super(status);
      _link = linkNode;
      // Copied because getDiff keeps clearing bits in the same BitSet for later levels.
      _id = new BitSet(id.size());
      _id.or(id);
      // Reading one child ahead means building the chain already pulls each level's first group
      // through the levels below.
      _currChild = _link.nextNode();

      if (pr.fixedN() == true)
	_currNode = new INNode(pr);
      else
	_currNode = new IENode(pr);
    }

    void output(){
      MyOut.println(_id);
    }

    BitSet id(){ return _id; }

    void setAsRoot(){ _currNode.setAsRoot(); }

    /**
     * The look-ahead child starts the group, matching children are added, and the first mismatch
     * stays in _currChild for the next call. Covered status is taken from the masked tuple before
     * close runs.
     */
    Node nextNode(){
      if (_currChild == null) return null;
      _currNode.start(_currChild, _id);
      _currNode.setCoveredStatus(covered(_currNode.tuple()));
      while((_currChild = _link.nextNode()) != null)
	if (_currNode.tuple().isEqual(_currChild.tuple(), _id)){
	  _currNode.add(_currChild);
	}else
	  break;

      if (debug)
	MyOut.println("I "+_currNode.tuple());
      _currNode.close();
      return _currNode;
    }

    Agg linkNode(){return _link;}
    DiffResult finalResult(){return _currNode.finalResult();}
    AllDiffResult allFinalResults(){return _currNode;}


  }


  /* Top level procedure */
  IAgg lastAgg = null;

  /**
   * Builds the chain bottom-up, each IAgg clearing one more bit of id, then marks the top as root
   * and pulls from it once. With three attributes and no order the ids are {0,1}, {0}, {}; with
   * levelOrder [2,0,1] they are {0,2}, {2}, {}.
   */
  void getDiff(Iter iter, DiffParams p, CoverStatus status, int[] levelOrder){
    Tuple.setErrorFunction(p.errorFunction());
    EmptyTup = new Tuple();
    Agg ag = new DBAgg(iter, status, p);
    int numLevels = iter.numAttrs(); //Total no of levels
    debug = p.debug();
    
    BitSet id = new BitSet(numLevels);

    for(int i = 0; i < numLevels; i++){
      id.set(i);
    }

    for(int i = 1; i <= numLevels; i++){
      if (levelOrder == null)
	id.clear(numLevels-i);
      else
	id.clear(levelOrder[numLevels-i]);
      if (debug){
	MyOut.println(id);
      }
      lastAgg = new IAgg(ag, id, p, status);
      ag = lastAgg;
    }
    // Marked after construction, which only pulls from lower levels, so this precedes the root's
    // close.
    lastAgg.setAsRoot();

    lastAgg.nextNode();
  }
 
  DiffResult finalRes;
  AllDiffResult allFinalRes;

  public FindDiff(Iter iter, DiffParams p, CoverStatus status, int[] levelOrder){
    getDiff(iter, p, status, levelOrder);
    finalRes = lastAgg.finalResult();
    allFinalRes = lastAgg.allFinalResults();
  }

  public DiffResult finalResult(){ return finalRes; }

  public AllDiffResult allFinalResults(){ return allFinalRes; }

  /**
   * Rounding can give sz, which the modulo wraps to 0, so the result lies in 0..sz-1.
   */
  int random(int sz){
    return (int)(Math.rint(Math.random()*sz))%sz;
  }
  
  /**
   * Swaps each position i with a random one from i to ndims-1.
   */
  void randomPermutation(int ndims, int[] dimOrder){
    for(int i = 0; i < ndims; i++){
      int pos = random(ndims-i)+i;
      int tmp = dimOrder[i];
      dimOrder[i] = dimOrder[pos];
      dimOrder[pos] = tmp;
    }
  }

  /**
   * A leading -1 marks the first call, which yields the identity order; later calls advance
   * through permutations, skip invalid ones and return false when none is left.
   */
  boolean getNewOrder(int[] levelOrder, TermDesc tdesc){
    if (levelOrder[0] == -1){
      for(int i=0;i<levelOrder.length;i++)
	levelOrder[i] = i;
      return true;
    }
    boolean retval;
    while(((retval = getNewOrder(levelOrder)) == true)&&  invalid(levelOrder,tdesc));
    return retval;
  }

  /**
   * Invalid when two levels of the same dimension appear with the lower level earlier.
   */
  boolean invalid(int[] levelOrder, TermDesc tdesc){
    for (int i=0; i < levelOrder.length; i++)
      for(int j=i+1; j < levelOrder.length; j++)
	if (tdesc.desc(levelOrder[i]).dim() == tdesc.desc(levelOrder[j]).dim() &&
	    tdesc.desc(levelOrder[i]).level() < tdesc.desc(levelOrder[j]).level()){
	  return true;
	}
    return false;
  }
    

  /**
   * Advances to the next lexicographic permutation: the rightmost position with a larger value
   * after it takes the smallest such value, and the still-descending tail is reversed to
   * ascending. [0,2,1] becomes [1,2,0] after the swap, then [1,0,2].
   */
  boolean getNewOrder(int[] levelOrder){
    int max = levelOrder.length-1;
    for (int i = levelOrder.length-2; i >= 0; i--)
      for (int val = levelOrder[i]+1; val <= max; val++){
	for (int j = i+1; j < levelOrder.length; j++)
	  if (val == levelOrder[j]){
	    levelOrder[j] = levelOrder[i];
	    levelOrder[i] = val;
	    // Order the remaining levels in reverse
	    for(int k = i+1, last = levelOrder.length-1; k < last; k++, last--)
	      if (levelOrder[k] > levelOrder[last]){
		int tmp = levelOrder[k];
		levelOrder[k] = levelOrder[last];
		levelOrder[last] = tmp;
	      }
	    return true;
	  }
      }
    return false;
  }
  /**
   * Without exhaustive search, one run in the iterator's default order; otherwise every valid
   * level order is run and the cheapest result kept, ties going to fewer tuples.
   */
  public FindDiff(IterGen itergen, DiffParams p, CoverStatus status) throws Exception{
    try{
    if (!p.exhaustive()){
      getDiff(itergen.getIter(null), p, status, null);
      finalRes = lastAgg.finalResult();
      allFinalRes = lastAgg.allFinalResults();
      return;
    }
      
    int[] levelOrder = new int[itergen.termDesc().size()];
    DiffResult res;
    double cost;
    int sz;
    int j;
    double minCost = Double.MAX_VALUE;
    int minSz = 0;
    levelOrder[0] = -1;
      
    String st;
    while (getNewOrder(levelOrder, itergen.termDesc())){

      System.out.print("Current Order: ");
      for(int k=0;k<levelOrder.length;k++)
        System.out.print(levelOrder[k]+" ");
      System.out.println("");
      getDiff(itergen.getIter(levelOrder), p, status, levelOrder);
      res = lastAgg.finalResult();
      cost = res.cost();
      sz = res.numTups();
      // minCost starts at Double.MAX_VALUE, so the first order's result is kept unless its cost is
      // that large.
      if ((minCost > cost) ||
             (minCost == cost && minSz > sz)){
        minCost = cost;
        finalRes = res;
        minSz = sz;
        // Taken from the same run as finalRes.
        allFinalRes = lastAgg.allFinalResults();
      }
      st = " ";
      for (j = 0; j<levelOrder.length; j++){
        st+= levelOrder[j]+" ";
      }

      System.out.println("Diff cost: "+
                         cost+st);
      res.output();
      System.out.println("Min diff cost so far: "+
                         minCost);
      finalRes.output();
    }
    }catch(Exception e){e.printStackTrace(); throw e;}

  }
}
