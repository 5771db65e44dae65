/*
 * Carries a two-axis table of cube data: the labels of each axis and a grid of values, handed back
 * as the same arrays given to the constructor.
 */
package icube.util;

import java.io.Serializable;

//**************************************************************************
// Sends data from 2 axes, returns a 2 dimensional array of Objects
//**************************************************************************
public class CubeData implements Serializable {
  String[] axis1Names, axis2Names;
  Object [][] dataVals;

  public CubeData(String[] axis1, String[] axis2, Object [][] data)
  {
	axis1Names = axis1;
		axis2Names = axis2;
		dataVals = data;
  }

  public String[] axis1()
  {
	return axis1Names;
  }
  public String[] axis2()
  {
	return axis2Names;
  }
  public Object [][] data()
  {
	return dataVals;
  }
}
