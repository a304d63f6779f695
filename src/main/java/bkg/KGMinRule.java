package bkg;

/**
 * KGMin heuristic: values each alternative from the estimated
 * number of samples needed to change the current ranking.
 *
 */
public class KGMinRule extends RandomRule {
    
    public KGMinRule(int n, int id) {
        super(n, id);
    }
    
    /**
     * Computes the KGMin heuristic in the one-period.
     */
    @Override
    public double[] value() {
        double[] v = new double[n];
        int i, j;
        for (i = 0; i < n; i++) {
            // c is the highest current estimate among the other alternatives.
            double c = Double.NEGATIVE_INFINITY;
            for (j = 0; j < n; j++) {
                if (j != i && eval_p[j] > c) {
                    c = eval_p[j];
                }
            }
            int ai = a[i];
            int bi = b[i];
            double eval_pi = eval_p[i];
            double t;
            if (c < eval_pi) {
                // t is MNRule's estimate of the samples needed to change the ranking. The value is
                // the chance of t equal outcomes in a row divided by t. Example: a=3, b=1, c=0.5
                // gives t=4*(0.75/0.5-1)=2 and v=0.25^2/2=0.03125.
                t = (ai + bi) * (eval_pi / c - 1);
                v[i] = Math.pow((1 - eval_pi), t) / t;
            } else {
                t = (ai + bi) * (c - eval_pi) / (1 - c);
                v[i] = Math.pow(eval_pi, t) / t;
            }
        }
        return v;
    }
    
}
