package bkg;

/**
 * KG heuristic:
 * measure the value of a sample by computing the max gain it 
 * can yield and then convert to probability terms by multiplying
 * by the appropriate p_i
 */
public class KGRule extends RandomRule {
    
    public KGRule(int n, int id) {
        super(n, id);
    }
    
    /**
     * Computes the KG heuristic in the one-period.
     */
    @Override
    public double[] value() {
        double[] v = new double[n];
        int i, j;
        for (i = 0; i < n; i++) {
            double c = Double.NEGATIVE_INFINITY;
            for (j = 0; j < n; j++) {
                if (j != i && eval_p[j] > c) {
                    c = eval_p[j];
                }
            }
            int ai = a[i];
            int bi = b[i];
            double eval_pi = eval_p[i];
            // One sample moves eval_p[i] to (ai+1)/(ai+bi+1) on success or to ai/(ai+bi+1) on
            // failure. There is a gain only if c lies strictly between these two; otherwise v[i]
            // stays 0.
            if (c * (ai + bi + 1) < (ai + 1.0) && c * (ai + bi + 1) > ai) {
                if (c > eval_pi) {
                    // Example: a=b=1, c=0.6. Then 1.8 lies in (1,2), and a success gives
                    // 0.5*(2/3-0.6), about 0.033.
                    v[i] = eval_pi * ((ai + 1.0) / (ai + bi + 1) - c);
                } else {
                    v[i] = (1 - eval_pi) * (c - ai / (ai + bi + 1.0));
                }
            }
        }
        return v;
    }
    
}
