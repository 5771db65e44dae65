/*
 * Finds sets of attributes that can be widened to a range while two terms still keep a given
 * relation, then summarizes the exceptions under each set. relax first tests single attributes,
 * from last to first, and then joins surviving sets level by level, testing each candidate the
 * same way. It keeps only sets not subsumed one level up. For each kept set a difference search
 * yields results at several sizes, and an exhaustive search splits the overall result size among
 * the sets at least cost. The fields tmp, state, mincost, nterm1 and nterm2 are scratch shared
 * across calls.
 */
package icube.relax;

import icube.cube.Cube;
import icube.cube.RelCube;
import icube.diff.AllDiffResult;
import icube.diff.DiffParams;
import icube.diff.DiffResult;
import icube.diff.FindDiff;
import icube.util.BitSetPlus;
import icube.util.IterGen;
import icube.util.IterGenC;
import icube.util.MTerm;
import icube.util.MdUtils;
import icube.util.Result;
import icube.util.Term;
import icube.util.TermDesc;

import java.util.Vector;

public class Relax {
	RelaxParams pars;
	Cube cube;
	/**
	 * Scratch set reused by join; each call overwrites it.
	 */
	BitSetPlus tmp = new BitSetPlus();
	/**
	 * Best split found so far, holding one result size per final generalization; filled by
	 * getBestPartition.
	 */
	int state[];
	double mincost;
	/**
	 * Working copies of the two terms with the masked attributes widened to RANGE; prepareNTerms
	 * refills them for each mask.
	 */
	Term nterm1, nterm2;
	
	public Relax(Cube c, RelaxParams params) {
		cube = c; pars = params;
	}

	public void setParams(RelaxParams params) {
		pars = params;
	}

	public Result relax(MTerm t1, MTerm t2) throws Exception {
		t1.validate(cube);
		t2.validate(cube);
		// Lets the parameters adjust the relation from the two measures before getRel is read.
		pars.setMeasures(t1.measure(), t2.measure());
		return relax(t1, t2, pars.getRel());
	}

