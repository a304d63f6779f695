package bkg;

/**
 * Completely random rule, or base class for
 * other policies.
 *
 */
public class RandomRule {
    
    /**
     * The instance also has an id for later identification
     */
    public int id;
    
    /**
     * Number of possibilities given in instance
     */
    public int n;
    
    /**
     * Array of the a[i] successes
     */
    public int[] a;
    
    /**
     * Array of the b[i] failures
     */
    public int[] b;
    
    /**
     * Array of the factual success probabilities
     */
    public double[] true_p;
    
    /**
     * Array of the current Bayesian estimates of
     * these probabilities
     */
    public double[] eval_p;
    
    /**
     * Best true_p
     */
    public double max_true_p;
    
    /**
     * Construct an instance with n possibilities,
     * uniform priors and random ground truth.
     * @param n number of possibilities
     * @param id identifier of the instance
     */
    public RandomRule(int n, int id) {
        // a=b=1 is the uniform Beta(1,1) prior, so every estimate starts at 1/(1+1)=0.5.
        this.n = n;
        this.id = id;
        a = new int[n];
        b = new int[n];
        true_p = new double[n];
        eval_p = new double[n];
        max_true_p = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++) {
            a[i] = 1;
            b[i] = 1;
            eval_p[i] = 0.5;
            // generate ground truth
            true_p[i] = MathUtil.MTF.nextDouble();
            // max_true_p is the reference for the loss reported in test.
            if (true_p[i] > max_true_p) {
                max_true_p = true_p[i];
            }
        }
    }
    
    /**
     * Returns value of current state, in this case
     * all zeros, i.e. random selection
     * @return array of zeros with the proper length
     */
    public double[] value() {
        // All zeros make randomMax pick uniformly among all n.
        return new double[n];
    }
    
    public String name() {
        return getClass().getSimpleName();
    }
    
    /**
     * Does a single step in the game.
     * Selects a sample i which is possibly the
     * random tie-break winner of value
     */
    public void step() {
        double[] v = value();
        int c = MathUtil.randomMax(v);
        // observe at c
        if (MathUtil.MTF.nextDouble() < true_p[c]) {
            a[c] = a[c] + 1;
        } else {
            b[c] = b[c] + 1;
        }
        // Only the sampled alternative's estimate changes. It stays the posterior mean a/(a+b).
        eval_p[c] = ((double) a[c]) / (a[c] + b[c]);
    }
    
    /**
     * Test the algorithm, and print the log of results
     * @param reps numbers of repetitions to perform
     */
    public void test(int reps) {
        // results are printed after steps 25, 50, 100, ...
        int mul = 24;
        for (int i = 0; i < reps; i++) {
            step();
            if (i == mul) {
                mul = 2 * mul + 1;
                // The reported choice is the best current estimate with ties broken at random.
                // Loss is exactly 0 only when its true_p equals the maximum.
                double true_p_best = true_p[MathUtil.randomMax(eval_p)];
                double loss = max_true_p - true_p_best;
                int best = (loss == 0 ? 1 : 0);
                // print results
                System.out.println(""
                    + id + "\t" 
                    + name() + "\t" 
                    + n + "\t" 
                    + (i + 1) + "\t"
                    + loss
                    + "\t" + best);
            }
        }
    }
    
}
