/*
 * Pairs a name with an expression; toString yields the expression, not the name.
 */
package icube.util;

public class MeasureExpr   {
	String _name;
	String _expr;
	public MeasureExpr(String expr, String name) {
		_name=name;
		_expr=expr;
	}
	public String name() {
		return _name;
	}
	public String toString() {
		return _expr;
	}
	public void setExpr(String e) {
		_expr=e;
	}

}
