/*
 * Copies each relational result row into an ETerm. Attribute columns come first and the last two
 * columns are the measures. moreTuples advances the cursor and closes it at the end.
 */
package icube.util;

public class RelDataIter implements Iter {
	protected CubeRows _rs;
	protected  ETerm     tup;
	protected int nattrs;
	protected int ntups=0;
	protected TermDesc tdesc;
	int	revMap[];

	public RelDataIter(CubeRows rset, TermDesc td) {
    	_rs=rset;
  	    tdesc=td;
	    nattrs=tdesc.size();
    	tup=new ETerm(tdesc);
    	
    	// revMap[i] is the term attribute for result column i+1. If several attributes share a
    	// dimension and level, the last one wins.
    	revMap=new int[_rs.numColumns()-2];
    	// map each result column to the term attribute with the same dimension and level; -1 if none
    	for (int i=0; i < revMap.length; i++)
    		revMap[i]=-1;
		for (int j=0; j < nattrs; j++)
			for (int i=0; i < revMap.length; i++)
				if (tdesc.desc(j).dim()==_rs.colDesc(i).dim() && tdesc.desc(j).level()==_rs.colDesc(i).level()) {
					revMap[i]=j;
					break;
		}
	}
	public int numAttrs() {
		return nattrs;
	}
	public boolean moreTuples() {    	
	    try {
	    	if (_rs==null)
	    		return false;
	    	boolean retval=_rs.next();
	    	if (!retval) close();
	    	return retval;
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	}
	public ETerm getTuple() {
		getTuple(tup);
		return tup;
	}
	public void getTuple(ETerm thisTup) {
		try {
			// Columns without a mapping leave thisTup's earlier values untouched.
			for (int i = 0; i < revMap.length; i++) {
				if (revMap[i] >= 0 && revMap[i] < nattrs) {
					thisTup.setVal(_rs.getObject(i + 1),
							revMap[i]);
				}
			}
			thisTup.setMeasures(_rs.getDouble(_rs.numColumns()-1), _rs.getDouble(_rs.numColumns()));
		}catch (Exception e){
			e.printStackTrace();
		}
		ntups ++;
	}
	public TermDesc termDesc() {
		return tdesc;
	}
    public void close() {
    	try {
    		if (_rs!=null) 
    			_rs.close();
    		_rs=null;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    protected void finalize() throws Throwable {
    	close();
    }
}
