/*
 * Represents one cube cell reference as an array of column values, one per attribute described by
 * a shared TermDesc; each column holds a member constant, the range marker or the rolled-up
 * marker. Terms are built from a TermDesc or copied from another term, filled from text either
 * directly or with member names resolved through a Cube, and written back out as text. The
 * comparison methods walk both column arrays in step and fold the differences in each column into
 * one of the relation codes below. validate(cube) turns constant name text into ids before it
 * derives upper levels from lower ones.
 */
package icube.util;

import icube.cube.Cube;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
        Term -- a complete reference to a particular cube cell
 */
public class Term implements java.io.Serializable
{



    // fields of a comparison between two term vectors
    public static final int SUBSUMES = 0;
    public static final int IS_SUBSUMED = 1;
    public static final int NO_OVERLAP = 2;
    /**
     * DISJOINT is what the relation methods return when columns differ in conflicting directions;
     * detailRel and subsumeRel also return it when the column counts differ.
     */
    public static final int DISJOINT = -1;
    public static final int EQUAL = 3;
    public static final int LESS_DETAILED = 4;
    public static final int MORE_DETAILED = 5;
    public static final int NONSEP_LESS_DETAILED = 6;
    public static final int NONSEP_MORE_DETAILED = 7;
    public static final int COVERS = 8;
    public static final int IS_COVERED = 9;

    public final static Integer CONSTANT = new Integer(1);
    /**
     * new Integer gives each marker its own object, so the == tests below match only these
     * instances; an equal Integer parsed from text is caught by the digit-text checks in range()
     * and aggregated() instead, while INVALID has no such fallback.
     */
    public final static Integer RANGE = new Integer(-1);
    public final static Integer AGGREGATED = new Integer(-2);
    public final static Integer INVALID = new Integer(-3);

    /**
     * Copies of a term get this same TermDesc object, which supplies each column's dim and level.
     */
    TermDesc termDesc;


    /**
     *  AttrVal -- a column value.
     *          an AttrVal can be a:
     *      a.) constant (string or numeric)
     *      b.) range ("*")
     *      c.) rolled up to any level ("(All)")
     **/
    public class AttrVal implements Serializable
    {
        /**
         * A new column starts rolled up, so a freshly built term reads as (All) in every column.
         */
        Object val = Term.AGGREGATED;

