/*
 * Maps one attribute position of a term to a dimension index, a level within that dimension and an
 * optional name; other code finds matching attributes across terms by comparing dim and level.
 */
package icube.util;

import java.io.Serializable;

//**************************************************************************
// Stores the information that for the attribute at pos, it 
// corresponds to attribute _lvl in dimension _dim
//**************************************************************************
public class AttrDesc implements Serializable {
  int _dim, _lvl;
  String _name;
  public AttrDesc(int dim, int lvl) {
    init(dim, lvl, "");
  }

  public AttrDesc(int dim, int lvl, String name) {
    init(dim, lvl, name);
  }

  public AttrDesc() {
  }

  public int dim() {
    return _dim;
  }

  public int level() {
    return _lvl;
  }

  public void init(int dim, int lvl, String name) {
    _dim = dim;
    _lvl = lvl;
    _name = name;
  }

  public void init(AttrDesc desc) {
    _dim = desc.dim();
    _lvl = desc.level();
    _name = desc.name();
  }

  public String name() {
    return _name;
  }

  public String toString() {
    // The name is followed directly by dim and level, so name "a" with dimension 2 and level 1
    // prints "a2.1".
    return _name + _dim + "." + _lvl;
  }
}
