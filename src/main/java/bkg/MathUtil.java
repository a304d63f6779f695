package bkg;

import org.scijava.util.MersenneTwisterFast;

/**
 * Miscellaneous mathematical functions.
 *
 */
public class MathUtil {
    
    private MathUtil() {}
    
    /**
     * Random generator used by this class, e.g. to
     * break ties when necessary.
     */
    public static MersenneTwisterFast MTF = new MersenneTwisterFast();
    
    /**
     * Logarithm of the rising factorial $x^{(k)}$
     * @param x base number
     * @param k number of rising factors
     * @return $\log(x^{(k)})$
     */
    public static double log_rising_factorial(int x, int k) {
        // Sums log(x)...log(x+k-1). k <= 0 gives 0, the empty product. Example: x=3, k=2 gives log
        // 12.
        double sum = 0;
        for (int i = 0; i < k; i++) {
            sum = sum + Math.log(x + i);
        }
        return sum;
    }
    
    /**
     * Logarithm of the Beta function
     * $B(a,b) = \frac{\Gamma(a)*\Gamma(b)}{\Gamma(a+b)}$
     * for positive integer arguments
     * @param a positive integer
     * @param b positive integer
     * @return $\log(B(a,b))$
     */
    public static double log_beta_int(int a, int b) {
        // ensure a >= b
        if (a < b) {
            // After the swap, b is the smaller argument. The first loop gives log((b-1)!) and the
            // second subtracts log((a+b-1)!/(a-1)!). Example: a=3, b=2 gives -log 12 = log B(3,2).
            int tmp = a; a = b; b = tmp;
        }
        double sum = 0;
        for (int i = 2; i < b; i++) {
            sum += Math.log(i);
        }
        for (int i = a; i < a + b; i++) {
            sum -= Math.log(i);
        }
        return sum;
    }
    
    /**
     * Helper method for finding the arg max of an
     * array of double, breaking the ties at random.
     * @param t the array
     * @return position of random tie break, -1 if none found
     */
    public static int randomMax(double[] t) {
        // Keeps each of m tied maxima with probability 1/m as they are met, so the pick is
        // uniform. An empty or all-NaN array gives -1. NaN entries are never picked, but -infinity
        // entries can be.
        int maxfound = 0, i;
        double curmax = Double.NEGATIVE_INFINITY;
        int curmaxpos = -1;
        for (i = 0; i < t.length; i++) {
            if(t[i] > curmax) {
                curmax = t[i]; curmaxpos = i; maxfound = 1;
            } else if(t[i] == curmax) {
                maxfound++;
                if(MathUtil.MTF.nextDouble() < 1. / maxfound) {
                    curmaxpos = i;
                }
            }
        }
        return curmaxpos;
    }
    
}
