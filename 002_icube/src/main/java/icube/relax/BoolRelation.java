/*
 * A relation that checks only which of two measures is larger. setDiffParams configures a
 * boolean-error search with two fixed ratios ordered by the expected sign. Rfunc and Sfunc build
 * SQL expressions that score each pair of values by whether that order holds, with Sfunc scaled by
 * k.
 */
package icube.relax;

import icube.diff.BooleanError;
import icube.diff.DiffParams;

class BoolRelation implements Relation {
	String relation="boolean";
	boolean isLessThan=false;
	float k = 1.0f;

	public BoolRelation(boolean less, float _k) {
		isLessThan = less;
		k = _k;
	}

	public void display() {
		System.out.println("rel="+relation+
						   " sign="+isLessThan);
	}

	public void setSign(boolean less) {isLessThan=less;}

	/**
	 * The sign comes from the sample pair, so measures 3 and 5 give isLessThan true.
	 */
	public void setMeasures(float f1, float f2) {isLessThan=(f1<f2);}

	public void setDiffParams(DiffParams diffPars) {
		diffPars._alg = new BooleanError();
		diffPars._maxR = 2;
		diffPars._ratios = new float[diffPars._maxR];
		if (isLessThan) {
			diffPars._ratios[0] = 1.5f;
			diffPars._ratios[1] = 0.5f;
		} else {
			diffPars._ratios[0] = 0.5f;
			diffPars._ratios[1] = 1.5f;
		}
		diffPars._exhaustive = false;
	}

	/**
	 * Counts are returned unchanged.
	 */
	public float[] getRS(float[] counts) {
		return counts;
	}

	public String Rfunc(String v1, String v2) {
		// 0 when the two values keep the expected order, 1 otherwise
		if (isLessThan)
			return "case when (ifnull("+v2+","+v1+"+1) >= ifnull("+v1+","+v2+"-1))"+
				" then 0 else 1 end";
		else
			return "case when (ifnull("+v1+","+v2+"-1)>=ifnull("+v2+","+v1+"+1))"+
				" then 0 else 1 end";
	}

	public String Sfunc(String v1, String v2) {
		// Yields k when the order holds and 0 when it breaks; for example, k=2 gives 2 for a row
		// that keeps the order.
		return k+"*(1-"+Rfunc(v1, v2)+")";
	}
}
