package icube.cube;

import icube.util.TermDesc;

/** A RelQueryHandle represents a SQL SELECT statement 
 *  (although it can contain unions and other constructs that GENERALLY take place in SQL SELECT STATEMENT) */
class RelQueryHandle extends QueryHandle {
  String _st;
  TermDesc projCols;

  public RelQueryHandle(String st, TermDesc proj) {
    _st = st;
    projCols = proj;
  }

  public String queryString() {
    return _st;
  }

  public TermDesc projColumns() {
    return projCols;
  }
}
