/*
 * A KL-distance error that adds, to the error at the ratio passed in, the error at the fixed
 * multiple given at construction.
 */
package icube.relax;

import icube.diff.KLDist;

class RelaxKLDist extends KLDist {
	//specific multiple ratio
	float specRatio=1.0f;

	RelaxKLDist(float mul) {
		super();
		specRatio = mul;
	}

	public double error(double _v1, double _v2, int cnt, double[] _dvals, 
						double r) {
		return super.error(_v1, _v2, cnt, _dvals, r) + super.error(_v1, _v2, cnt, _dvals, specRatio);
	}
}
