/*
 * Interpolates one or more dimensions over knot times with piecewise cubic Hermite segments. The
 * constructor derives a tangent per knot and dimension from neighbouring secant slopes, then
 * shrinks oversized pairs. valueAt, evaluate and evaluateFloat find the segment holding a time and
 * run hermiteValue, while derivativeAt and derivatives use hermiteSlope. Outside the knot range
 * the curve continues along a line with the end slope, or holds the end value when extrapolate is
 * false. parse and fromSamples build a one-dimensional curve from evenly spaced samples.
 */
package unnamed;

import java.util.Arrays;

public class MonotoneCubicSpline extends CurveFunction {
    public double[] knots;
    public double[][] values;
    public double[][] tangents; // [knot][dim]

    /**
     * When false, times outside the knot range return the end value instead of a linear
     * continuation.
     */
    public boolean extrapolate = true;

    /**
     * Per-dimension slope buffer reused by evaluate and evaluateFloat, so concurrent calls on one
     * instance share it.
     */
    public double[] scratch;

    @Override
    public double[] getKnots() { return knots; }

    public static MonotoneCubicSpline parse(String expr) {
        // reads the comma-separated numbers between '(' and ')'
        double[] samples = new double[expr.length() / 2];
        int index = expr.indexOf('(') + 1;
        int next = expr.indexOf(',', index);
        int sampleIndex = 0;
        while (next != -1) {
            samples[sampleIndex] = Double.parseDouble(expr.substring(index, next).trim());
            index = next + 1;
            next = expr.indexOf(',', index);
            sampleIndex++;
        }
        // The final number has no trailing comma, so it is read up to the closing parenthesis; for
        // "(0, 0.5, 1)" the loop takes 0 and 0.5 and this line takes 1.
        samples[sampleIndex] = Double.parseDouble(expr.substring(index, expr.indexOf(')', index)).trim());

        // The buffer of expr.length()/2 is large enough because k numbers need at least 2k+1
        // characters; copyOf keeps only the sampleIndex+1 parsed values.
        return fromSamples(Arrays.copyOf(samples, sampleIndex + 1));
    }

    /**
     * Lays n samples on [0,1] at spacing dt = 1/(n-1), then adds shifted copies of samples 1..n-1
     * on both sides so the knots run from -1 to 2. The later copies sit one unit later and one
     * higher, and the earlier copies sit 1+dt earlier and 1+dt lower. For n=3 and dt=0.5, the
     * times are -1,-0.5,0,0.5,1,1.5,2 with values s1-1.5, s2-1.5, s0, s1, s2, s1+1, s2+1.
     */
    public static MonotoneCubicSpline fromSamples(double[] samples) {
        int numKnots = samples.length * 3 - 2;
        double[][] values = new double[numKnots][1];
        double[] times = new double[numKnots];
        double dt = 1.0 / (samples.length - 1);
        for (int i = 0; i < samples.length; i++) {
            values[i + (samples.length-1)][0] = samples[i];
            times[i + (samples.length-1)] = i * dt;

            if (i > 0) {
                values[i + ((samples.length-1)*2)][0] = samples[i] + 1;
                times[i + ((samples.length-1)*2)] = (i * dt) + 1;

                values[i - 1][0] = samples[i] - 1 - dt;
                times[i - 1] = -1 + (i * dt) - dt;
            }
        }
        return new MonotoneCubicSpline(times, values);
    }

