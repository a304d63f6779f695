/*
 * Scores each alternative by the best average gain per extra sample from sampling it t more times,
 * measured against the highest rival estimate. vt computes that gain exactly from a beta-binomial
 * outcome distribution. value searches over t in eight-wide windows via max_v8, doubling the
 * offset and then bisecting, and memoises each maximum in the static cache, which loadCache and
 * saveCache move to and from a gzip file.
 */
package bkg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * KG STAR rule. Find the optimal future policy for a fixed
 * number of future experiments.
 * 
 */
public class KGStarRule extends RandomRule {
    
    /**
     * Tool to store previously computed results,
     * this can yield a great speedup since computing this rule is
     * very time-consuming.
     */
    public static HashMap<KGStarV, Double> cache = new HashMap<KGStarV, Double>(100000);
        
    /**
     * Replaces the whole cache with the map read from the file; on an I/O or class error it only
     * prints, leaving the previous cache in use.
     */
    public static void loadCache(String filename) {
        try (FileInputStream fis = new FileInputStream(filename)) {
            GZIPInputStream gis = new GZIPInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(gis);
            Object obj = ois.readObject();
            ois.close();
            gis.close();
            fis.close();
            cache = (HashMap<KGStarV, Double>) obj;
        } catch(IOException ioe) {
            System.out.println(ioe);
            System.out.println("IO error during cache load\n" +
                "cache object not updated\n");
        } catch(ClassNotFoundException cnfe) {
            System.out.println(cnfe);
            System.out.println("Class error during cache load\n" +
                "cache object not updated\n");
        }
    }
    
