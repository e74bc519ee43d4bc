/*
 * Records finger strokes as a Path and commits each finished stroke to an off-screen bitmap the
 * size of the view. onSizeChanged must run before any touch-up or startNew, since it creates that
 * bitmap and its canvas. onDraw paints the committed bitmap and then the stroke in progress. All
 * setters change one shared Paint, so colour, width, opacity and erase mode affect the stroke in
 * progress and every later one.
 */
package ss.passion.emonote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The canvas of DrawingPageActivity: a finger's path is drawn in the chosen colour, brush size
 * (in dp) and opacity (0 to 100), or erased with the eraser, onto a bitmap that startNew clears.
 */
public class DrawingView extends View {

    private Path   drawPath      = new Path();
    private Paint  drawPaint     = new Paint();
    /**
     * Kept on the 0 to 255 scale of Paint, while the public getter and setter use 0 to 100.
     */
    private int    paintAlpha    = 255;
    // The page starts with a brush of 5; only its brush dialog changes this.
    private float  lastBrushSize = 5;
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize starts a new empty bitmap, so strokes drawn earlier are dropped.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Any other action, such as cancel, returns false without redrawing, and the path keeps
        // its points.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            drawPath.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            drawPath.lineTo(x, y);
            break;
        case MotionEvent.ACTION_UP:
            drawPath.lineTo(x, y);
            // The stroke is drawn onto the bitmap with the current paint, then the path is reset
            // so the next touch-down starts an empty one.
            drawCanvas.drawPath(drawPath, drawPaint);
            drawPath.reset();
            break;
        default:
            return false;
        }
        invalidate();
        return true;
    }

    // A "#RRGGBB" string; the opacity chosen stays.
    public void setColor(String newColor) {
        drawPaint.setColor(Color.parseColor(newColor));
        // parseColor gives an opaque colour, so the chosen opacity is applied again.
        drawPaint.setAlpha(paintAlpha);
    }

    public void setBrushSize(float newSize) {
        // Converts dp to pixels; for example, a size of 5 at density 2 gives a stroke 10 pixels
        // wide.
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize,
                getResources().getDisplayMetrics()));
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        // CLEAR makes stroked pixels of the bitmap transparent, and null returns the paint to
        // normal drawing.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void startNew() {
        // Only the bitmap is cleared; a stroke still in progress stays in drawPath.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    // Opacity from 0 to 100.
    public int getPaintAlpha() {
        // For example, an alpha of 128 gives round(50.196), which is 50.
        return Math.round(paintAlpha * 100 / 255f);
    }

    public void setPaintAlpha(int newAlpha) {
        // For example, 50 gives round(127.5), which is 128; getPaintAlpha then returns 50 again.
        paintAlpha = Math.round(newAlpha * 255 / 100f);
        drawPaint.setAlpha(paintAlpha);
    }
}
