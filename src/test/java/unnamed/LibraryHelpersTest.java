/*
 * Checks helpers around library behaviour: monotone spline and key-frame interpolation, and a
 * constraint dimension that resolves only once. It also covers thread-pool callbacks delivered on
 * the main looper and reading a date out of a rolled log file name. The Robolectric main looper is
 * idled by hand, so posted work runs only at known points.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import ch.qos.logback.core.ContextBase;
import ch.qos.logback.core.rolling.helper.FileNamePattern;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void aSplineAndItsKeyFramesGoThroughTheirPointsMonotonically() {
        // The points are (0,0), (1,10) and (2,10). A monotone spline must not overshoot, so it
        // stays at 10 between the two equal values and strictly inside 0 to 10 between x 0 and 1.
        MonotoneCubicSpline spline = new MonotoneCubicSpline(new double[] {0, 1, 2}, new double[][] {{0}, {10}, {10}});
        assertEquals(10, spline.valueAt(1, 0), 1e-9);
        double middle = spline.valueAt(1.5, 0);
        assertTrue(middle >= 10 - 1e-9 && middle <= 10 + 1e-9);
        assertTrue(spline.valueAt(0.5, 0) > 0 && spline.valueAt(0.5, 0) < 10);

        FloatKeyFrames frames = new FloatKeyFrames() {
        };
        // Points are added out of order at positions 100, 0 and 50. Positions scale to 0 to 1, so
        // 0.5 lands on the point at 50 with value 2, and 1 lands on value 4.
        frames.addPoint(100, 4f);
        frames.addPoint(0, 0f);
        frames.addPoint(50, 2f);
        frames.buildCurve(0);
        assertEquals(2f, frames.getValue(0.5f), 1e-4f);
        assertEquals(4f, frames.getValue(1f), 1e-4f);
        assertTrue(frames.getDerivative(0.25f) > 0);
    }

    @Test
    public void keyFramesFollowTheirCurveTypeAndASingleKeyFrameIsConstant() {
        FloatKeyFrames linear = new FloatKeyFrames() {
        };
        linear.addPoint(0, 0f);
        linear.addPoint(50, 10f);
        linear.addPoint(100, 0f);
        // Linear fit: 0.25 is halfway between the points at 0 and 50, so the value is halfway
        // between 0 and 10, which is 5.
        linear.buildCurve(CurveFit.LINEAR);
        assertEquals(5f, linear.getValue(0.25f), 1e-4f);

        FloatKeyFrames constant = new FloatKeyFrames() {
        };
        constant.addPoint(0, 1f);
        constant.addPoint(100, 3f);
        // A constant fit holds the earlier point's value 1 until the next point, so 0.75 still
        // reads 1.
        constant.buildCurve(CurveFit.CONSTANT);
        assertEquals(1f, constant.getValue(0.75f), 1e-4f);

        FloatKeyFrames single = new FloatKeyFrames() {
        };
        single.addPoint(30, 7f);
        // With a single point, every position returns that point's value, 7.
        single.buildCurve(CurveFit.SPLINE);
        assertEquals(7f, single.getValue(0.9f), 1e-4f);
    }

    @Test
    public void aDimensionIsResolvedOnceAndTellsItsDependents() {
        List<DependencyNode> updated = new ArrayList<>();
        SolvedDimensionWidget dimension = new SolvedDimensionWidget(new Guideline());
        assertEquals(Dimension.Orientation.HORIZONTAL_DIMENSION, dimension.orientation);
        // Only the first setValue sticks and notifies dependents; the later 70 neither changes the
        // value nor notifies again.
        dimension.dependents.add(updated::add);
        dimension.setValue(40);
        dimension.setValue(70);
        assertEquals(40, dimension.value);
        assertEquals(1, updated.size());
    }

    @Test
    public void aTaskRunsOnTheExecutorAndItsResultComesBackOnTheCallersThread() throws Exception {
        ThreadPoolExecutor executor = ExecutorUtils.newThreadPool("worker", Thread.NORM_PRIORITY, 1000);
        List<Object> results = Collections.synchronizedList(new ArrayList<>());
        // The callable runs on a pool thread named worker, and the callback is posted to the main
        // looper. So results stays empty, even after the pool terminates, until the looper is
        // idled.
        ExecutorUtils.executeWithCallback(executor, () -> Thread.currentThread().getName(), results::add);
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("worker"), results);
        List<String> ran = new ArrayList<>();
        // handlerExecutor posts each runnable to the handler, so it runs only when the main looper
        // is idled.
        ExecutorUtils.handlerExecutor(new Handler(Looper.getMainLooper())).execute(() -> ran.add("posted"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posted"), ran);
    }

    @Test
    public void aDateIsReadFromARolledLogFileName() {
        // The %d{yyyy-MM-dd} token of the pattern is used to read the date out of a file name; a
        // name that does not match the pattern gives null.
        FileNameDateParser parser = new FileNameDateParser(new FileNamePattern("logs/player.%d{yyyy-MM-dd}.log", new ContextBase()));
        Calendar date = Calendar.getInstance();
        date.setTime(parser.extractDate("logs/player.2024-05-01.log"));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
        assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
        assertNull(parser.extractDate("logs/other.log"));
    }
}