	public Result relax(MTerm t1, MTerm t2, Relation rel) throws Exception {
		long start = 0, end = 0;
		recordTime time = new recordTime(pars);
		start = time.current();
		BitSetPlus prevBitSet = null;
		// Identical terms have nothing to relax, so the result is null.
		if (t1.isEqual(t2, null))
			return null;

		// L[k] holds masks with k+1 set bits; the extra slot leaves room for L[k+1] when k reaches
		// the top level.
		Vector[] L = new Vector[t1.numAttrs()+1];
		L[0] = new Vector();

		// accounting
		long statstart=0, statend=0, genstart=0, genend=0, gentime=0;
		long appstart=0, append=0;
		long timestat=0, dbgentime=0;
		int num_tuples = 0;

	    genstart = time.current();

		// start with highest level, go downwards
		for (int i=t1.numAttrs()-1; i>=0; i--) {
			BitSetPlus mask = new BitSetPlus(t1.numAttrs());
			// generalization must make sense (attrs should have same value)
			if (!(t1.attrVal(i).same(t2.attrVal(i)) && !t1.aggregated(i)))
				continue;
			// When the next attribute is in the same dimension and constant, this one is tried
			// only together with prevBitSet, which holds the last tested mask if it passed and
			// null if it failed. Such a combined mask has several bits, so it is filed under its
			// own size rather than in L[0].
			if (i+1<t1.numAttrs() && t1.desc(i+1).dim()==t1.desc(i).dim()) {
				if (t1.constant(i+1)) {
					if (prevBitSet == null) {
						continue;
					}
					mask.or(prevBitSet);
				}
			}
			mask.set(i);
			statstart = time.current();
			RelaxStatistics relstat = findMeritOfGen(t1, t2, mask, rel);
			statend = time.current();
			num_tuples += relstat.count();
			gentime = statend - statstart;
			timestat += gentime;
			dbgentime += gentime;
			if (relstat.relaxPossible()) {
				prevBitSet = mask;
				int k = mask.numOnes()-1;
				if (L[k] == null) {
					L[k] = new Vector();
				}
				L[k].addElement(mask);
			} else
				prevBitSet = null;
		}
		
		// When no single-attribute mask passed, the search ends with a null result.
		if (L[0].isEmpty()) {
			System.out.println("no generalization possible");
			return null;
		}
		System.out.println("single dim gen vector");
		printBitList(L[0]);

		
		// Grows masks one attribute per level and stops at an empty level or when no pair of masks
		// joins.
		for (int k=0; L[k] != null && L[k].size() > 0; k++) {
			Vector Lk = L[k];
			Vector candGens = getCandidates(Lk);
			if (candGens.size() == 0)
				break;
			// The next level is created even if nothing passes, so the loop condition later finds
			// it empty rather than null.
			if (L[k+1] == null) {
				L[k+1] = new Vector();
			}

			for (int i=0; i<candGens.size(); i++) {
				BitSetPlus v = (BitSetPlus)candGens.elementAt(i);
				statstart = time.current();
				RelaxStatistics relstat = findMeritOfGen(t1, t2, v, rel);
				statend = time.current();
				num_tuples += relstat.count();
				gentime = statend - statstart;
				timestat += gentime;
				dbgentime += gentime;
				if (relstat.relaxPossible())
					L[k+1].addElement(v);
			}
			System.out.print("candidates");
			printBitList(candGens);
			System.out.print("next level candidates");
			printBitList(L[k+1]);

		}

		Vector finalVecs = new Vector();
		BitSetPlus v;
		// Keeps only masks that no mask one level up subsumes; for example, {1} is dropped if
		// {1,3} passed.
		for (int k=0; k<L.length && L[k] != null; k++) {
			Vector Lk = L[k];
			for (int i=0; i<Lk.size(); i++) {
				v = (BitSetPlus)Lk.elementAt(i);
				boolean subsumed = false;
				if (k+1<L.length && L[k+1] != null) {
					for (int j=0; j<L[k+1].size(); j++) {
						if (((BitSetPlus)L[k+1].elementAt(j)).subsumes(v)) {
							subsumed = true;
							break;
						}
					}
				}
				if (!subsumed)
					finalVecs.addElement(v);
			}
		}
		genend = time.current();
		System.out.println("final vector after multidim gen");
		for (int j=0; j<finalVecs.size(); j++)
			System.out.print(finalVecs.elementAt(j)+" ");
		System.out.println();

		int G = finalVecs.size();
		AllDiffResult r[] = new AllDiffResult[G];
        appstart = time.current();
		for (int i=0; i<G; i++) {
			v = (BitSetPlus)finalVecs.elementAt(i);
		System.out.println("getting exceptions");
			r[i] = getSummarizedExceptions(t1, t2, v, rel);
		}
		append = time.current();
		
		// get best partition, a vector of result sizes for each G
		state = getBestPartition(G, pars.resultSize(), r);
		// print it out
		for (int i=0; i<G; i++)
			System.out.print(state[i]+" ");
		System.out.println();
		
		RelaxResult res = 
			new RelaxResult(t1, t2, null, cube);

		// Each generalization contributes its difference result at the size chosen for it.
		for (int i=0; i<G; i++) {
			DiffResult dr = r[i].getResult(state[i]);
			v = (BitSetPlus)finalVecs.elementAt(i);
			res.addGeneralization(v, dr);
		}
		res.output();
		end = time.current();
		time.printStatistics(timestat, dbgentime, num_tuples, genend-genstart, append-appstart, end-start);
		return res;
	}

	/**
	 * Scores one mask by widening its attributes in both terms and gathering the relation's
	 * statistics over the cube.
	 */
	RelaxStatistics findMeritOfGen(Term t1, Term t2, BitSetPlus mask, Relation rel) throws Exception {
		prepareNTerms(t1, t2, mask);
		RelaxStatistics relstat = new RelaxStatistics(null);
		relstat.getStatistics(nterm1, nterm2, cube, rel);
		// sideeffect of setting number of tuples
		mask.setCount((int)relstat.stat(0));
		return relstat;
	}

	void prepareNTerms(Term t1, Term t2, BitSetPlus mask) {
		// Allocated on first use and then overwritten in place.
		if (nterm1 == null) {
			nterm1 = new Term(t1); nterm2 = new Term(t2);
		} else {
			nterm1.copy(t1); nterm2.copy(t2);
		}
		for (int i=0; i<nterm1.numAttrs(); i++) {
			if (mask.get(i)) {
				nterm1.setVal(Term.RANGE, i);
				nterm2.setVal(Term.RANGE, i);
			}
		}
	}
	
	/**
	 * Runs a difference search between the widened terms, which requires a RelCube. N and maxR are
	 * copied from the relax parameters before the relation configures the search, so the
	 * relation's own settings win; BoolRelation, for instance, forces maxR to 2.
	 */
	AllDiffResult getSummarizedExceptions(Term t1, Term t2, BitSetPlus mask, Relation rel) throws Exception {

		prepareNTerms(t1,t2,mask);
		TermDesc tdesc = MdUtils.getTermDescForRange(nterm1);
		IterGen itergen = new IterGenC((RelCube)cube, nterm1, nterm2, tdesc);
		DiffParams diffPars = new DiffParams();
		diffPars._N = pars._N;
		diffPars._maxR = pars._maxR;
		if (pars._debug)
			diffPars.setDebugOn();
		rel.setDiffParams(diffPars);
		FindDiff fd = new FindDiff(itergen, diffPars, null);
		return fd.allFinalResults();
	}

