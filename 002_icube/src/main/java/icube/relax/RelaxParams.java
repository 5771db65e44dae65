/*
 * Parses a semicolon-separated option string into the settings of a relaxation run and builds the
 * Relation that later code gets through getRel. The size, debug and stats settings are read back
 * through accessors. setSign and setMeasures pass through to the built relation, and setMeasures
 * does nothing once a multiple= option was given.
 */
package icube.relax;

import java.util.StringTokenizer;

public class RelaxParams {
  int _N = 10;
  int _size = 10;
  boolean _debug = false;
  boolean _stats = false;

  Relation _rel;
  int _maxR = 4;
  float _devR = 1.0f;
  float _k = 1.0f;
  /**
   * Set only when the option string held a multiple= entry; it then stops setMeasures from
   * overwriting the relation's measures.
   */
  boolean multipleSet = false;

  public int resultSize() {
    return (_size);
  }

  public Relation getRel() {
    return (_rel);
  }

  void setSign(boolean less) {
    _rel.setSign(less);
  }

  void setMeasures(float f1, float f2) {
    if (!multipleSet)
      _rel.setMeasures(f1, f2);
  }

  public float deviantR() {
    return (_devR);
  }

  public float get_k() {
      return (_k);
  }
    
  public boolean printStats() {
    return (_stats);
  }

  public boolean debug() {
    return (_debug);
  }

  public RelaxParams(String args) {
    boolean _isLessThan = false;
    String _relation = "boolean";
    float _multiple = 0.5f;

    multipleSet = false;

    // A null option string is treated as empty, so every field keeps its default and a
    // BoolRelation is built.
    if (args == null)
      args = "";
    StringTokenizer tok = new StringTokenizer(args, ";");
    while (tok.hasMoreTokens()) {
      String anArg = tok.nextToken();
      // Each token is tested against every prefix with no else, and a malformed number throws
      // NumberFormatException out of the constructor; for example "N=20;size=5;less" sets _N to
      // 20, _size to 5 and the less flag.
      if (anArg.startsWith("N=")) _N = Integer.valueOf(anArg.substring(2));
      if (anArg.startsWith("NR=")) _maxR = Integer.valueOf(anArg.substring(3));
      if (anArg.startsWith("size=")) _size = Integer.valueOf(anArg.substring(5));
      if (anArg.startsWith("k=")) _k = Float.valueOf(anArg.substring(2));
      if (anArg.startsWith("rel=")) {
        _relation = anArg.substring(4);
        System.out.println(_relation);
      }
      if (anArg.startsWith("multiple=")) {
        _multiple = Float.valueOf(anArg.substring(9));
        multipleSet = true;
      }
      if (anArg.equalsIgnoreCase("less")) _isLessThan = true;
      if (anArg.startsWith("devR=")) {
        _devR = Float.valueOf(anArg.substring(5));
        System.out.println("devR=" + _devR);
      }
      if (anArg.equalsIgnoreCase("debug")) _debug = true;
      if (anArg.equalsIgnoreCase("stats")) _stats = true;
    }
    // Only rel=multiple selects MultRelation, with the multiple value (default 0.5) and devR; any
    // other or absent rel value gives a BoolRelation built from the less flag and k.
    if (_relation.equals("multiple"))
      _rel = new MultRelation(_multiple, _devR);
    else
      _rel = new BoolRelation(_isLessThan, _k);
  }
}
