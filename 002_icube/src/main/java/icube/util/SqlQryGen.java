/*
 * Builds SQL fragments from a term. Fixed attributes become equality predicates, and range
 * attributes supply the grouping and projection lists.
 */
package icube.util;

public class SqlQryGen {
	/**
	 * Example: region fixed to 3, year a range and product aggregated give "(region = 3)" when
	 * matchAgg is false. Values are appended from t.val(i) as they are.
	 */
	public static SqlString whereClause(Term t, boolean matchAgg) {
		 SqlString names=new SqlString(" AND ");

		 
	     for (int i=0; i< t.numAttrs(); i++) {
	         if (!t.range(i) && (matchAgg || !t.aggregated(i))) // !WARNING! assumes that names do not include dimension table names
	        	 names.add("("+t.desc(i).name()+" = "+t.val(i)+")");
	     }
	     return names;
	 }
	public static SqlString whereClause(String tcols[], Term t) {
		return whereClause(tcols, t, false, "");
	}
	public static SqlString whereClause(String tcols[], Term t, boolean matchAgg) {
		return whereClause(tcols, t, matchAgg, "");
	}
	/**
	 * tcols[i] must name the column of term attribute i.
	 */
	public static SqlString whereClause(String tcols[], Term t, boolean matchAgg, String prefix) {
		 SqlString names=new SqlString(" AND ");

	     for (int i=0; i< tcols.length; i++) {
	         if (!t.range(i) && (matchAgg || !t.aggregated(i))) // !WARNING! assumes that names do not include dimension table names
	        	 names.add("("+prefix+tcols[i]+" = "+t.val(i)+")");
	     }
	     return names;
	 }
	 /**
	  * With a null term, every tcols entry is listed with the prefix. Otherwise only range
	  * attributes are listed, named by tcols or by their descriptors.
	  */
	 public static SqlString groupList(String tcols[], Term t, String prefix) {
		 SqlString names=new SqlString(", ");
	     int size=t==null ? tcols.length : t.numAttrs();
	     for (int i=0; i< size; i++) {
        	 if (t==null || t.range(i)) { // !WARNING! assumes that names do not include dimension table names
        		 if (tcols!=null) {
            	 	names.add(prefix+tcols[i]);
        		 } else {
        	 	 	names.add(t.desc(i).name());
        		 }
        	 }	
	     }
	     return names;
	 }
	 public static SqlString groupList(Term t) {
		 return groupList(null, t,null);
	 }
	 /**
	  * Example: names a and b give "a, b, ". The trailing comma lets a measure follow; an empty
	  * descriptor gives "".
	  */
	 public static String projectNames(TermDesc t) {
		 String names="";
	     for (int i=0; i< t.size(); i++) {
	    	 if (names.length() >0)
	    		 names+=", ";
	    	 names+=t.desc(i).name();
	     }
	     if (names.length() >0)
	    	 names+=", ";
	     return names;
	 }
	 public static String projectNames(String tcols[], Term t, String prefix, boolean appendComma) {
		 String names="";
	     int size=t==null ? tcols.length : t.numAttrs();
	     for (int i=0; i< size; i++) {
        	 if (t==null || t.range(i)) { // !WARNING! assumes that names do not include dimension table names
           		if (names.length() >0)
        	    	 names+=", ";
        		 if (tcols!=null) {
            	 	names+=prefix+tcols[i];
        		 } else {
        	 	 	names+=t.desc(i).name();
        		 }
        	 }	
	     }
	     if (appendComma && names.length() >0)
	    	 names+=", ";
	     return names;
	 }
	 public static String projectNames(Term t) {
		 return projectNames(null, t, null, true);
	 }

	 
}
