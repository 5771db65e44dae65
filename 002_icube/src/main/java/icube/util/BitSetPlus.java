/*
 * Wraps a java.util.BitSet with length, copy, subset and ones-count helpers, plus a separate count
 * value that callers set and read; that count is not derived from the bits.
 */
package icube.util;

import java.io.Serializable;
import java.util.BitSet;

//**************************************************************************
//  A bitset together with some extra functions
//**************************************************************************
public class BitSetPlus implements Serializable {
  BitSet v = null;
  int cnt;
  /**
   * A scratch set shared by all instances, which subsumes overwrites on each call.
   */
  static BitSetPlus tmp = new BitSetPlus();

  public BitSetPlus() {
    v = new BitSet();
  }

  public BitSetPlus(int sz) {
    v = new BitSet(sz);
  }

  public BitSet bitset() {
    return v;
  }

  public int length() {
    // Scans down from the BitSet's allocated size to the highest set bit; with bits 0 and 5 set
    // the result is 6, and an empty set gives 0.
    for (int i = v.size() - 1; i >= 0; i--)
      if (v.get(i))
        return i + 1;
    return 0;
  }

  public boolean get(int i) {
    return v.get(i);
  }

  public void set(int i) {
    v.set(i);
  }

  public void or(BitSetPlus v2) {
    v.or(v2.bitset());
  }

  public void and(BitSetPlus v2) {
    v.and(v2.bitset());
  }

  public void clear(int i) {
    v.clear(i);
  }

  public String toString() {
    return v.toString();
  }

  public boolean equals(Object obj) {
    return (obj instanceof BitSetPlus) ? equals((BitSetPlus)obj) : v.equals(obj);
  }

  public boolean equals(BitSetPlus v2) {
    return v.equals(v2.bitset());
  }

  public void setCount(int c) {
    cnt = c;
  }

  public int count() {
    return cnt;
  }

  public void clear() {
    int len = length();
    for (int i = 0; i < len; i++)
      clear(i);
  }

  public void copy(BitSetPlus b) {
    clear();
    or(b);
  }

  int firstBitSet() {
    int len = length();
    for (int i = 0; i < len; i++)
      if (get(i))
        return i;
    return -1;
  }

  public int numOnes() {
    int cnt = 0;
    int len = length();
    for (int i = 0; i < len; i++)
      cnt += get(i) ? 1 : 0;
    return cnt;
  }

  public boolean subsumes(BitSetPlus b2) {
    // True when every bit of b2 is also set here: for this {1,3,5} and b2 {1,5}, the AND gives
    // {1,5}, which equals b2.
    tmp.copy(this);
    tmp.and(b2);
    if (tmp.equals(b2))
      return true;
    else
      return false;
  }
}
