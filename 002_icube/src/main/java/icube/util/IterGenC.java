/*
 * Builds tuple iterators from a cube query that places the two bounding terms side by side and
 * sums the cube's first measure as v0 and v1. getIter turns the requested order over tdesc into
 * attribute indices of t1 and passes them as the query's sort order.
 */
package icube.util;

import icube.cube.Cube;

//**************************************************************************
//  A generator of an iterator that generates tuples between 2 bounding
// tuples
//**************************************************************************
public class IterGenC implements IterGen {
  Cube cube;
  TermDesc tdesc;
  Term t1, t2;
  int[] sortOrder;

  public IterGenC(Cube c, Term tt1, Term tt2, TermDesc td) {
    cube = c;
    tdesc = td;
    t1 = tt1;
    t2 = tt2;
    // Sized for all attributes of t1; only the first tdesc.size() slots are filled, and a -1
    // placed after them marks the end of the order when fewer are used.
    sortOrder = new int[t1.numAttrs()];
  }

  public Iter getIter(int[] order) throws Exception {
    // With a given order, slot i holds the t1 index of attribute order[i]; with no order,
    // attributes follow tdesc's order.
    if (order != null) {
      for (int i = 0; i < tdesc.size(); i++) {
        sortOrder[i] = MdUtils.attrIndex(t1.termDescr(), tdesc.desc(order[i]));
      }
    } else {
      for (int i = 0; i < tdesc.size(); i++) {
        sortOrder[i] = MdUtils.attrIndex(t1.termDescr(), tdesc.desc(i));
      }
    }
    if (tdesc.size() < t1.numAttrs())
      sortOrder[tdesc.size()] = -1;
    return new RelDataIter(cube.executeQuery(cube.concatCubes(t1, t2, tdesc,
        new MeasureExpr("sum(" + cube.measure(0) + ")",
                        "v0"), new MeasureExpr("sum(" + cube.measure(0) + ")",
                                               "v1"), sortOrder)), tdesc);
  }

  public TermDesc termDesc() {
    return tdesc;
  }
}
