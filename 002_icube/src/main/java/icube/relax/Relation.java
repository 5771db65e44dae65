/*
 * Contract that lets a relation between two measures set its sign or ratio, configure the
 * difference search, and build SQL scoring expressions.
 */
package icube.relax;

import icube.diff.DiffParams;

public
interface Relation {
	public void display();
	public void setSign(boolean less);
	public void setMeasures(float f1, float f2);
	public void setDiffParams(DiffParams diffPars);
	public float[] getRS(float[] counts);
	public String Rfunc(String v1, String v2);
	public String Sfunc(String v1, String v2);
}
