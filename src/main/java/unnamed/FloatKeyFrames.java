/*
 * Collects key points of integer time and float value, then builds a CurveFit from them to
 * evaluate value and slope at a position. addPoint appends to parallel arrays that double in size
 * when full. buildCurve sorts both arrays together by time, keeps one point per distinct time with
 * the time scaled by 0.01, and passes them to CurveFunction.create. getValue and getDerivative
 * read curve, so buildCurve must first run with at least one point.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

public abstract class FloatKeyFrames {
    public CurveFit curve;
    public String type;
    /**
     * timestamps and values are parallel arrays with a starting capacity of 10. Only the first
     * pointCount entries hold points.
     */
    public int[] timestamps = new int[10];
    public float[] values = new float[10];
    public int pointCount = 0;

    public float getValue(float position) {
        return (float) this.curve.getPos(position, 0);
    }

    public float getDerivative(float position) {
        return (float) this.curve.getSlope(position, 0);
    }

    public void addPoint(int timestamp, float value) {
        // Doubles both arrays when the next point would not fit; e.g. the 11th point raises
        // capacity from 10 to 20.
        if (this.timestamps.length < this.pointCount + 1) {
            this.timestamps = Arrays.copyOf(this.timestamps, this.timestamps.length * 2);
            this.values = Arrays.copyOf(this.values, this.values.length * 2);
        }
        this.timestamps[this.pointCount] = timestamp;
        this.values[this.pointCount] = value;
        this.pointCount++;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void buildCurve(int curveType) {
        // With no points the method returns early, and curve keeps its previous value.
        if (this.pointCount == 0) {
            return;
        }
        Sorter.quickSort(this.timestamps, this.values, 0, this.pointCount - 1);
        // Counts distinct times after sorting; e.g. sorted times 0, 50, 50, 100 give uniqueCount
        // 3.
        int uniqueCount = 1;
        for (int index = 1; index < this.pointCount; index++) {
            if (this.timestamps[index - 1] != this.timestamps[index]) {
                uniqueCount++;
            }
        }
        double[] times = new double[uniqueCount];
        double[][] points = (double[][]) Array.newInstance(double.class, uniqueCount, 1);
        int next = 0;
        // One point per distinct timestamp, timestamps scaled by 0.01
        for (int index = 0; index < this.pointCount; index++) {
            // Of several points that share a time, only the first after sorting is kept; e.g. time
            // 50 becomes 0.5.
            if (index <= 0 || this.timestamps[index] != this.timestamps[index - 1]) {
                times[next] = this.timestamps[index] * 0.01d;
                points[next][0] = this.values[index];
                next++;
            }
        }
        this.curve = CurveFunction.create(curveType, times, points);
    }

    @Override
    public String toString() {
        String text = this.type;
        NumberFormat format = new DecimalFormat("##.##");
        for (int i = 0; i < this.pointCount; i++) {
            // Values print with at most two decimals; e.g. 3.14159 prints as 3.14.
            text = text + "[" + this.timestamps[i] + " , " + format.format(this.values[i]) + "] ";
        }
        return text;
    }

    public abstract static class Sorter {
        public static int partition(int[] keys, float[] values, int low, int high) {
            // Partitions around keys[high]. Keys not greater than the pivot move left of store,
            // then the pivot is swapped into store, and store is returned as the pivot's final
            // index.
            int pivot = keys[high];
            int store = low;
            for (int index = low; index < high; index++) {
                if (keys[index] <= pivot) {
                    swap(keys, values, store, index);
                    store++;
                }
            }
            swap(keys, values, store, high);
            return store;
        }

        /**
         * Swaps the same index pair in both arrays, so each value stays with its key.
         */
        public static void swap(int[] keys, float[] values, int first, int second) {
            int key = keys[first];
            keys[first] = keys[second];
            keys[second] = key;
            float value = values[first];
            values[first] = values[second];
            values[second] = value;
        }

        // Iterative quicksort of keys that moves values along; pending ranges sit on an explicit stack.
        public static void quickSort(int[] keys, float[] values, int low, int high) {
            // Each pending range takes two slots, with its high end in the lower slot and its low
            // end above it.
            int[] stack = new int[keys.length + 10];
            stack[0] = high;
            stack[1] = low;
            int top = 2;
            while (top > 0) {
                int start = stack[top - 1];
                int end = stack[top - 2];
                // A split range is replaced in place by its left part [start, split-1]. Its right
                // part [split+1, end] is pushed above it, so the right part is processed next.
                if (start < end) {
                    int split = partition(keys, values, start, end);
                    stack[top - 2] = split - 1;
                    stack[top - 1] = start;
                    int nextSlot = top + 1;
                    stack[top] = end;
                    top = nextSlot + 1;
                    stack[nextSlot] = split + 1;
                } else {
                    // Ranges with zero or one element are popped without any work.
                    top -= 2;
                }
            }
        }
    }
}