	void printBitList(Vector genvec) {
		for (int j=0; j<genvec.size(); j++)
			System.out.print(genvec.elementAt(j)+" ");
		System.out.println();
	}
	
	// joins two generalizations that share all but one attribute, else null
	BitSetPlus join(BitSetPlus b1, BitSetPlus b2) {
		// Example: {0,2} and {0,3} share one bit, which is one fewer than the size of {0,2}, so
		// the join is {0,2,3}; {0,1} and {2,3} share none, so the join is null.
		tmp.copy(b1); tmp.and(b2);
		if (tmp.numOnes() != b1.numOnes()-1) return null;
		BitSetPlus v = new BitSetPlus();
		v.or(b2); v.or(b1);
		return v;
	}

	Vector getCandidates(Vector Lk) {
		// pairwise joins of the current level, without duplicates
		Vector candGens = new Vector();
		for (int i=0; i<Lk.size(); i++) {
			for (int j=i+1; j<Lk.size(); j++) {
				BitSetPlus v = join((BitSetPlus)Lk.elementAt(i),(BitSetPlus)Lk.elementAt(j));
				if (v != null && !contains(candGens,v))
					candGens.addElement(v);
			}
		}
		return candGens;
	}

	boolean contains(Vector l, BitSetPlus v) {
		for (int i=0; i<l.size(); i++)
			if (v.equals((BitSetPlus)l.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * Exhaustive search over splits of size among G generalizations, each getting at least one;
	 * mincost starts above any cost, so the cheapest split is kept whatever it costs.
	 */
	int[] getBestPartition(int G, int size, AllDiffResult[] r) {
		state = new int[G];
		int part[] = new int[G];
		mincost = Double.MAX_VALUE;
		genPartitions(G, size, G, r, 0, 0, part);
		return state;
	}

	/**
	 * Assigns a size to each generalization in order, where g counts those still unassigned and k
	 * the size left. Each one takes from 1 up to resultSize-G+1 while leaving at least one for the
	 * rest, and the last takes the remainder; all sizes are capped at N. For example, G=2 with
	 * size 4 tries (1,3), (2,2) and (3,1).
	 */
	void genPartitions(int g, int k, int G, AllDiffResult[] result,
					   double partcost, double cost, int part[]) {
		if (g==1) {
			if (k>pars._N)
				part[G-1] = pars._N;
			else
				part[G-1] = k;
			cost = partcost + result[G-1].getResult(part[G-1]).cost();
			for (int j=0; j<G; j++) System.out.print(part[j]+" ");
			System.out.println(": " + cost);
			// choose the partition with minimum cost and maximum entropy
			if (cost == mincost && entropy(part)>entropy(state)) 
				System.arraycopy(part,0,state,0,G);
			if (cost<mincost) {
				mincost = cost;
				System.out.println("mincost="+mincost);
				System.arraycopy(part,0,state,0,G);
			}
			return;
		}
		if (g==G) {
			cost=0; partcost=0;
		}

		for (int i=1; i<=(pars.resultSize()-G+1) && k-i>0; i++) {
			if (i>pars._N)
				part[G-g] = pars._N;
			else
				part[G-g] = i;
			// partcost keeps the cost before this choice, so the next i starts again from it.
			partcost = cost;
			cost += result[G-g].getResult(part[G-g]).cost();
			genPartitions(g-1, k-i, G, result, partcost, cost, part);
			cost = partcost;
		}

	}

	/**
	 * Shannon entropy in bits of the split's proportions, so evener splits win ties. For example,
	 * (2,2) gives 1.0 and (3,1) gives about 0.81.
	 */
	static double entropy(int st[]) {
		int sum=0; 
		double ent=0,p;
		for (int i=0; i<st.length; i++)
			sum += st[i];
		for (int i=0; i<st.length; i++) {
			p = (double)st[i]/(double)sum;
			ent += -1*p*Math.log(p)/Math.log(2.0);
		}
		return ent;
	}


	/**
	 * argv[4] holds the relax options, argv[5] the attribute names, and argv[6] and argv[7] the
	 * values of the two terms.
	 */
	public static void main(String argv[]) {
		try {
			Cube cube = MdUtils.parseInputPars(argv);
			RelaxParams pars = new RelaxParams(argv[4]);
			Relax rel = new Relax(cube, pars);
			TermDesc tdesc = MdUtils.getColDesc(cube);
			MTerm t1 = new MTerm(MdUtils.getTermMapping(cube, tdesc, argv[5], argv[6]));
			MTerm t2 = new MTerm(MdUtils.getTermMapping(cube, tdesc, argv[5], argv[7]));
			rel.relax(t1, t2, pars.getRel());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
