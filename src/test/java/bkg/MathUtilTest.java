/*
 * Checks MathUtil's log-beta and log rising factorial against closed forms, and checks that
 * randomMax returns an index of the largest entry, choosing among ties.
 */
package bkg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class MathUtilTest {

    @Test
    public void logBetaInBothOrdersAndRisingFactorial() {
        // B(3,2) = 2!·1!/4! = 1/12, and the order of the arguments must not matter; B(4,4) =
        // 3!·3!/7! = 1/140.
        assertEquals(-Math.log(12), MathUtil.log_beta_int(3, 2), 1e-12);
        assertEquals(-Math.log(12), MathUtil.log_beta_int(2, 3), 1e-12);
        assertEquals(-Math.log(4 * 35), MathUtil.log_beta_int(4, 4), 1e-12);
        // 3·4 = 12, and zero terms give log 1 = 0.
        assertEquals(Math.log(12), MathUtil.log_rising_factorial(3, 2), 1e-12);
        assertEquals(0, MathUtil.log_rising_factorial(3, 0));
    }

    @Test
    public void randomMaxPicksMaximumAndBreaksTies() {
        assertEquals(2, MathUtil.randomMax(new double[] {0.1, 0.3, 0.9, 0.2}));
        assertEquals(-1, MathUtil.randomMax(new double[0]));
        Set<Integer> won = new HashSet<Integer>();
        // The chance that any one of the three tied maxima is never drawn in 300 draws is about
        // (2/3)^300, so all of 1, 2 and 4 are expected to win.
        for (int k = 0; k < 300; k++) {
            won.add(MathUtil.randomMax(new double[] {1, 3, 3, 0, 3}));
        }
        assertEquals(Set.of(1, 2, 4), won);
    }
}
