/*
 * Drives Bkg.main and the rule classes through what they print, capturing System.out with the out
 * helper and comparing the text. Empty, unknown and over-long argument lists must all print the
 * same usage line, and the test and plot jobs must print exact values and table shapes. The prod
 * tests run each rule for 100 steps and check its tab-separated report lines. They then round-trip
 * the static KGStarRule cache through a file in a JUnit temporary directory, clearing that shared
 * cache first because other tests fill it too.
 */
package bkg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of Bkg.main: usage, test, plot, and the rules and cache of a prod run.
 */
public class BkgTest {

    static final String USAGE = "usage: java -jar bkg.jar [test|plot|prod]";

    @TempDir
    File dir;

    /** Runs r and returns what it printed. */
    static String out(Runnable r) {
        // The real stream is kept so the finally block can restore it even if r throws; otherwise
        // later tests would print into a dead buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches buf before toString reads it.
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void usage() {
        for (String[] args : new String[][] {{}, {"foo"}, {"test", "plot"}}) {
            assertEquals(USAGE, out(() -> Bkg.main(args)).trim());
        }
    }

    @Test
    public void testPrintsBothValues() {
        String[] lines = out(() -> Bkg.main(new String[] {"test"})).trim().split("\n");
        assertEquals(2, lines.length);
        assertEquals("0.002942204853969558", lines[0].trim());
        // The second value is compared with a tolerance of 1e-17, while the first must match its
        // printed digits exactly.
        assertEquals(1.5727110872e-8, Double.parseDouble(lines[1]), 1e-17);
    }

    @Test
    public void plotPrintsBothTables() {
        String[] lines = out(() -> Bkg.main(new String[] {"plot"})).split("\n");
        assertEquals("Case a=4, b=4, c=0.6", lines[0].trim());
        assertEquals("Case a=200, b=300, c=0.45", lines[22].trim());
        // One header, rows for t = 1..21, a second header at index 22, then rows for t = 1..2000
        // give 1 + 21 + 1 + 2000 = 2023 lines.
        assertEquals(2023, lines.length);
        assertEquals("3\t" + KGStarRule.vt(4, 4, 0.6, 3), lines[3].trim());
        // The t = 3 entry of the first table must equal (7/11 - 0.6) / 18 to within 1e-15.
        assertEquals((7.0 / 11 - 0.6) / 18, Double.parseDouble(lines[3].split("\t")[1]), 1e-15);
        assertEquals("2000\t" + KGStarRule.vt(200, 300, 0.45, 2000), lines[2022].trim());
    }

    @Test
    public void prodRulesReportAfterSteps25And50And100() {
        RandomRule[] rules = {new RandomRule(5, 7), new KGRule(5, 7), new MNRule(5, 7),
            new KGMinRule(5, 7), new KGStarRule(5, 7)};
        for (RandomRule rule : rules) {
            // Each rule prints three lines, at steps 25, 50 and 100. The fields are 7, the class
            // name, 5, the step, a loss in [0, 1), and a flag that is 1 exactly when the loss is
            // 0.
            String[] lines = out(() -> rule.test(100)).trim().split("\n");
            assertEquals(3, lines.length);
            int[] steps = {25, 50, 100};
            for (int k = 0; k < 3; k++) {
                String[] f = lines[k].trim().split("\t");
                assertEquals("7", f[0]);
                assertEquals(rule.getClass().getSimpleName(), f[1]);
                assertEquals("5", f[2]);
                assertEquals("" + steps[k], f[3]);
                double loss = Double.parseDouble(f[4]);
                assertTrue(loss >= 0 && loss < 1, lines[k]);
                assertEquals(loss == 0 ? "1" : "0", f[5]);
            }
        }
    }

    @Test
    public void prodCacheSurvivesSaveAndLoad() {
        // The cache is cleared so that filled holds only what this single value() call stored.
        KGStarRule.cache.clear();
        new KGStarRule(5, 0).value();
        // A copy is needed because the live cache is cleared below.
        HashMap<KGStarV, Double> filled = new HashMap<KGStarV, Double>(KGStarRule.cache);
        assertFalse(filled.isEmpty());
        String file = new File(dir, Bkg.CACHE_FILE).getPath();
        KGStarRule.saveCache(file);
        KGStarRule.cache.clear();
        KGStarRule.loadCache(file);
        assertEquals(filled, KGStarRule.cache);

        // Loading a missing file must print an IO error and leave the cache as it was.
        String printed = out(() -> KGStarRule.loadCache(new File(dir, "missing.gz").getPath()));
        assertTrue(printed.contains("IO error during cache load"), printed);
        assertEquals(filled, KGStarRule.cache);
    }
}
