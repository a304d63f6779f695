/*
 * Cache key for KGStarRule holding counts a and b and rival estimate c; equality compares all
 * three exactly, and it is serializable so the cache can be saved.
 */
package bkg;

import java.io.Serializable;

public class KGStarV implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public int a, b;
    public double c;
    
    public KGStarV(int a, int b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
    
    public String toString() {
        return "a\t" + a + "\tb\t" + b + "\tc\t" + c;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof KGStarV)) {
            return false;
        }
        KGStarV cmp = (KGStarV) obj;
        return a == cmp.a
                && b == cmp.b
                && c == cmp.c;
    }
    
    public int hashCode() {
        // Equal keys give equal sums, so hashing agrees with equals.
        return (new Double(c + a + b * 10000)).hashCode();
    }
}
