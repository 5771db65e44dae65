/*
 * Times a relaxation run only when the stats option is on: current returns the clock in
 * milliseconds, or 0 when the option is off, and printStatistics prints the given durations and
 * tuple count only under the same flag.
 */
package icube.relax;

class recordTime {
RelaxParams pars;

recordTime(RelaxParams params) { pars=params;}

public  long current()
{
if (pars.printStats()) return System.currentTimeMillis();
else return 0;
}

public  void printStatistics(long stats, long db, int tuples,long gen, long exp, long total)
{
   if (pars.printStats()) {
      System.out.println( "Statistics collection time = " + stats);
      System.out.println( "Time spent in DB for generalization = " + db);
      System.out.println( "Tuples covered = " + tuples);
      System.out.println( "Time for generalization = " + gen);
      System.out.println( "Time for getting exceptions = " + exp);      
      System.out.println( "Total time taken = " + total);
      } 
 }

}
