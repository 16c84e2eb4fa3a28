/*
 * Draws a view of 8-bit unsigned audio samples as one line across its width, each sample centred
 * on the middle of the view, and redraws each time updateWaveform passes a new array.
 */
package tv.oblalix.player.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws an audio waveform: the unsigned 8-bit samples that updateWaveform gives it, as a line
 * across the view.
 */
public class VisualizerView extends View {

    private final Paint paint = new Paint();
    private byte[] bytes;
    private float[] points;

    public VisualizerView(Context context) {
        super(context);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 200, 255));
    }

    public void updateWaveform(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs at least two samples.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        // The array is only reallocated when it is too small, so frames with the same sample count
        // reuse it.
        if (points == null || points.length < (bytes.length - 1) * 4) {
            points = new float[(bytes.length - 1) * 4];
        }
        float width = getWidth();
        float height = getHeight();
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = width * i / (bytes.length - 1);
            // The +128 and the byte cast centre each unsigned sample: a sample of 128 gives 0
            // (mid-height), and 255 gives 127, about height/2 below the middle.
            points[i * 4 + 1] = height / 2 + ((byte) (bytes[i] + 128)) * (height / 2) / 128;
            points[i * 4 + 2] = width * (i + 1) / (bytes.length - 1);
            points[i * 4 + 3] = height / 2 + ((byte) (bytes[i + 1] + 128)) * (height / 2) / 128;
        }
        canvas.drawLines(points, paint);
    }
}
