/*
 * Draws a small chart of two arrowed axes and a row of thick horizontal segments across the view's
 * vertical middle. Exercise and break segments alternate. The segment count comes from a stored
 * pattern string: "2-1-2-1", which is also the default, gives four segments, and anything else
 * gives three. Setters change segment lengths and trigger a redraw, so the segments grow as values
 * are fed in. A static flag on BodyWeightFragment, read and reset here, skips the segments for one
 * frame and paints a primary-colour band over the middle instead.
 */
package android.feverdg.com.trycustomview.custom_widgts;

import android.content.Context;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.R;
import android.feverdg.com.trycustomview.Utilities;
import android.feverdg.com.trycustomview.fragments.BodyWeightFragment;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedLineView extends View {
    Paint coverPaint, paint, axisesPaint, exerciseLinePaint, breakLinePaint;
    /**
     * firstLineLength is used as the end x of the first segment, which starts at 5dp. The other
     * three are lengths added to fixed start positions.
     */
    float firstLineLength, secondLineLength, thirdLineLength, fourthLineLength;
    PorterDuffXfermode clearOne, srcOne;
    public AnimatedLineView(Context context) {
        super(context);
    }
    public AnimatedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAxisesPaint();
        setExerciseLinePaint();
        setBreakLinePaint();
        setCoverPaint();
        paint = new Paint();
        clearOne = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcOne = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    private void setCoverPaint() {
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setColor(getResources().getColor(R.color.colorPrimary));
        coverPaint.setStrokeWidth(Utilities.dpToPixel(12f));
    }

    private void setAxisesPaint() {
        axisesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisesPaint.setColor(getResources().getColor(R.color.axisesColor));
        axisesPaint.setStrokeWidth(Utilities.dpToPixel(2f));
    }

    private void setExerciseLinePaint() {
        exerciseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        exerciseLinePaint.setStrokeWidth(Utilities.dpToPixel(10f));
        exerciseLinePaint.setColor(getResources().getColor(R.color.exerciseLineColor));
        exerciseLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }
    private void setBreakLinePaint() {
        breakLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        breakLinePaint.setStrokeWidth(Utilities.dpToPixel(10f));
        breakLinePaint.setColor(getResources().getColor(R.color.breakLineColor));
        breakLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Each setter calls invalidate, so a new value appears on the next draw pass.
     */
    public void setFirstLineLength(float firstLineLength) {
        this.firstLineLength = firstLineLength;
        invalidate();
    }
    public void setSecondLineLength(float secondLineLength) {
        this.secondLineLength = secondLineLength;
        invalidate();
    }
    public float getFirstLineLength() {
        return firstLineLength;
    }

    public float getSecondLineLength() {
        return secondLineLength;
    }

    public void setThirdLineLength(float thirdLineLength) {
        this.thirdLineLength = thirdLineLength;
        invalidate();
    }

    public float getFourthLineLength() {
        return fourthLineLength;
    }

    public void setFourthLineLength(float fourthLineLength) {
        this.fourthLineLength = fourthLineLength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxises(canvas);
        drawAnimatedPart(canvas);
        // drawAnimatedPart has already returned early for this same flag, so this frame shows the
        // axes plus the cover band only.
        if (BodyWeightFragment.isAnimationCanceled) {
            // cover the lines once after the animation was canceled
            canvas.drawLine(Utilities.dpToPixel(2f), getHeight()/2, getWidth(), getHeight()/2, coverPaint);
            // The flag is true here, so this sets it back to false. Later frames draw the segments
            // again without any outside reset.
            BodyWeightFragment.isAnimationCanceled = !BodyWeightFragment.isAnimationCanceled;
        }
    }

    /**
     * Draws a vertical axis along the left edge with an arrow stroke at its top. It then draws a
     * horizontal axis along the bottom edge, since top and bottom both equal the height, with an
     * arrow stroke at the right end.
     */
    private void drawAxises(Canvas canvas) {
        float bottom = getHeight();
        float top = getHeight();
        float right = getWidth();
        canvas.drawLine(0, 0, 0, bottom, axisesPaint);
        canvas.drawLine(0,0, Utilities.dpToPixel(6f), Utilities.dpToPixel(8f), axisesPaint);
        canvas.drawLine(0,bottom, right, top, axisesPaint);
        canvas.drawLine(right, top, right-Utilities.dpToPixel(8f), top-Utilities.dpToPixel(6f), axisesPaint);
    }

    private void drawAnimatedPart(Canvas canvas) {
        // The pattern is looked up again on every draw, so a changed preference takes effect at
        // the next redraw.
        SharedPreferences sp = getContext().getSharedPreferences("spForCheckedPattern", Context.MODE_PRIVATE);
        if (BodyWeightFragment.isAnimationCanceled) {
            return;
        }
        // A missing or "2-1-2-1" value selects four segments, and any other string selects three.
        if (sp.getString("patternString", "2-1-2-1").equals("2-1-2-1")) {
            drawFourLines(canvas);
        } else {
            drawThreeLines(canvas);
        }
    }

    /**
     * Lays out exercise, break, exercise. For a 500px width the break starts at 200px and the
     * second exercise at 300px.
     */
    private void drawThreeLines(Canvas canvas) {
        // getHeight()/2 is integer division before widening. A 41px height gives a center of 20.
        float center = getHeight()/2;
        float width = getWidth();
        canvas.drawLine(Utilities.dpToPixel(5f), center, firstLineLength, center, exerciseLinePaint);
        // A short axis-coloured stub with two 4dp-long diagonal strokes forms an arrow mark at the
        // left of the middle line.
        canvas.drawLine(0f,center, Utilities.dpToPixel(8f), center, axisesPaint);
        canvas.drawLine(Utilities.dpToPixel(7f), center, Utilities.dpToPixel(3f), center-Utilities.dpToPixel(3f), axisesPaint);
        canvas.drawLine(Utilities.dpToPixel(7f), center, Utilities.dpToPixel(3f), center+Utilities.dpToPixel(3f), axisesPaint);
        float firstBreakLineStartX = width*2/5;
        float firstBreakLineEndX = firstBreakLineStartX+secondLineLength;
        canvas.drawLine(firstBreakLineStartX, center, firstBreakLineEndX, center, breakLinePaint);
        float thirdLineStartX = width*3/5;
        float thirdLineEndX = thirdLineStartX+thirdLineLength;
        canvas.drawLine(thirdLineStartX, center, thirdLineEndX, center, exerciseLinePaint);
    }
    private void drawFourLines(Canvas canvas) {
        float center = getHeight()/2;
        float width = getWidth();
        canvas.drawLine(Utilities.dpToPixel(5f), center, firstLineLength, center, exerciseLinePaint);
        canvas.drawLine(0f,center, Utilities.dpToPixel(8f), center, axisesPaint);
        canvas.drawLine(Utilities.dpToPixel(7f), center, Utilities.dpToPixel(3f), center-Utilities.dpToPixel(3f), axisesPaint);
        canvas.drawLine(Utilities.dpToPixel(7f), center, Utilities.dpToPixel(3f), center+Utilities.dpToPixel(3f), axisesPaint);
        // Lays out exercise, break, exercise, break. For a 600px width the starts are 200, 300 and
        // 500px, with the first segment ending at firstLineLength.
        float firstBreakLineStartX = width/3;
        float firstBreakLineEndX = firstBreakLineStartX+secondLineLength;
        canvas.drawLine(firstBreakLineStartX, center, firstBreakLineEndX, center, breakLinePaint);
        float thirdLineStartX = width/2;
        float thirdLineEndX = thirdLineStartX+thirdLineLength;
        canvas.drawLine(thirdLineStartX, center, thirdLineEndX, center, exerciseLinePaint);
        float FourthLineStartX = width*5/6;
        float FourthLineEndX = FourthLineStartX+fourthLineLength;
        canvas.drawLine(FourthLineStartX, center, FourthLineEndX, center, breakLinePaint);
    }
}