        /** Conveniences **/
        public boolean range()
        {
            // Matches the RANGE object or any value whose text is -1, so an Integer -1 from
            // fromString, a BigDecimal -1 or the string "-1" all count as range.
            if (val == RANGE)
            {
                return true;
            }
            if (val.toString().equals("-1"))
            {
                return true;
            }
            return false;
        }
        public boolean aggregated()
        {
            if (val == AGGREGATED)
            {
                return true;
            }
            // Same rule for -2: fromString("-2") gives an Integer that == misses but the text
            // check accepts.
            return val.toString().equals("-2");
        }
        public boolean constant()
        {
            // Anything that is not a marker counts as constant, names held as String and ids held
            // as numbers alike.
            if (range() || aggregated() || invalid())
            {
                return false;
            }
            return true;
        }
        public boolean invalid()
        {
            if (val == INVALID)
            {
                return true;
            }
            return false;
        }
        public boolean same(AttrVal other)
        {
            if (other == val)
            {
                return true;
            }
            // The result comes from equals on the held values, so a String "5" and an Integer 5
            // differ, as do an Integer and a BigDecimal of the same number.
            return (val.equals(other.val));
        }
        // Member handles (Object, BigDecimal or String)
        public Object getVal()
        {
            return val;
        }
        public int intVal()
        {
            // Works only while val holds a BigDecimal; an Integer from fromString or a String name
            // makes the cast throw ClassCastException.
            return ((BigDecimal)val).intValue();
        }
        public void setVal(Object value)
        {
            val = value;
        }
        public void setVal(AttrVal other)
        {
            val = other.val;
        }
        // Member handles (same value as getVal)
        public Object getHandle()
        {
            return val;
        }
        public String toString()
        {
            if (aggregated())
            {
                return "(All)";
            }
            if (range())
            {
                return "*";
            }
            return String.valueOf(val);
        }
        public String getString()
        {
            return toString();
        }
        public void setString(String v)
        {
            // The text is stored as is, so a string such as "*" becomes a constant, not the range
            // marker, since range() accepts only the RANGE object or -1 text.
            val = v;
        }
        public void setHandle(Object value)
        {
            val = value;
        }
        public void fromString(String v)
        {
            // Only "*" is trimmed; "(All)" must match exactly, and any other text goes to
            // Integer.valueOf, which throws NumberFormatException for non-numeric or space-padded
            // input.
            if (v.trim().equals("*"))
            {
                setVal(Term.RANGE);
            }
            else if (v.equals("(All)"))
            {
                setVal(Term.AGGREGATED);
            }
            else
            {
                setVal(Integer.valueOf(v));
            }
        }
        // member names are resolved to ids through the cube
        public void fromString(String v, Cube cube, AttrDesc a)
        {
            if (v.trim().equals("*"))
            {
                setVal(Term.RANGE);
            }
            else if (v.equals("(All)"))
            {
                setVal(Term.AGGREGATED);
            }
            else try
            {
                // Any lookup failure prints the trace and reaches the caller.
                setVal(cube.memberIdFromName(a.dim(), a.level(), v));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    AttrVal[] cols = null;
    private void initCols()
    {
        // With no TermDesc, cols stays null and numAttrs() reports 0.
        int ncols = 0;
        if (termDesc != null)
        {
            ncols = termDesc.size();
            cols = new AttrVal[ncols];
        }
        for (int i = 0; i < ncols; i++)
        {
            cols[i] = new AttrVal();
        }
    }
    public Term(TermDesc tdesc)
    {
        termDesc = tdesc;
        initCols();
    }
    public Term(Term t)
    {
        // cols is still null at this point, so copy always allocates fresh AttrVal objects and
        // takes t's TermDesc.
        copy(t);
    }
    public int numAttrs()
    {
        return cols == null ? 0 : cols.length;
    }
    public void copy(Term t)
    {
        // Reallocation happens only when this term has too few columns, and only then does
        // termDesc switch to t's; otherwise columns past t's count keep their old values.
        if (cols == null || cols.length < t.numAttrs())
        {
            cols = new AttrVal[t.numAttrs()];
            for (int i = 0; i < cols.length; i++)
            {
                cols[i] = new AttrVal();
            }
            termDesc = t.termDesc;
        }
        for (int i = 0; i < t.numAttrs(); i++)
        {
            // Each term keeps its own AttrVal objects and only the value reference is copied, so a
            // later setVal on one term does not reach the other.
            cols[i].setVal(t.attrVal(i));
        }
    }

    public boolean aggregated(Object val)
    {
        if (val == Term.AGGREGATED)
        {
            return true;
        }
        // Unlike AttrVal.aggregated, this accepts the text "(All)" but not values whose text is
        // -2; a null argument throws NullPointerException at getClass.
        if ((val.getClass() == String.class) && val.equals("(All)"))
        {
            return true;
        }
        return false;
    }
    public AttrDesc desc(int i)
    {
        return termDesc.desc(i);
    }
    public TermDesc termDescr()
    {
        return termDesc;
    }
    public int size()
    {
        return (termDesc == null) ? 0 : termDesc.size();
    }
    public void setVal(Object v, int i)
    {
        cols[i].setVal(v);
    }
    public void setVal(String v, int i)
    {
        setString(i, v);
    }
    public void setVal(AttrVal v, int i)
    {
        cols[i].setVal(v);
    }

    /**
        isEqual -- compare two terms.
    **/
    public boolean isEqual(Term term, BitSet viewAttrs)
    {
        // Terms of different width never match; columns outside viewAttrs are ignored, and a null
        // mask compares every column.
        if (term.cols.length != cols.length)
        {
            return false;
        }
        for (int i = 0; i < cols.length; i++)
        {
            if (
                (viewAttrs == null || viewAttrs.get(i)) &&
                !cols[i].same(term.attrVal(i)))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * A column where this is (All) and the other is not makes this LESS_DETAILED, the reverse
     * makes it MORE_DETAILED, and both directions across columns give DISJOINT; differences such
     * as range against constant leave the result as it is. Example: ((All), 5) against (3, 5)
     * gives LESS_DETAILED, while ((All), 5) against (3, (All)) gives DISJOINT at the second
     * column.
     */
    public int detailRel(Term term)
    {
        if (term.cols.length != cols.length)
        {
            return DISJOINT;
        }
        int rel = EQUAL;
        for (int i = 0; i < cols.length; i++)
        {
            if (!cols[i].same(term.attrVal(i)))
            {
                // check for NO_OVERLAP
                if (cols[i].constant() && term.attrVal(i).constant())
                {
                    // Two different constants end the scan at the first such column, before any
                    // later column could yield DISJOINT.
                    return NO_OVERLAP;
                }
                // neither EQUAL nor NO_OVERLAP
                if (cols[i].aggregated())
                {
                    if (rel == MORE_DETAILED)
                    {
                        return DISJOINT; // at least one is more detailed
                    }
                    else
                    {
                        rel = LESS_DETAILED;
                    }
                }
                if (term.attrVal(i).aggregated())
                {
                    if (rel == LESS_DETAILED)
                    {
                        return DISJOINT; // at least one is more detailed
                    }
                    else
                    {
                        rel = MORE_DETAILED;
                    }
                }
            }
        }
        return rel;
    }

    public boolean seperable(Term t)
    {
        // False when any column is (All) here and a constant in t; a range or (All) in t leaves
        // the pair separable.
        for (int i = 0; i < cols.length; i++)
        {
            if (cols[i].aggregated() &&
                t.attrVal(i).constant())
            {
                return false;
            }
        }
        return true;
    }

    public boolean lessDetailNonSeperable(Term term)
    {
        // Example: ((All)) against (3) is LESS_DETAILED and not separable, so true; ((All))
        // against (*) is LESS_DETAILED but separable, so false.
        int detailRel = detailRel(term);
        if (detailRel != LESS_DETAILED)
        {
            return false;
        }
        return !seperable(term);
    }

    /**
     * In a differing column, a range on this side pushes toward SUBSUMES and, failing that, a
     * range on the other side pushes toward IS_SUBSUMED; any other difference, or both directions
     * across columns, gives DISJOINT. Example: (*, 5) against (3, 5) gives SUBSUMES, while (*, 5)
     * against (3, *) gives DISJOINT.
     */
    public int subsumeRel(Term term, BitSet viewAttrs)
    {
        if (term.cols.length != cols.length)
        {
            return DISJOINT;
        }
        int rel = EQUAL;
        for (int i = 0; i < cols.length; i++)
        {
            if (
                (viewAttrs == null || viewAttrs.get(i)) &&
                !cols[i].same(term.attrVal(i)))
            {
                if (cols[i].range())
                {
                    if (rel == IS_SUBSUMED)
                    {
                        return DISJOINT;
                    }
                    else
                    {
                        rel = SUBSUMES;
                    }
                }
                else
                {
                    if (term.attrVal(i).range())
                    {
                        if (rel == SUBSUMES)
                        {
                            return DISJOINT;
                        }
                        else
                        {
                            rel = IS_SUBSUMED;
                        }
                    }
                    else // unequal and non subsuming
                    {
                        return DISJOINT;
                    }
                }
            }
        }
        return rel;
    }

    /**
     * Here a width mismatch gives NO_OVERLAP rather than DISJOINT. In a differing column, a
     * constant only on this side means IS_COVERED and a constant only on the other side means
     * COVERS; two constants give NO_OVERLAP, and two non-constants such as * against (All) give
     * DISJOINT, as do mixed directions. Example: (3, (All)) against (*, (All)) gives IS_COVERED.
     */
    public int coverRel(Term term, BitSet viewAttrs)
    {
        if (term.cols.length != cols.length)
        {
            return NO_OVERLAP;
        }
        int rel = EQUAL;
        for (int i = 0; i < cols.length; i++)
        {
            if (
                (viewAttrs == null || viewAttrs.get(i)) &&
                !cols[i].same(term.attrVal(i)))
            {
                if (cols[i].constant() && term.attrVal(i).constant())
                {
                        return NO_OVERLAP;
                }
                if (cols[i].constant())
                {
                    if (rel == COVERS)
                    {
                        return DISJOINT;
                    }
                    else
                    {
                        rel = IS_COVERED;
                    }
                }
                else
                {
                    if (term.attrVal(i).constant())
                    {
                        if (rel == IS_COVERED)
                        {
                            return DISJOINT;
                        }
                        else
                        {
                            rel = COVERS;
                        }
                    }
                    else // unequal and non covering
                    {
                        return DISJOINT;
                    }
                }
            }
        }
        return rel;
    }


    /**
     *  Column accessors
     **/
    public boolean constant(int i)
    {
        return cols[i].constant();
    }
    public boolean range(int i)
    {
        return cols[i].range();
    }
    public boolean aggregated(int i)
    {
        return cols[i].aggregated();
    }
    public AttrVal attrVal(int i)
    {
        return cols[i];
    }
    public Object val(int i)
    {
        return cols[i].getVal();
    }
    public int intVal(int i)
    {
        return cols[i].intVal();
    }

    // display of the internal values, comma separated
    public String toString()
    {
        // Markers print as * and (All), so for numeric constants the output has the layout that
        // fromString(String) reads back.
        String st = "";
        if (cols == null)
        {
            return st;
        }
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
            {
                st += ", ";
            }
            st += (attrVal(i).toString());
        }
        return st;
    }
    // adds external rep after internal string
    public String toFullString()
    {
        String st = "";
        if (cols == null)
        {
            return st;
        }
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
            {
                st += ", ";
            }
            st += (attrVal(i).toString());
            st += (getString(i));
        }
        return st;
    }
    public void fromString(String st)
    {
        // Commas and spaces both split, so "3, *, (All)" yields Integer 3, RANGE and AGGREGATED;
        // extra tokens are dropped, and columns without a token keep their values.
        StringTokenizer tok = new StringTokenizer(st, ", ");
        int ind = 0;
        while (tok.hasMoreTokens() && ind < cols.length)
        {
            attrVal(ind).fromString(tok.nextToken());
            ind++;
        }
    }
    // front end -style text
    public void fromString(String st, Cube cube)
    {
        // Only commas split, so tokens keep their spaces: " *" still becomes RANGE through the
        // trim, but " (All)" goes to the name lookup.
        StringTokenizer tok = new StringTokenizer(st, ",");
        int ind = 0;
        String strAttr;
        while (tok.hasMoreTokens() && ind < cols.length)
        {
            strAttr = tok.nextToken();
            attrVal(ind).fromString(strAttr, cube, desc(ind));
            // A constant gets the raw token over the id just looked up, so the column ends up
            // holding text; validate(cube) turns constant text into ids. Markers stay.
            if (constant(ind))
                setString(ind, strAttr);
            ind++;
        }
    }

    public String toMetaString()
    {
        return termDesc.toMetaString();
    }
    public void print()
    {
        System.out.println(toString());
    }
    /**
     * Returns the column's own text when the lookup throws.
     */
    public String getExternalName(Cube cube, int i)
    {
    try
    {
        // The column's value is mapped back to a name at that column's dim and level; on failure
        // the stack trace is printed before the fallback.
        return cube.memberNameFromId(desc(i).dim(), desc(i).level(),
        cols[i].getVal());
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    return getString(i);
    }
    // replaces constant columns with their external names
    public void setExternalNames(Cube cube)
    {
        // Markers are left alone; afterwards constant columns hold names as text, which
        // validate(cube) can map back to ids.
        for (int i = 0; i < numAttrs(); i++)
        {
            if (constant(i))
            {
                setString(i, getExternalName(cube, i));
            }
        }
    }
    public String getString(int i)
    {
        return cols[i].getString();
    }
    public void setString(int i, String val)
    {
        cols[i].setString(val);
    }
    public void mask(BitSet msk)
    {
        // Columns whose bit is clear become (All); BitSet.get returns false for unset bits, so an
        // empty mask rolls up every column, and bits beyond the width have no effect.
        for (int i = 0; i < cols.length; i++)
        {
            if (!msk.get(i))
            {
                cols[i].setVal(AGGREGATED);
            }
        }
    }
    public int numNonAgg()
    {
        // Example: (3, (All), *) gives 2, since range columns count as not aggregated.
        int cnt = 0;
        if (cols == null)
        {
            return 0;
        }
        for (int i = 0; i < cols.length; i++)
        {
            if (cols[i].aggregated())
            {
                cnt++;
            }
        }
        return cols.length-cnt;
    }
    /**
     * Each column starts from t1's value and takes t2's instead where they differ, t2 is not (All)
     * and t1 is not a constant. Example: t1 (*, 3) with t2 (5, 4) gives (5, 3). The width follows
     * t1, so this term needs at least that many columns.
     */
    public void setCombinedTerms(Term t1, Term t2)
    {
        for (int i = 0; i < t1.numAttrs(); i++)
        {
            setVal(t1.attrVal(i), i);
            if (!t1.attrVal(i).same(t2.attrVal(i)) &&
                !t2.aggregated(i) &&
                !t1.constant(i))
            {
                setVal(t2.attrVal(i), i);
            }
        }
    }
    public boolean elementOf(Vector v)
    {
        // The result is true when some element equals this term in every column, tested through
        // isEqual with no mask; each element must be a Term for the cast.
        for (int i = 0; i < v.size(); i++)
        {
            if (v == v.elementAt(i))
            {
                return true;
            }
            if (isEqual((Term)v.elementAt(i), null))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * valid -- returns false if a non-constant upper level column conflicts
     *          with a range or constant lower level column of the same dim.
    **/
    public boolean valid()
    {
        // Only upper columns (level above 0) that are not constants are checked, against every
        // column of the same dim with a smaller level. Example: level 0 holding 7 and level 1
        // holding (All) in one dim gives false.
        for (int i = 0; i < numAttrs(); i++)
        {
            if (desc(i).level() == 0 || constant(i))
            {
                continue;
            }
            for (int j = 0; j < numAttrs(); j++)
            {
                if (desc(j).dim() != desc(i).dim())
                {
                    continue;
                }
                if (desc(j).level() < desc(i).level())
                {
                    if (range(j) && aggregated(i))
                    {
                        return false;
                    }
                    if (constant(j) && !constant(i))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }




    /**
     *  validate -- make sure that its legal and cast up as needed.
    **/
    public void validate(Cube cube) throws Exception
    {
        // Constant columns are turned from name text into ids before the second pass, so getParent
        // there receives ids; a lookup exception leaves the columns converted so far already
        // changed.
        for (int i = 0; i < numAttrs(); i++)
        {
            if (constant(i))
            {
                setVal(cube.memberIdFromName(desc(i).dim(), desc(i).level(),
                    attrVal(i).getString()), i);
            }
        }

        // Runs the same checks as valid(), but repairs each conflict in place instead of reporting
        // it.
        for (int i = 0; i < numAttrs(); i++)
        {
            if (desc(i).level() == 0 || constant(i))
            {
                continue;
            }
            for (int j = 0; j < numAttrs(); j++)
            {
                if (desc(j).dim() != desc(i).dim())
                {
                    continue;
                }
                if (desc(j).level() < desc(i).level())
                {
                    if (range(j) && aggregated(i))
                    {
                        // A RANGE set here is still not constant, so a later constant lower column
                        // in the same dim can replace it with a parent.
                        setVal(Term.RANGE, i);
                    }
                    if (constant(j) && !constant(i))
                    {
                        // lower level is constant, upper is not:
                        // look it up to find its proper parent
                        setVal(cube.getParent(desc(j).dim(), desc(j).level(),
                            cols[j].getVal(), desc(i).level()), i);
                    }
                }
            }
        }
    }

}
