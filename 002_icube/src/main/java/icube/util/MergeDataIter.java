/*
 * Merges two row streams into ETerms that carry two measures. Each next() call reads only from the
 * streams not held back by the forwarded flags and compares the stored columns as strings. It
 * emits either a matched pair or the smaller row with 0 for the missing measure. Pairing is
 * correct only when both inputs are ordered as compare orders them.
 */
package icube.util;

public class MergeDataIter implements Iter {
	CubeRows	r1,r2;
	Object col1[]=null, col2[]=null;

	public MergeDataIter(CubeRows s1, CubeRows s2, TermDesc tdesc, Term t) {
    	r1=s1; r2=s2;
    	forwarded1=false;
    	forwarded2=false;
    	t1=t;
    	tup=new ETerm(tdesc);
    	// One slot per term attribute plus a final slot for the measure, which compare skips and
    	// setVal parses.
    	col1= new Object[numAttrs()+1];
    	col2= new Object[numAttrs()+1];
	}
	
	public int numAttrs() {
		return tup.numAttrs();
	}
	public boolean moreTuples() {    	
	    try {
	    	if (r1==null)
	    		return false;
	    	// The iterator closes itself once both inputs are exhausted.
	    	boolean retval=next();
	    	if (!retval) close();
	    	return retval;
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	}
	public ETerm getTuple() {
		return tup;
	}
	public void getTuple(ETerm thisTup) {
		thisTup.copy(tup);
		ntups++;
	}
	public TermDesc termDesc() {
	   return tup.termDescr();
	}
    public void close() {
    	try {
    		if (r1!=null) {
    			System.out.println("MergeDataIter closed: ");
    			r1.close();
    			r2.close();
    		}

    		r1=null;
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    protected void finalize() throws Throwable {
    	close();
    }
    public int numColumns() {
    	return r1.numColumns()+1;
    }
    void setVal(Object colm[], Object colm1[], Object colm2[]) {
    	int i;

    	for (i=0; i < numAttrs(); i++) 
    		tup.setVal(colm[i],i);
    	double val1=0, val2=0;
    	if (colm1 != null)
			val1=Double.valueOf(colm1[colm1.length-1].toString()).doubleValue();
    	if (colm2 != null)
			val2=Double.valueOf(colm2[colm2.length-1].toString()).doubleValue();
    	tup.setMeasures(val1,val2);
    }
    /**
     * Columns 1 to numColumns-1 line up with term attributes by position. Only the range columns
     * are stored, packed to the front of cols. The last column is the measure.
     */
    void readRow(CubeRows cr, Object cols[]) throws Exception {
    	int i=0;
    	
    	for (int colIndex=0; colIndex < cr.numColumns()-1; colIndex++) {
    		if (t1.range(colIndex) ) {
    			cols[i++]=cr.getObject(colIndex+1); // 1 - > numColumns-1
    		} else {
    			cr.getObject(colIndex+1); // Do not assign anything to column value .. we know already, it is '*'
    		}
    		
    	}
    	cols[numAttrs()]=cr.getObject(cr.numColumns());
    }
    int compare(Object col1[], Object col2[]) {
    	for (int i=0; i < col1.length-1; i++) { // all non-measure columns
    		int comp=col1[i].toString().compareTo(col2[i].toString());
    		if (comp!=0)
    			return comp;
    	}
		return 0;
    }
    Term t1;
    boolean forwarded1, forwarded2;
    protected ETerm tup;
	int ntups=0;
    
    public boolean next() throws Exception {
		boolean retval1=true, retval2=true;

    	if (!forwarded1) {
    		retval1=r1.next();
    		if (retval1)
    			readRow(r1, col1);
    	}

        if (!forwarded2) {
    		retval2=r2.next();
    		if (retval2)
    			readRow(r2, col2);
        }
    		
        // When only one stream is exhausted, the other stream's rows are emitted alone.
        if (!retval1 && !retval2)
        	return false;
        
        forwarded2=false;
        forwarded1=false;
        if (!retval1) {
    		setVal(col2, null, col2);
    		return true;
    	}
        if (!retval2) {
        	setVal(col1, col1, null);
        	return true;
        }
        // Example: ("A","x") against ("A","y") compares below zero. Row 1 is emitted with measure
        // 2 set to 0, and forwarded2 keeps row 2 for the next call.
        int comp=compare(col1, col2);
        if (comp==0) {
            setVal(col1, col1, col2);
            return true;
        }
        else if (comp<0) {
        	setVal(col1, col1, null);
            forwarded2=true;
            return true;
        } else {
            setVal(col2, null, col2);
            forwarded1=true;
            return true;
        }
	} 
}
