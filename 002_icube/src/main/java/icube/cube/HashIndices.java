/*
 * Wraps a native hash structure from the "estimate" library: init creates it, add feeds item
 * arrays to it, and estimate queries it.
 */
package icube.cube;

class HashIndices {

  Object hashStruct;
  
  static { System.loadLibrary("estimate"); }
  
  public native Object create(int size, int numcol);

  public void init(int sz, int num)
  {
    hashStruct = create(sz, num);
  }

  public native void add(Object s1, int[] itemArray, int numItms);

  public void add(int[] itemArray, int numItms)
  {
    add(hashStruct, itemArray, numItms);
  }

  public native int estimate();
}