    public MonotoneCubicSpline(double[] knots, double[][] values) {
        int numKnots = knots.length;
        int numDims = values[0].length;
        scratch = new double[numDims];
        // compute slopes on line segments
        double[][] slopes = new double[numKnots - 1][numDims];
        double[][] tangents = new double[numKnots][numDims];
        for (int d = 0; d < numDims; d++) {
            for (int k = 0; k < numKnots - 1; k++) {
                double dt = knots[k + 1] - knots[k];
                slopes[k][d] = (values[k + 1][d] - values[k][d]) / dt;
                // compute average tangents from slopes on each side
                if (k == 0) {
                    tangents[k][d] = slopes[k][d];
                } else {
                    // Interior tangents average the secants on both sides; slopes 1 and 3 give 2.
                    tangents[k][d] = 0.5 * (slopes[k - 1][d] + slopes[k][d]);
                }
            }
            // use slope for endpoint tangents
            tangents[numKnots - 1][d] = slopes[numKnots - 2][d];
        }

        // Limits the tangents against each segment's secant, left to right, so a tangent changed
        // for segment k is read again, already changed, as alpha for segment k+1.
        for (int k = 0; k < numKnots - 1; k++) {
            for (int d = 0; d < numDims; d++) {
                if (slopes[k][d] == 0) {
                    // flat segment: zero both tangents instead of dividing by zero
                    tangents[k][d] = 0;
                    tangents[k + 1][d] = 0;
                } else {
                    double alpha = tangents[k][d] / slopes[k][d];
                    double beta = tangents[k + 1][d] / slopes[k][d];
                    double h = Math.hypot(alpha, beta);
                    // Above the threshold both tangents are scaled by 3/h, which keeps their ratio
                    // and brings the hypot to 3; alpha=beta=9 gives h≈12.73, tau≈0.236 and about
                    // 2.12 each.
                    if (h > 9) {
                        double tau = 3 / h;
                        tangents[k][d] = tau * alpha * slopes[k][d];
                        tangents[k + 1][d] = tau * beta * slopes[k][d];
                    }
                }
            }
        }

        this.knots = knots;
        this.values = values;
        this.tangents = tangents;
    }

    /**
     * Derivative of hermiteValue with respect to the normalised t, not time, so callers divide by
     * dt. It gives tr*m0 at t=0 and tr*m1 at t=1, so at a knot the result is the stored tangent.
     */
    public static double hermiteSlope(double tr, double t, double p0, double p1, double m0, double m1) {
        return (-6 * (t * t)) * p1 + (6 * t) * p1 + (6 * (t * t)) * p0 + (-6 * t) * p0
                + (3 * tr) * m1 * (t * t) + (3 * tr) * m0 * (t * t) + (-2 * tr) * m1 * t
                + (-4 * tr) * m0 * t + tr * m0;
    }

    /**
     * Cubic Hermite blend with t in [0,1]; tangents are per unit time, so tr (the segment length)
     * scales them. It returns p0 at t=0 and p1 at t=1.
     */
    public static double hermiteValue(double tr, double t, double p0, double p1, double m0, double m1) {
        return (-2 * (t*t*t)) * p1 + (3 * (t*t)) * p1 + (2 * (t*t*t)) * p0 + (-3 * (t*t)) * p0
                + p0 + (tr * m1) * (t*t*t) + tr * m0 * (t*t*t) + (-tr * m1) * (t*t)
                + (-2 * tr) * m0 * (t*t) + (tr * m0) * t;
    }

    @Override
    public double valueAt(double time, int dim) {
        int numKnots = knots.length;
        // Extends the curve along a line with the end knot's slope: first knot 0, value 2 and
        // tangent 0.5 give 2 + 0.5*(-2) = 1 at time -2.
        if (extrapolate && time <= knots[0]) {
            double v0 = values[0][dim];
            double m = derivativeAt(knots[0], dim);
            return v0 + m * (time - knots[0]);
        } else if (extrapolate && time >= knots[numKnots - 1]) {
            double v1 = values[numKnots - 1][dim];
            double m = derivativeAt(knots[numKnots - 1], dim);
            return v1 + m * (time - knots[numKnots - 1]);
        } else if (time <= knots[0]) {
            return values[0][dim];
        } else if (time >= knots[numKnots - 1]) {
            return values[numKnots - 1][dim];
        }
        for (int k = 0; k < numKnots - 1; k++) {
            if (time == knots[k]) {
                return values[k][dim];
            } else if (time < knots[k + 1]) {
                double dt = (knots[k + 1] - knots[k]);
                double t = (time - knots[k]) / dt;
                return hermiteValue(dt, t, values[k][dim], values[k + 1][dim], tangents[k][dim], tangents[k + 1][dim]);
            }
        }

        // Reached when no comparison succeeds, for example with a NaN time, which also fails every
        // range check above.
        return 0;
    }

