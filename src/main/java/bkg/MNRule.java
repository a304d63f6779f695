package bkg;

/**
 * MN heuristic: prefers the alternative that needs the fewest
 * estimated samples to change the current ranking.
 */
public class MNRule extends RandomRule {
    
    public MNRule(int n, int id) {
        super(n, id);
    }
    
    /**
     * Computes the MN rule heuristic in the one-period.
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
            double ai = a[i];
            double bi = b[i];
            double eval_pi = eval_p[i];
            if (c < eval_pi) {
                // The value is minus the estimated number of samples needed to change the ranking,
                // so fewer samples rank higher. When leading: failures until ai/(ai+bi+k)=c. When
                // trailing: successes until (ai+k)/(ai+bi+k)=c. Example: a=3, b=1, c=0.5 gives -2.
                v[i] = -(ai + bi) * (eval_pi / c - 1);
            } else {
                v[i] = -(ai + bi) * (c - eval_pi) / (1 - c);
            }
        }
        return v;
    }
    
}
