package icube.diff;

import icube.util.ETerm;
import icube.util.MyOut;
import icube.util.Term;
import icube.util.TermDesc;

/*
    Stores the measures of a row together with its derived
    error columns
*/
public class Tuple extends ETerm {

    /**
     * Shared by every tuple; setErrorFunction swaps it for all of them. Derived arrays are sized
     * from this algorithm's numDerived.
     */
    static Alg alg = new KLDist();

    //-------- Tuple Error Related methods--------

    // raw error for this tuple. only valid after
    // a call to calcDerivedCols
    double[] _dvals=null;

    public Tuple() {
	super((TermDesc)null);
        initMeasures();

    }

    public Tuple(TermDesc tdesc) {
	super(tdesc);
        initMeasures();

    }

    public Tuple(Term t) {
	super(t);
        initMeasures();
    }

    public Tuple(Tuple t) {
	super(t);
	// Sized for the current algorithm before copyMeasures fills it from t.
	_dvals    = new double[numDerived()];
        copyMeasures(t);
    }

    public int numDerived(){return alg.numDerived();}
    // Error ratio of the error of the &tup tuple to _v2
    // (relative error)
    public double aggError() {
	// A tuple with every attribute non-aggregated reports zero error.
	if(numNonAgg() == numAttrs()) return 0.0;

	// Scaled to a percentage, so a ratio of 0.05 is returned as 5.0.
	return alg.errorRatio(_v1, _v2, _cnt, _dvals, ratio())*100.0;
    }

    // get error associated with a single test tuple
    public double error(double r) {
	return alg.error(_v1, _v2, count(), _dvals, r);
    }


    public static void setErrorFunction(Alg algorithm) {
	alg = algorithm;
    }

    // get error associated with a single test tuple
    // using the default preferred ratio of the algorithm
    public double error() {
	return error(ratio());
    }

    public double cost(double r) {
	// Adds the description length of each non-aggregated attribute, e.g. 3 such attributes with
	// avgDataDescLen 2.0 add 6.0 to the error.
	return error(r) + numNonAgg() * alg.avgDataDescLen();
    }

    // get cost (description length) associated with a single test tuple
    // using the default preferred ratio of the algorithm
    public double cost() {
	return cost(ratio());
    }


    public double ratio() {
	return getRatio(_v1, _v2);	
    }
    static public double getRatio(double v1, double v2) {
	return alg.getRatio(v1, v2);
    }


    public void calcDerivedCols() {
	alg.calcDerivedCols(_v1, _v2, _dvals);
    }

    //------- END ERROR RELATED ------------



    static public double LARGE_RATIO() {
	return Alg.LARGE_RATIO;
    }

    // creates an empty tuple
    public void initMeasures() {		
        super.initMeasures();

	// An existing array is reused even when longer than needed; loops stop at numDerived, not at
	// the array length.
	if(_dvals == null || _dvals.length<numDerived()) 
	    _dvals = new double[numDerived()];

	for(int i=0; i<numDerived(); i++) 
	    _dvals[i] = 0.0;		
    }

    public void setMeasures(double v1, double v2) {
	super.setMeasures(v1, v2);
	// Recomputes the derived columns so they always match the measures just set.
	calcDerivedCols();
    }

    public void copyMeasures(Tuple tup) {
	super.copyMeasures(tup);

        // A negative count is only logged; the copy still goes ahead.
        if(_cnt<0) 
	    MyOut.println("WARNING cnt <= 0 " + this.toString());

	if(_dvals == null || _dvals.length<numDerived()) 
	    _dvals = new double[numDerived()];	    
	// tup must hold at least numDerived derived values.
	for(int dv=0; dv<numDerived(); dv++) 
	    _dvals[dv] = tup._dvals[dv];
    }

    /**
     * Sums measures, count and derived columns; removeChild subtracts the same fields.
     */
    public void addChild(Tuple child) {
	_v2 += child._v2;
	_v1 += child._v1;
	_cnt +=child._cnt;
        if(_cnt<0) 
	    MyOut.println("WARNING cnt <= 0");
	for(int i=0; i<numDerived(); i++) 
	    _dvals[i] += child._dvals[i];
    }



    public void removeChild(Tuple child) {
	_v2 -= child._v2;
	_v1 -= child._v1;
	_cnt -=child._cnt;
        // A negative count prints a trace but the subtraction still completes.
        if(_cnt<0) {
 	Exception e = new Exception("WARNING cnt <= 0 " + toString() + " T " + 
				    child.toString());
	e.printStackTrace();
	}

	for(int i=0; i<numDerived(); i++) 	
	    _dvals[i] -= child._dvals[i];	
    }

    // copy all information from tup to this tuple
    public void copy(Tuple tup) {
	super.copy(tup);
	copyMeasures(tup);

    }

    public String toString() {	
	String tupstr = super.toString();
	// The ratio is shown times 100; needs at least one derived column.
	return tupstr+", "+ratio()*100 + ", " + error() +
	", " + _dvals[0];
    }

}
