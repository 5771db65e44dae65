/*
 * Base result with default measure labels "Actual" and "Expected"; output prints each tuple.
 */
package icube.util;

public abstract class ResultC implements Result{
	public void output() {
		for (int i=0; i < numTups(); i++)
			System.out.println(tup(i));
	}
	public String firstMeasureName()  {
		return "Actual";
	}
	public String secondMeasureName() {
		return "Expected";
	}
}
