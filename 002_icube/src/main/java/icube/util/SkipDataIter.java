/*
 * Collapses consecutive rows with equal detail values into one tuple. For each group, the measures
 * come from the row whose aggregation pattern has the most non-aggregated attributes.
 */
package icube.util;

public class SkipDataIter extends RelDataIter {
	ETerm detTup, aggTup;

	public SkipDataIter(CubeRows rset, TermDesc tdesc) {
		super(rset, tdesc);

        detTup=new ETerm(tdesc);
        aggTup=new ETerm(tdesc);

	}
	/**
	 * Row layout: nattrs pattern columns, nattrs detail columns, then the two measures.
	 */
	void readRow() {
		try {
    	int col=1;
    	for (int i=0; i < nattrs; i++)
    		aggTup.setVal(_rs.getObject(col++),i);
    	for (int i=0; i < nattrs; i++)
    		detTup.setVal(_rs.getObject(col++),i);
    	
    	detTup.setMeasures(_rs.getDouble(col++), _rs.getDouble(col++));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean moreETerms() {    	
	    try {
	    	// skip all duplicates of the current term
	    	if (tup.isEqual(detTup,null)) {  // previous tup
				// A fresh row is fetched only when detTup still equals tup. Otherwise detTup
				// already holds the next group's first row, read ahead by the last call.
				if (!_rs.next())
					return false;
		    	readRow();
	    	}
	    	tup.copy(detTup);
	    	
	    	int maxNumNonAggs=0;
	    	while (tup.isEqual(detTup,null) && _rs.next()) {
		    	// Each row is weighed just before the next one is read. The strict comparison
		    	// keeps the earliest row on ties.
		    	if (maxNumNonAggs < aggTup.numNonAgg()) {
		    		maxNumNonAggs=aggTup.numNonAgg();
		    		tup.copyMeasures(detTup);
		    	}
		    	readRow();
	    	}
	    	// The last row of the result was read but not yet weighed.
	    	if (tup.isEqual(detTup,null) && maxNumNonAggs < aggTup.numNonAgg())
	    		tup.copyMeasures(detTup);
	    	return true;
	    	
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	}
	public ETerm getTuple() {
		ntups++;
		return tup;
	}
	public void getTuple(ETerm thisTup) {
		ntups++;
		thisTup.copy(tup);
	}

}
