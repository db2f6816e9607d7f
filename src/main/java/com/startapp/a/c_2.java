/*
 * Tracks two input series, x and y, as exponential moving averages together with the average
 * absolute deviation of each. Every call to a(x, y) combines four terms, computed with e_2 from
 * these averages, into a score i that changes slowly; a() returns that score. The constants a to d
 * are computed once at class load with the same parameter pairs used on every update.
 */
package com.startapp.a;

public final class c_2 implements b_2 {
    public static final double a = e_2.a(0.0, 8.0, 2.0);
    public static final double b = e_2.a(0.0, 0.2, 20.0);
    public static final double c = e_2.a(0.0, 0.2, 6.0);
    public static final double d = e_2.a(0.0, 0.4, 5.0);
    public double e;
    public double f;
    public double g;
    public double h;
    public double i;

    public final void a(double x, double y) {
        // Moving average with weight 0.05 per sample; e = 0 and x = 10 gives 0.5.
        e = (x * (1.0 - 0.95)) + (e * 0.95);
        f = (y * (1.0 - 0.95)) + (f * 0.95);
        // Each sample's distance from its average, averaged with weight 0.005.
        g = (Math.abs(x - e) * (1.0 - 0.995)) + (g * 0.995);
        h = (Math.abs(y - f) * (1.0 - 0.995)) + (h * 0.995);
        // The weights are 2000/5000 = 0.4 and then 1000/5000 = 0.2 three times, summing to 1. Each
        // call moves i by 0.0005 of the gap, so from i = 0 a combined 1.0 gives 0.0005.
        double weighted = e_2.a(e, 8.0, 2.0, a) * 2000.0 / 5000.0;
        weighted = e_2.a(f, 0.2, 20.0, b) * 1000.0 / 5000.0 + weighted;
        weighted = e_2.a(g, 0.2, 6.0, c) * 1000.0 / 5000.0 + weighted;
        this.i = ((e_2.a(h, 0.4, 5.0, d) * 1000.0 / 5000.0 + weighted) * (1.0 - 0.9995)) + (this.i * 0.9995);
    }

    @Override
    public final double a() {
        return this.i;
    }
}
