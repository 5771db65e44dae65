/*
 * Query result contract: indexed tuples, per-tuple error, a cost and measure labels.
 */
package icube.util;

import java.io.Serializable;

public interface Result extends Serializable {
	int numTups();
	ETerm tup(int i);
	ETerm fullTuple(int i);
	float error(int i);
	void output();
	double cost();
	String firstMeasureName();
	String secondMeasureName();
}