    @Override
    public void evaluate(double time, double[] buf) {
        int numKnots = knots.length;
        int numDims = values[0].length;
        if (extrapolate && time <= knots[0]) {
            derivatives(knots[0], scratch);
            for (int d = 0; d < numDims; d++) {
                buf[d] = values[0][d] + (time - knots[0]) * scratch[d];
            }
            return;
        } else if (extrapolate && time >= knots[numKnots - 1]) {
            derivatives(knots[numKnots - 1], scratch);
            for (int d = 0; d < numDims; d++) {
                buf[d] = values[numKnots-1][d] + (time - knots[numKnots-1]) * scratch[d];
            }
            return;
        } else if (time <= knots[0]) {
            for (int d = 0; d < numDims; d++) {
                buf[d] = values[0][d];
            }
            return;
        } else if (time >= knots[numKnots - 1]) {
            for (int d = 0; d < numDims; d++) {
                buf[d] = values[numKnots - 1][d];
            }
            return;
        }
        for (int k = 0; k < numKnots - 1; k++) {
            if (time == knots[k]) {
                for (int d = 0; d < numDims; d++) {
                    buf[d] = values[k][d];
                }
            }

            // Uses the first segment whose right knot lies past time; at an exact knot t is 0, so
            // hermiteValue gives values[k] and agrees with the assignment above.
            if (time < knots[k + 1]) {
                double dt = (knots[k + 1] - knots[k]);
                double t = (time - knots[k]) / dt;
                for (int d = 0; d < numDims; d++) {
                    buf[d] = hermiteValue(dt, t, values[k][d], values[k + 1][d], tangents[k][d], tangents[k + 1][d]);
                }
                return;
            }
        }
    }

    /**
     * Uses the same branches as evaluate, computes each value in double and narrows it to float.
     */
    @Override
    public void evaluateFloat(double time, float[] buf) {
        int numKnots = knots.length;
        int numDims = values[0].length;
        if (extrapolate && time <= knots[0]) {
            derivatives(knots[0], scratch);
            for (int d = 0; d < numDims; d++) {
                buf[d] = (float)(values[0][d] + (time - knots[0]) * scratch[d]);
            }
            return;
        } else if (extrapolate && time >= knots[numKnots - 1]) {
            derivatives(knots[numKnots - 1], scratch);
            for (int d = 0; d < numDims; d++) {
                buf[d] = (float)(values[numKnots-1][d] + (time - knots[numKnots-1]) * scratch[d]);
            }
            return;
        } else if (time <= knots[0]) {
            for (int d = 0; d < numDims; d++) {
                buf[d] = (float)values[0][d];
            }
            return;
        } else if (time >= knots[numKnots - 1]) {
            for (int d = 0; d < numDims; d++) {
                buf[d] = (float)values[numKnots - 1][d];
            }
            return;
        }
        for (int k = 0; k < numKnots - 1; k++) {
            if (time == knots[k]) {
                for (int d = 0; d < numDims; d++) {
                    buf[d] = (float)values[k][d];
                }
            }

            if (time < knots[k + 1]) {
                double dt = (knots[k + 1] - knots[k]);
                double t = (time - knots[k]) / dt;
                for (int d = 0; d < numDims; d++) {
                    buf[d] = (float)hermiteValue(dt, t, values[k][d], values[k + 1][d], tangents[k][d], tangents[k + 1][d]);
                }
                return;
            }
        }
    }

    @Override
    public double derivativeAt(double time, int dim) {
        int numKnots = knots.length;

        // clamp time
        if (time < knots[0]) {
            time = knots[0];
        } else if (time >= knots[numKnots - 1]) {
            time = knots[numKnots - 1];
        }

        // Time was clamped first, so outside the range the slope is that of the end knot; the <=
        // sends a time on knot k+1 to segment k at t=1, which yields tangents[k+1].
        for (int k = 0; k < numKnots - 1; k++) {
            if (time <= knots[k + 1]) {
                double dt = (knots[k + 1] - knots[k]);
                double t = (time - knots[k]) / dt;
                return hermiteSlope(dt, t, values[k][dim], values[k + 1][dim], tangents[k][dim], tangents[k + 1][dim]) / dt;
            }
        }

        return 0;
    }

    @Override
    public void derivatives(double time, double[] buf) {
        int numKnots = knots.length;
        int numDims = values[0].length;
        // Clamps like derivativeAt, so evaluate's extrapolation uses the end tangents; buf needs
        // at least values[0].length entries.
        if (time <= knots[0]) {
            time = knots[0];
        } else if (time >= knots[numKnots - 1]) {
            time = knots[numKnots -1];
        }
        for (int k = 0; k < numKnots - 1; k++) {
            if (time <= knots[k+1]) {
                double dt = (knots[k+1] - knots[k]);
                double t = (time - knots[k]) / dt;
                for (int d = 0; d < numDims; d++) {
                    buf[d] = hermiteSlope(dt, t, values[k][d], values[k+1][d], tangents[k][d], tangents[k+1][d]) / dt;
                }
                return;
            }
        }
    }
}
