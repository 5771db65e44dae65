/*
 * A relation expecting the second measure to be a fixed multiple of the first. setMeasures takes
 * that multiple from a sample pair, and setDiffParams plugs it into a KL-distance search. Rfunc
 * and Sfunc produce SQL terms that score how far each value pair strays from the multiple.
 */
package icube.relax;

import icube.diff.DiffParams;

class MultRelation implements Relation {
	String relation="multiple";
	float multiple;
	float devR;
	
	public MultRelation(float mul, float deviantR) {
		multiple = mul;
		devR = deviantR;
	}
	
	public void display() {
		System.out.println("rel="+relation+
						   " mul="+multiple+
						   " devR="+devR);
	}

	// given multiple
	public float getMultiple() {return multiple;}
	public float deviantR() {return devR;}

	public void setSign(boolean less) {}

	/**
	 * For example, measures 4 and 10 give multiple 2.5.
	 */
	public void setMeasures(float f1, float f2) {multiple=f2/f1;}

	public void setDiffParams(DiffParams diffPars) {
		diffPars._alg = new RelaxKLDist(multiple);
		diffPars._ratio = multiple;		
		diffPars._exhaustive = false;
	}

	public float[] getRS(float[] counts) {
		// Clamps the third count at zero in place; the same array is returned.
		counts[2] = Math.max(counts[2],0);
		return counts;
	}

	/**
	 * Worked case: with m=2, A1=3 and A2=6, the result is (6-6)*ln(6/6)=0, so a pair that matches
	 * the multiple scores zero.
	 */
	public String Rfunc(String v1, String v2) {
		// (A2 - m*A1) * ln(A2 / max(m*A1, 1)), with missing values filled in from the multiple
		return "((ifnull("+v2+","+v1+"*"+multiple+")"+
			"-"+multiple+"*ifnull("+v1+","+v2+"/"+multiple+"))"+
		"*ln(ifnull("+v2+","+v1+"*"+multiple+")"+
		"/greatest((" + multiple + "*ifnull("+v1+",1)),1)))";
	} 
	
	public String Sfunc(String v1, String v2) {
		// Subtracts Rfunc from A1*m*ln(devR), where a missing A1 is taken as A2/m.
		return "(ifnull("+v1+","+v2+"/"+multiple+")*"+multiple+"*ln("+devR+"))-"+Rfunc(v1,v2);
	}
}
