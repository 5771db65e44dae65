/*
 * Holds the result of relaxing the difference between two tuples. Row 0 is a top tuple made of the
 * non-aggregated attributes on which both tuples agree, and later rows are generalizations and
 * their detail tuples. The first constructor derives the top and full tuples from two MTerms, then
 * calls addGeneralization for each bitset. Each generalization marks its row in isGen, which lets
 * isException tell generalization rows from detail rows. fullTuple maps a row back onto every
 * attribute of the source tuple by matching dimension and level.
 */
package icube.relax;

import icube.cube.Cube;
import icube.diff.DiffResult;
import icube.util.BitSetPlus;
import icube.util.ETerm;
import icube.util.Iter;
import icube.util.MTerm;
import icube.util.ResultC;
import icube.util.Term;
import icube.util.TermDesc;

import java.util.Vector;

public class RelaxResult extends ResultC {
  /**
   * Rows after the top tuple; result row i is element i-1 here.
   */
  Vector tups;
  ETerm topT;
  ETerm fullT;
  ETerm firstFullT;
  Term _t1;
  Term _t2;
  /**
   * Bit j is set when element j of tups is a generalization row rather than a detail tuple.
   */
  BitSetPlus isGen;
  Cube _cube;
  String _firstName = "Actual";
  String _secondName = "Expected";

  RelaxResult(MTerm t1, MTerm t2, Vector bitsets, Cube cube) {
    setMeasureName(t1, t2, cube);
    fullT = new ETerm(t1);
    fullT.setExternalNames(cube);
    firstFullT = new ETerm(fullT);
    int size = 0;
    // Attributes where the two tuples differ become RANGE in firstFullT; attributes that agree and
    // are not aggregated are counted, giving the width of topT.
    for (int i = 0; i < t1.size(); i++) {
      if (!t1.attrVal(i).same(t2.attrVal(i)))
        firstFullT.setVal(Term.RANGE, i);
      else if (!t1.aggregated(i))
        size++;
    }
    isGen = new BitSetPlus();
    _t1 = t1;
    _t2 = t2;
    _cube = cube;
    TermDesc tdesc = new TermDesc(size);
    topT = new ETerm(tdesc);
    size = 0;
    // Uses the same test as the loop above, so the positions filled here run from 0 to size-1 in
    // t1's order.
    for (int i = 0; i < t1.size(); i++)
      if (!t1.aggregated(i) && t1.attrVal(i).same(t2.attrVal(i))) {
        tdesc.desc(size).init(t1.desc(i));
        topT.setVal(t1.attrVal(i), size++);
      }
    topT.setExternalNames(cube);
    topT.setMeasures(t1.measure(), t2.measure());
    // A null bitset list gives no generalization rows, so numTups then reports 0.
    if (bitsets == null)
      tups = new Vector();
    else {
      tups = new Vector(bitsets.size());
      for (int i = 0; i < bitsets.size(); i++)
        addGeneralization((BitSetPlus) bitsets.elementAt(i), (Iter) null);
    }
  }

  /**
   * Builds a result from prepared parts without copying the vector or bitset; the given tuple
   * serves as both the top tuple and the first full tuple.
   */
  RelaxResult(ETerm t1, ETerm t2, Vector allTups, BitSetPlus isgenset) {
    _t1 = t1;
    _t2 = t2;
    fullT = new ETerm(t1);
    firstFullT = t1;
    topT = t1;
    tups = allTups;
    isGen = isgenset;
  }

