/*
 * Runs one of three jobs chosen by a single command-line argument: print two sample values of
 * KGStarRule.vt, tabulate vt against t for two cases, or run the production simulation. The
 * production run loads the KGStar cache before any rule runs, so stored values are reused, and
 * saves it only after both loops finish.
 */
package bkg;

/**
 * Main class of BKG package.
 * Use "test" as a command line argument to perform tests,
 * use "plot" to print $v^t_i(c)$ as a function of $t$
 * for two sample cases,
 * use "prod" for the final production run.
 * 
 */
public class Bkg {

    /**
     * The gzip-compressed serialized cache file, resolved against the working directory.
     */
    public static final String CACHE_FILE = "kgstarcache.gz";
    
    public static void main(String[] args) {
        
        boolean failed = false;
        if (args.length != 1) {
            failed = true;
        } else if ("test".equals(args[0])) {
            System.out.println(KGStarRule.vt(4, 4, 0.55, 10));
            System.out.println(KGStarRule.vt(200, 300, 0.45, 1000));
        } else if ("plot".equals(args[0])) {
            System.out.println("Case a=4, b=4, c=0.6");
            for (int t = 1; t <= 20; t++) {
                System.out.println("" + t + '\t' 
                    + KGStarRule.vt(4, 4, 0.6, t));
            }
            System.out.println("\nCase a=200, b=300, c=0.45");
            for (int t = 1; t <= 2000; t++) {
                System.out.println("" + t + '\t' 
                    + KGStarRule.vt(200, 300, 0.45, t));
            }
        } else if ("prod".equals(args[0])) {
            // A failed load only prints a message, and the run then starts from the cache already
            // in memory.
            KGStarRule.loadCache(CACHE_FILE);
            int i, maxreps = 100;
            int iters = 40000;
            for (i = 0; i < iters; i++) {
                // Each constructor draws its own ground truth, so the five rules with the same id
                // face different instances; with 100 steps, each prints rows after steps 25, 50
                // and 100.
                new RandomRule(5, i).test(maxreps);
                new KGRule(5, i).test(maxreps);
                new MNRule(5, i).test(maxreps);
                new KGMinRule(5, i).test(maxreps);
                new KGStarRule(5, i).test(maxreps);
            }
            for (i = 0; i < iters; i++) {
                new RandomRule(10, i).test(maxreps);
                new KGRule(10, i).test(maxreps);
                new MNRule(10, i).test(maxreps);
                new KGMinRule(10, i).test(maxreps);
                new KGStarRule(10, i).test(maxreps);
            }
            KGStarRule.saveCache(CACHE_FILE);
        } else {
            failed = true;
        }
        
        if (failed) {
            System.out.println("usage: java -jar bkg.jar [test|plot|prod]");
        }
    }
    
}
