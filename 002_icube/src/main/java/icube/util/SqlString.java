/*
 * Accumulates parts joined by a delimiter; both null and "" count as empty. Example: " AND " with
 * parts "a" and "b" gives "a AND b", and str(" WHERE ") prefixes only when there is content.
 */
package icube.util;

import java.io.Serializable;

public class SqlString implements Serializable {
	String _dl;
	String _str;
	public SqlString(String dlem) {
		_str=null;
		_dl=dlem;
	}
	public void clear() {
		_str="";
	}
	public String str(String prefix) {
		if (isEmpty())
			return "";
		return prefix+_str;
	}
	public void add(String part) {
		if (isEmpty())
			_str=part;
		else
			_str+=_dl+part;
	}
	public void add(SqlString part) {
		if (part==null || part.isEmpty())
			return;
		add(part.str(""));
	}
	public boolean isEmpty() {
		return _str==null || _str.length()==0; 
	}
}