  /**
   * Scans two positions past numAttrs. The first position where the values differ names the two
   * measures, by the member names of the two ids; if none differ, the defaults stay.
   */
  void setMeasureName(Term t1, Term t2, Cube cube) {
    for (int i = 0; i < t1.numAttrs() + 2; i++)
      if (!t1.attrVal(i).same(t2.attrVal(i))) {
        _firstName = t1.getExternalName(cube, i);
        _secondName = t2.getExternalName(cube, i);
        break;
      }
  }

//**************************************************************************
// add a generalization as a tuple with ranged attributes
//**************************************************************************
  void addGeneralization(BitSetPlus v, Iter expIter) {
    // The index is taken before the add, so it is the position of this generalization row inside
    // tups.
    isGen.set(tups.size());
    ETerm temp = new ETerm(topT); // contains the non-aggregated attributes that are the same
    int pos = 0;
    // For each set bit j, pos moves forward to the topT attribute with the same dimension and
    // level as attribute j of fullT, and that attribute is made RANGE; pos never moves back, so
    // set bits must map to topT positions in increasing order.
    for (int j = 0; j < fullT.size(); j++)
      if (v.get(j)) {
        while (temp.desc(pos).dim() != fullT.desc(j).dim() ||
               temp.desc(pos).level() != fullT.desc(j).level())
          pos++;
        temp.setVal(Term.RANGE, pos);
      }
    // The count stored with a generalization row is the bitset's own count value, not its number
    // of ones.
    temp.setMeasures(0, 0, v.count());
    tups.addElement(temp);
    if (expIter == null)
      return;
    Term genTuple = (Term) tups.elementAt(tups.size() - 1);
    // Each tuple from the iterator fills the ranged attributes in order: its first value goes to
    // the first RANGE position, its second to the next, and so on; these rows are not marked in
    // isGen, so they count as exceptions.
    while (expIter.moreTuples()) {
      ETerm t = new ETerm(genTuple);
      ETerm exp = expIter.getTuple();
      int expInd = 0;
      for (int i = 0; i < t.numAttrs(); i++)
        if (t.range(i)) {
          t.setVal(exp.val(expInd++), i);
          t.setString(i, t.getExternalName(_cube, i));
        }
      t.copyMeasures(exp);
      tups.addElement(t);
    }
  }

//**************************************************************************
// add a generalization as a tuple with ranged attributes
//**************************************************************************
  void addGeneralization(BitSetPlus v, DiffResult res) {
    isGen.set(tups.size());
    ETerm temp = new ETerm(topT);
    int pos = 0;
    for (int j = 0; j < fullT.size(); j++)
      if (v.get(j)) {
        while (temp.desc(pos).dim() != fullT.desc(j).dim() ||
               temp.desc(pos).level() != fullT.desc(j).level())
          pos++;
        temp.setVal(Term.RANGE, pos);
      }
    temp.setMeasures(0, 0, v.count());
    tups.addElement(temp);
    if (res == null) return;

    // Here the first tuple of res supplies the measures of the generalization row itself, so
    // detail rows start at index 1.
    temp.copyMeasures(res.tup(0));
    Term genTuple = (Term) tups.elementAt(tups.size() - 1);
    for (int j = 1; j < res.numTups(); j++) {
      ETerm t = new ETerm(genTuple);
      ETerm exp = res.tup(j);
      int expInd = 0;
      for (int i = 0; i < t.numAttrs(); i++)
        if (t.range(i)) {
          t.setVal(exp.val(expInd++), i);
          // Non-constant values are put back to RANGE, so only constant values get an external
          // name.
          if (t.constant(i))
            t.setString(i, t.getExternalName(_cube, i));
          else
            t.setVal(Term.RANGE, i);
        }
      t.copyMeasures(exp);
      tups.addElement(t);
    }
  }

  public int numTups() {
    if (!(tups == null || tups.size() <= 0)) {
      // The extra one is the top tuple at row 0; an empty or null tups list reports zero rows even
      // though topT exists.
      return tups.size() + 1;
    } else return 0;
  }

  public ETerm tup(int pos) {
    if (pos == 0)
      return topT;
    return (ETerm) tups.elementAt(pos - 1);
  }

  public ETerm fullTuple(int pos) {
    if (pos == 0) return firstFullT;
    // fullT is a single shared buffer reset from firstFullT on each call, so the returned term is
    // overwritten by the next call for a nonzero row.
    fullT.copy(firstFullT);
    ETerm temp = tup(pos);
    int index = 0;
    // Each attribute of the row is placed at the fullT position with matching dimension and level,
    // searching only forward from the last match.
    for (int i = 0; i < temp.size(); i++) {
      while (fullT.desc(index).dim() != temp.desc(i).dim() ||
             fullT.desc(index).level() != temp.desc(i).level())
        index++;
      fullT.setVal(temp.val(i), index);
    }
    return fullT;
  }

  public double cost() {
    return 0;
  }

  public float error(int i) {
    return 0;
  }

  public int count(int row) {
    return tup(row).count();
  }

  public boolean isException(int row) {
    if (row == 0) return false;
    // Shifts to the tups index, since row 0 is the top tuple and is never an exception.
    row--;
    return !isGen.get(row);
  }

  public String firstMeasureName() {
    return _firstName;
  }

  public String secondMeasureName() {
    return _secondName;
  }
}
