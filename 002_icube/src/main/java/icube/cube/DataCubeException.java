/*
 * Checked message-only exception; DB throws it when a single-value query finds no row.
 */
package icube.cube;

public class DataCubeException extends Exception
{
	public DataCubeException(String msg)
	{
		super(msg);
	}
}