    /**
     * Writes the cache as one gzip-compressed serialized object; closing the object stream first
     * finishes the gzip data before the file closes.
     */
    public static void saveCache(String filename) {
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            GZIPOutputStream gos = new GZIPOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(gos);
            oos.writeObject(cache);
            oos.close();
            gos.close();
            fos.close();
        }catch(IOException ioe) {
            System.out.println(ioe);
            System.out.println("Error during cache save");
        }
    }
    
    /**
     * Instantiate with given parameters
     */
    public KGStarRule(int n, int id) {
        super(n, id);
    }
    
    /**
     * Computes $v^t_i(c)$ for given parameters.
     * This is exact.
     */
    public static double vt(int ai, int bi, double c, int t) {
        // No samples means no gain, and this also keeps the final division by t away from zero.
        if (t == 0) {
            return 0;
        }
        double eval_pi = ((double) ai) / (ai + bi);
        double vj[] = new double[t+1];
        int j;
        for (j = 0; j <= t; j++) {
            // vj[j] is the gain if j of t samples succeed: how far the updated mean ends above a
            // rival at or above the current mean, or below a rival under it, else 0.
            if (c >= eval_pi) {
                vj[j] = Math.max(0d, ((double)(ai + j)) / (ai + bi + t) - c);
            } else {
                vj[j] = Math.max(0d, c - ((double)(ai + j)) / (ai + bi + t));
            }
        }
        double p_obs[] = new double[t+1];
        for (j = 0; j <= t; j++) {
            // Beta-binomial probability of j successes in t samples under a Beta(ai, bi) prior,
            // built from logarithms of rising factorials and the Beta function so that large
            // counts do not overflow.
            p_obs[j] = Math.exp(MathUtil.log_rising_factorial(j+1,ai-1) 
                + MathUtil.log_rising_factorial(t-j+1, bi-1) 
                - MathUtil.log_rising_factorial(t+1, ai+bi-1)
                - MathUtil.log_beta_int(ai, bi));
        }
        double x[] = new double[t+1];
        for (j = 0; j <= t; j++) {
            x[j] = p_obs[j] * vj[j];
        }
        // sum smallest terms first to limit rounding error
        Arrays.sort(x);
        double v = 0.0;
        for (double px : x) {
            v += px;
        }
        // Example: ai=bi=1, c=0.6, t=1 gives eval_pi 0.5, gains 0 and 2/3-0.6, about 0.0667, each
        // with probability 1/2, so vt is about 0.0333.
        return v / t;
    }
    
    /**
     * Used to speed up the process of the search
     * for the optimal t: returns the maximum of vt over
     * the 8 values of t starting at t0 + 8 * shift.
     * 
     */
    public double max_v8(int ai, int bi, double c, int t0, int shift) {
        // Shift 0 covers t0 to t0+7 and shift 1 covers t0+8 to t0+15.
        int t = t0 + shift * 8;
        double max8 = vt(ai, bi, c, t);
        for (int i = 1; i < 8; i++) {
            double tmp = vt(ai, bi, c, t + i);
            if (tmp > max8) {
                max8 = tmp;
            }
        }
        return max8;
    }
    
    /**
     * Computes the KGStar heuristic in the one-period.
     * Uses some heuristics to calculate the maximum of $v^t_i(c)$ over $t$
     * (slow), with a doubling search followed by a dichotomic search.
     */
    @Override
    public double[] value() {
        int t;
        int i, j;
        double v[] = new double[n];
        for (i = 0; i < n; i++) {
            double c0 = Double.NEGATIVE_INFINITY;
            for (j = 0; j < n; j++) {
                if (j != i && eval_p[j] > c0) {
                    c0 = eval_p[j];
                }
            }
            // change variables
            int ai = a[i];
            int bi = b[i];
            double eval_pi = eval_p[i];
            double vmax;
            
            KGStarV config = new KGStarV(ai, bi, c0);
            
            // Results are keyed on the exact (ai, bi, c0) triple, so a hit skips the whole search.
            if (!cache.containsKey(config)) {
                // The start is the estimated sample count needed to reach c0, the quantity MNRule
                // scores; e.g. ai=bi=1, c0=0.6 gives (int)(2*(0.6-0.5)/0.4)+1 = 1.
                if (c0 < eval_pi) {
                    t = (int) ((ai + bi) * (eval_pi / c0 - 1)) + 1;
                } else {
                    t = (int) ((ai + bi) * (c0 - eval_pi) / (1 - c0)) + 1;
                }
            
                vmax = max_v8(ai, bi, c0, t, 0);
                int mul = 1;
            
                // estimate \argmax_t v_{ai,bi}^t(c0) with a dichotomic algorithm
                while (true) {
                    // Windows at shifts 1, 2, 4, 8 and so on are tried while each beats the best
                    // so far; mul ends at the first shift that does not.
                    double test = max_v8(ai, bi, c0, t, mul);
                    if (vmax < test) {
                        vmax = test;
                        mul *= 2;
                    } else {
                        break;
                    }
                }
                // With mul of 1 or 2 every shift up to mul was already tried; otherwise shifts
                // mul/4 to mul are narrowed by comparing adjacent windows, e.g. mul=8 gives lo=2,
                // hi=8, m1=5, m2=6.
                if (mul > 2) {
                    int lo = mul / 4;
                    int hi = mul;
                    while (hi - lo > 2) {
                        int m1 = (hi + lo) / 2;
                        int m2 = m1 + 1;
                        double vm1 = max_v8(ai, bi, c0, t, m1);
                        double vm2 = max_v8(ai, bi, c0, t, m2);
                        if (vm1 > vm2) {
                            if (vm1 > vmax) {
                                vmax = vm1;
                            }
                            hi = m1;
                        } else {
                            if (vm2 > vmax) {
                                vmax = vm2;
                            }
                            lo = m2;
                        }
                    }
                    // A gap of two leaves one untried shift between the bounds.
                    if (hi - lo == 2) {
                        double vm = max_v8(ai, bi, c0, t, (hi+lo)/2);
                        if (vm > vmax) {
                            vmax = vm;
                        }
                    }
                }
            } else {
                vmax = cache.get(config).doubleValue();
            }
            
            // Rewrites the same value on a hit; saveCache persists the map.
            cache.put(config, vmax);
            
            v[i] = vmax;
        }
        return v;
    }
    
}
