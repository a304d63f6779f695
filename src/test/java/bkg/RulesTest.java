/*
 * Fills each rule's a and b arrays by hand through set, sets eval_p to a/(a+b), and compares
 * value() with numbers worked out by hand. KGRule is checked on one-sample gains, MNRule and
 * KGMinRule on the same three arms, and KGStarRule against a brute-force scan of vt over t =
 * 1..200. The KGStarRule tests also check the static cache keyed by KGStarV.
 */
package bkg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The rules' values on states set by hand.
 */
public class RulesTest {

    static <R extends RandomRule> R set(R rule, int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            rule.a[i] = a[i];
            rule.b[i] = b[i];
            // The cast avoids integer division, which would make every estimate 0 whenever b is
            // nonzero.
            rule.eval_p[i] = ((double) a[i]) / (a[i] + b[i]);
        }
        return rule;
    }

    /** The largest vt over t = 1..200, scanned one t at a time. */
    static double maxVt(int a, int b, double c) {
        // Starting from 0 means that if every vt is negative, the reference maximum is 0.
        double best = 0;
        for (int t = 1; t <= 200; t++) {
            best = Math.max(best, KGStarRule.vt(a, b, c, t));
        }
        return best;
    }

    @Test
    public void kgValuesOneSampleGain() {
        // estimates 0.5, 0.6, 0.55
        double[] v = set(new KGRule(3, 0), new int[] {1, 3, 11}, new int[] {1, 2, 9}).value();
        assertEquals(0.5 * (2.0 / 3 - 0.6), v[0], 1e-12);   // trailing, a success overtakes
        assertEquals(0.4 * (0.55 - 0.5), v[1], 1e-12);      // leading, a failure drops below
        assertEquals(0, v[2]);                              // c outside (11/21, 12/21)
    }

    @Test
    public void mnAndKgMinCountSamplesToChangeRanking() {
        int[] a = {3, 1, 1}, b = {1, 1, 2};   // estimates 0.75, 0.5, 1/3
        double[] mn = set(new MNRule(3, 0), a, b).value();
        // MN values are negated sample counts, so an arm that needs fewer samples to change the
        // ranking scores higher.
        assertArrayEquals(new double[] {-2, -2, -5}, mn, 1e-12);
        double[] kgmin = set(new KGMinRule(3, 0), a, b).value();
        assertArrayEquals(new double[] {0.03125, 0.125, Math.pow(1.0 / 3, 5) / 5}, kgmin, 1e-12);
    }

    @Test
    public void kgStarTakesLargestVtAndCachesIt() {
        // The cache is cleared so that the entries read below come from this call alone.
        KGStarRule.cache.clear();
        double[] v = set(new KGStarRule(2, 0), new int[] {3, 1}, new int[] {1, 1}).value();
        // Each arm's c is the other arm's estimate, 0.5 for arm 0 and 0.75 for arm 1. Both peaks
        // fall at t = 3, and they match the full scan, so the rule finds the global maximum.
        assertEquals(KGStarRule.vt(3, 1, 0.5, 3), v[0]);
        assertEquals(KGStarRule.vt(1, 1, 0.75, 3), v[1]);
        assertEquals(0.00119, v[0], 1e-5);
        assertEquals(0.00417, v[1], 1e-5);
        assertEquals(maxVt(3, 1, 0.5), v[0]);
        assertEquals(maxVt(1, 1, 0.75), v[1]);
        assertEquals(v[0], KGStarRule.cache.get(new KGStarV(3, 1, 0.5)));
        assertEquals(v[1], KGStarRule.cache.get(new KGStarV(1, 1, 0.75)));
    }

    @Test
    public void kgStarSearchFindsFarPeak() {
        // The start t is 14 and the peak lies at t = 65, past several doublings.
        KGStarRule rule = set(new KGStarRule(2, 0), new int[] {10, 7}, new int[] {10, 3});
        // Clearing after set and just before value() forces the peak to be searched for rather
        // than read from an earlier entry.
        KGStarRule.cache.clear();
        double best = maxVt(10, 10, 0.7);
        assertEquals(best, rule.value()[0]);
        assertEquals(KGStarRule.vt(10, 10, 0.7, 65), best);
    }
}
