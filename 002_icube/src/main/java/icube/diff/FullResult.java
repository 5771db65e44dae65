/*
 * Wraps a DiffResult as a list of named Tuples with their stored errors, plus parallel Terms used
 * for coverage lookups. When two terms are given, the attributes where they differ supply the two
 * measure names. In that case fullTuple also rebuilds each row into one shared tuple shaped like
 * the first term. With no terms, rows are returned as stored.
 */
package icube.diff;

import icube.cube.Cube;
import icube.util.CoverStatus;
import icube.util.ETerm;
import icube.util.ResultC;
import icube.util.Term;

import java.util.Vector;

public class FullResult extends ResultC implements CoverStatus
{
  Vector tups;
  Vector terms;
  double _cost;

  Term t1, t2;
  Tuple retval;
  /**
   * tt2 must be non-null whenever tt1 is, because every attribute of tt1 is compared with tt2; if
   * several attributes differ, the last one's external names are kept.
   */
  public FullResult(DiffResult res, Term tt1, Term tt2, Cube cube)
  {
    tups = new Vector(res.numTups());
    terms = new Vector(res.numTups());
    addTuples(res, cube);
    _cost = res.cost();

    t1=tt1; t2=tt2;
    if (t1==null) return;

    retval = new Tuple(t1);
    retval.setExternalNames(cube);

    for (int i=0; i < t1.numAttrs(); i++)
      if (!t1.attrVal(i).same(t2.attrVal(i)))
      {
	System.out.println(t1.val(i).toString() + " " + t2.val(i).toString());
	set1stMeasureName(t1.getExternalName(cube,i));
	set2ndMeasureName(t2.getExternalName(cube,i));
      }
  }
  public FullResult( DiffResult res, Cube cube )
  {
    this(res, null, null, cube);
  }

  /**
   * tups and terms are filled in the same order, so index i in each refers to result tuple i,
   * which covered relies on.
   */
  void addTuples(DiffResult res, Cube cube)
  {
    for (int i=0; i < res.numTups(); i++)
    {
      terms.addElement(new Term(res.tup(i)));
      Tuple t = new Tuple(res.tup(i));
      t.setExternalNames(cube);
      t.setError(res.tup(i).aggError());
      tups.addElement(t);
    }
  }
  String _firstName = "Actual";
  String _secondName = "Expected";
  public String firstMeasureName()  { return _firstName; }
  public String secondMeasureName() { return _secondName; }
  public void set1stMeasureName(String name) 
  { if (name != null) _firstName=name; }

  public void set2ndMeasureName(String name) 
  { if (name != null) _secondName=name; }

  public int numTups() { return tups.size(); }
  public ETerm tup(int i)   { return (ETerm)tups.elementAt(i); }
  public double cost() { return _cost; }
  public float error(int i) { return (float)((ETerm)tups.elementAt(i)).storedError(); }

  public Term firstTerm()
  { return t1; }
  public Term secondTerm()
  { return t2; }
  /**
   * With terms given, every call returns the same retval object, so use it before the next call.
   * Range attributes of t1 take the row's values in order. For t1 = [range, const a, const b] and
   * t2 = [.., a, c], row value 0 fills attribute 0 and attribute 2 becomes Term.RANGE.
   */
  public ETerm fullTuple(int row)
  {
    if (t1==null) return tup(row);
    ETerm t = tup(row);
    retval.copyMeasures(t);
    int j=0;
    for (int i=0; i < t1.numAttrs(); i++)
      if (t1.range(i))
	retval.setVal(t.val(j++),i);
      else if (t1.constant(i) && !t1.attrVal(i).same(t2.attrVal(i)))
	retval.setVal(Term.RANGE,i);
    return retval;
  }
  public boolean covered(Term t)
  {
    for (int i=0; i < numTups(); i++)
      if (t.isEqual((Term)terms.elementAt(i), null)) 
	return true;
    return false;
  }
}
