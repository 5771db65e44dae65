/*
 * A Vector of Float objects, with helpers that box floats on insert and unbox them on read;
 * floatAt throws ClassCastException if some other type was added.
 */
package icube.util;

import java.util.Vector;

//**************************************************************************
//  Vector of floats
//**************************************************************************
public class FloatVector extends Vector {
  public void removeFloats() {
    removeAllElements();
  }

  public float floatAt(int i) {
    return ((Float) elementAt(i)).floatValue();
  }

  public void addFloat(float v) {
    addElement(new Float(v));
  }

  public void insertFloatAt(float v, int pos) {
    insertElementAt(new Float(v), pos);
  }
}
