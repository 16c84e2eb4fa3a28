package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

/**
 * A curve through knots, in one or more dimensions: its values and slopes at any time, as a CurveFit.
 */
public abstract class CurveFunction extends CurveFit {

    /** The curve of the type through the points: a monotone cubic spline, else CurveFit's linear or constant one (one knot is constant). */
    public static CurveFit create(int curveType, double[] times, double[][] values) {
        // A spline needs two or more knots. With one knot, or with any other type, CurveFit's own
        // curve is used.
        return curveType == SPLINE && times.length > 1 ? new MonotoneCubicSpline(times, values) : CurveFit.get(curveType, times, values);
    }

    public abstract double[] getKnots();

    /**
     * dim indexes the second dimension of the values array, one entry per curve dimension.
     */
    public abstract double valueAt(double time, int dim);

    public abstract void evaluate(double time, double[] buf);

    public abstract void evaluateFloat(double time, float[] buf);

    public abstract double derivativeAt(double time, int dim);

    public abstract void derivatives(double time, double[] buf);

    /**
     * Every CurveFit query delegates to the abstract methods, so a subclass implements only those.
     */
    @Override
    public double[] getTimePoints() {
        return getKnots();
    }

    @Override
    public double getPos(double time, int dim) {
        return valueAt(time, dim);
    }

    @Override
    public void getPos(double time, double[] buf) {
        evaluate(time, buf);
    }

    @Override
    public void getPos(double time, float[] buf) {
        evaluateFloat(time, buf);
    }

    @Override
    public double getSlope(double time, int dim) {
        return derivativeAt(time, dim);
    }

    @Override
    public void getSlope(double time, double[] buf) {
        derivatives(time, buf);
    }
}
