package icube.diff;

import java.util.Vector;

/*
    a generic class that holds a list of tuples
    works just like a vector (to us at least)
*/

class TupleList {
    /**
     * May hold more Tuples than sz; entries past sz are spares reused by add and insertAt.
     */
    Vector _tups = new Vector();
    int sz = 0;

    Tuple elementAt(int i) {
	return (Tuple)_tups.elementAt(i);
    }

    int size() {return sz;}

    /**
     * Keeps the Tuple objects for reuse.
     */
    void removeAll() {
	sz = 0;
    }

    // insert tuple t at position i
    void insertAt(int i, Tuple t) {
	Tuple tup;
	// Reuses the spare last tuple, moving it to position i.
	if(_tups.size()>sz) {
	    tup = (Tuple)_tups.lastElement();
	    tup.copy(t);
	    _tups.removeElementAt(_tups.size()-1);
	}
	else tup = new Tuple(t);
	_tups.insertElementAt(tup, i);
	sz++;
    }

    void add(Tuple t) {
	if(_tups.size()>sz) {
	    elementAt(sz).copy(t);
	}
	else _tups.addElement(new Tuple(t));
	sz++;
    }

}
