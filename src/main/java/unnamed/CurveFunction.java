package unnamed;

/**
 * A curve through knots, in one or more dimensions: its values and slopes at any time.
 */
public abstract class CurveFunction {

    /** The curve through the points at the times; every curve type is a monotone cubic spline here. */
    public static CurveFunction create(int curveType, double[] times, double[][] values) {
        return new MonotoneCubicSpline(times, values);
    }

    public abstract double[] getKnots();

    public abstract double valueAt(double time, int dim);

    public abstract void evaluate(double time, double[] buf);

    public abstract void evaluateFloat(double time, float[] buf);

    public abstract double derivativeAt(double time, int dim);

    public abstract void derivatives(double time, double[] buf);
}
