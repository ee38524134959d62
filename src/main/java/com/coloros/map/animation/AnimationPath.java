/*
 * Animates colored dots along an Android Path. setPath measures the path, and configure samples a
 * dot at each interval of length, coloring each by its fraction along the path against cumulative
 * boundaries in factorList. start2 chains pointAnimator runs, each revealing one more dot until
 * half the dots show; draw renders the revealed dots. updateState moves the color boundaries and
 * recolors either at once or one dot per colorAnimator run, forward or backward. setPath,
 * setColorList and setAlphaList must precede configure, and configure must precede updateFactors
 * and updateState.
 */
package com.coloros.map.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.SparseArray;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.map.cityvoice.DimenHelper;
import com.coloros.map.cityvoice.MapMode;
import com.coloros.map.cityvoice.RandomRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The Path animation controller.
 */

public final class AnimationPath {

    private Path path = new Path();
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * Each run restarts itself from its end listener; pointAnimCancelled breaks that chain.
     */
    private ValueAnimator pointAnimator = ValueAnimator.ofFloat(0, 1);
    private boolean pointAnimCancelled;

    /**
     * Duration of the first step in milliseconds; getStepDuration lengthens later steps.
     */
    private long pointDuration = 4;
    private ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
    private boolean colorAnimCancelled;
    private long colorDuration = 2;
    private ArrayList<AnimationPoint> pointsData = new ArrayList<>();
    /**
     * Color per dot index, read by draw and rewritten by the color updates.
     */
    private SparseArray<Integer> pointsColorList = new SparseArray<>();
    private float pathLength;
    private int interval;
    private int currentFactor;
    private int pointCount;
    private int currentCount;

    private int colorIndex;
    /**
     * Only dots up to this fraction of pointCount are revealed and recolored.
     */
    private final float finishRatio = 0.5f;
    private float baseScale = 1.0f;
    private List<Integer> colorList = new ArrayList();
    private ArrayList<RandomRange> alphaList = new ArrayList();
    /**
     * Cumulative upper color boundaries as fractions of the path; colorCounts holds the same
     * boundaries in dot counts.
     */
    private float[] factorList = new float[3];
    private ArrayList<Integer> colorCounts = new ArrayList<>();
    private boolean isForward = true;
    
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Returns the color of the first segment whose range holds the ratio, with both ends
     * inclusive. With factorList {0.3, 0.6, 1.0}, a ratio of 0.45 gives color 1, and exactly 0.3
     * gives color 0. A ratio past every boundary gets the last color. An empty color list logs and
     * returns -1.
     */
    private final int getColor(float ratio) {
        int colorResult;
        float leftRatio = 0.0f;
        for (int i = 0; i < factorList.length && !colorList.isEmpty(); i++) {
            if (leftRatio <= ratio && ratio <= factorList[i]) {
                return this.colorList.get(i);
            }
            leftRatio = factorList[i];
        }
        if (colorList.isEmpty()) {
            RelaxLogger.INSTANCE.error("AnimationPath", 
                "getColor mColorFactorList size: " + factorList.length, (Throwable) null);
            colorResult = -1;
        } else {
            colorResult = colorList.get(colorList.size() - 1);
        }
        
        return colorResult;
    }

    /**
     * Later steps last longer. For currentCount 10 the step is 4 + (long)(10 * 0.5) = 9 ms.
     */
    public long getStepDuration(int currentCount) {
        return pointDuration + (long)(currentCount * finishRatio);
    }

    /**
     * colorCounts.set needs an entry at every index, so configure must first have filled it with
     * at least factorList.length entries.
     */
    public void updateFactors(int factor, float[] factorList) {
        currentFactor = factor;
        this.factorList = factorList;
        
        for (int index = 0; index < factorList.length; index++) {
            colorCounts.set(index, (int) (this.factorList[index] * pointCount));
        }
        
        updatePointColors();
    }

    private void drawPoint(Canvas canvas, AnimationPoint point, Integer color) {
        if(color == null){
            RelaxLogger.INSTANCE.debug("AnimationPath", "color is null", (Throwable)null);
        }
        // A missing color falls back to -1, opaque white. setAlpha then overrides the color's own
        // alpha.
        paint.setColor(color != null ? color.intValue() : -1);
        paint.setAlpha(point.getAlpha());
        paint.setStrokeWidth(point.getScale());
        point.startScaleAnimation();
        if (canvas != null) {
            // Drawn shifted up by the shared top offset.
            canvas.drawCircle(point.getX(), point.getY() - DimenHelper.Companion.getTopOffset(), point.getScale(), paint);
        }
    }
    
    /**
     * Shared by every dot draw; the constructor sets it to anti-aliased fill.
     */
    private Paint paint = new Paint();
    
    /**
     * Clears the old boundaries first, so calling configure again replaces them.
     */
    private void setFactors(float[] factors) {
        factorList = factors;
        colorCounts.clear();
        
        for (int i = 0; i < factors.length; i++) {
            // The count is truncated. With pointCount 20, a factor of 0.3 gives boundary 6.
            colorCounts.add((int) (factorList[i] * pointCount));
        }
    }

    /**
     * Calculate draw line points.
     */
    public void configure(int interval, float[] radioList) {
        pointsData.clear();
        this.interval = interval;
        // The division truncates. With pathLength 100 and interval 20, pointCount is 5, and the
        // loop samples distances 0 through 100, giving six samples because i runs to pointCount
        // inclusive.
        pointCount = (int) (pathLength / interval);
        pointsColorList = new SparseArray(pointCount);
        setFactors(radioList);
        int i = 0;
        
        while (true) {
            if (i > pointCount) {
                return;
            }
            float[] pos = new float[2];
            float[] tan = new float[2];
            // A dot is added only when getPosTan returns a position.
            if (pathMeasure.getPosTan(interval * i, pos, tan)) {
                AnimationPoint point = new AnimationPoint(pos[0], pos[1]);
                int color = getColor((float) i / pointCount);
    
                pointsColorList.put(i, color);
                point.setColor(color);
                // Alpha is a fraction from the color's random range, scaled to 0..255.
                point.setAlpha((int) (getAlphaForColor(color) * 255));
                point.setMaxScale(baseScale);
                pointsData.add(point);
            }
             ++i;
        }
    }

    /**
     * Draw points that has calculated.
     */
    public void draw(Canvas canvas) {
        // Draws dots 0 through currentCount inclusive. Nothing is drawn while currentCount is 0.
        if (currentCount != 0 && !pointsData.isEmpty()) {
            for (int i = 0; i <= currentCount; i++) {
                AnimationPoint point = pointsData.get(i);
                drawPoint(canvas, point, pointsColorList.get(i));
            }
        } else {
            RelaxLogger.INSTANCE.debug("AnimationPath", 
                "mCurrentCount: " + currentCount + ", mPointsData size: " + 
                    this.pointsData.size(), (Throwable) null);
        }
    }

    public void setPath(Path path) {
        this.path = path;
        // pathLength feeds pointCount in configure, so this must run first.
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
    }

    public void updateState(MapMode state, int factor, float[] factors) {
        // Repeating the current factor leaves colors and animations untouched.
        if (currentFactor == factor) {
            return;
        }
    
        cancelColorAnimation();
    
        // A rising factor recolors from the start, and a falling one recolors from the halfway dot
        // down.
        isForward = currentFactor < factor;
        this.currentFactor = factor;
        factorList = factors;
        
        for (int i = 0; i < factors.length; i++) {
            colorCounts.set(i, (int) (factorList[i] * pointCount));
        }
        
        // Forward animation starts from the first point, backward from the last animated one.
        if (isForward) {
            colorIndex = 0;
        } else {
            // With pointCount 21, this starts at dot 10.
            colorIndex = (int) (pointCount * finishRatio);
        }
        
        // POSITION_STATE recolors every revealed dot immediately; other states step through the
        // dots with colorAnimator.
        if (state == MapMode.POSITION_STATE) {
            updatePointColors();
        } else {
            startColorAnimation();
        }
    }

    public void setAlphaList(ArrayList<RandomRange> alphaList) {
        if (alphaList.isEmpty()) {
            RelaxLogger.INSTANCE.error("AnimationPath", "setAlpha alphaList is empty", (Throwable) null);
        }
        this.alphaList = alphaList;
    }

    public void setColorList(List<Integer> colorList) {
        if (colorList.isEmpty()) {
            RelaxLogger.INSTANCE.error("AnimationPath", "setColor colorList is empty", (Throwable) null);
        }
        this.colorList = colorList;
    }

    public boolean isComplete() {
        for (int index = 0; index < pointsData.size(); ++index) {
            if (!pointsData.get(index).isScaleAnimationDone()) {
                return false;
            }
        }
        
        // Requires every dot's scale animation to be done and the reveal to have reached half the
        // dots.
        return (float) currentCount >= (float) pointCount * finishRatio;
    }

    /**
     * Is animation idle to run.
     */
    public boolean isColorAnimationIdle() {
        return !colorAnimator.isRunning();
    }

    /**
     * The all of color animations done.
     */
    public boolean isAllFinished() {
        for (int index = 0; index < pointsData.size(); ++index) {
            if (!pointsData.get(index).isAlphaAnimationDone()) {
                return false;
            }
        }
        
        return true;
    }

    public void start2() {
        // Ends any running chain before resetting the count, so a pending end callback cannot
        // advance it.
        cancelPointAnimation();
        currentCount = 0;
        
        for (int index = 0; index < pointsData.size(); ++index) {
            pointsData.get(index).resetScale();
        }
        
        pointAnimCancelled = false;
        pointAnimator.start();
    }

    public void pause() {
        // Both chains stop first, then every dot starts its alpha animation, which isAllFinished
        // polls.
        cancelPointAnimation();
        cancelColorAnimation();
        
        for (int index = 0; index < pointsData.size(); ++index) {
            pointsData.get(index).startAlphaAnimation();
        }
    }

    public void release() {
        // The flags are set before cancel, because cancel also fires the end listeners, which
        // would otherwise restart the animators.
        pointAnimCancelled = true;
        colorAnimCancelled = true;
        pointAnimator.cancel();
        colorAnimator.cancel();
        pointsData.clear();
        pointsColorList.clear();
    }

    private float getAlphaForColor(int color) {
        // Alpha ranges run parallel to colorList, and indexOf uses the first matching color. A
        // color without a range gets full opacity, 1.
        int index = colorList.indexOf(color);
        return index >= 0 && index < alphaList.size() ? alphaList.get(index).nextRandom() : 1f;
    }

    /**
     * A dot on a boundary takes the lower segment. With colorCounts [6, 12, 20], dot 6 gets color
     * 0 and dot 7 gets color 1. A dot past every count keeps its old color.
     */
    private void updatePointColors() {
        int end = (int) (pointCount * finishRatio);
        for (int i = 0; i <= end; i++) {
            int lastCount = 0;
            
            // Find the color segment (lastCount, colorCounts[index]] that holds point i.
            for (int index = 0; index < colorCounts.size(); index++) {
                if (lastCount <= i && i <= colorCounts.get(index)) {
                    pointsColorList.put(i, colorList.get(index));
                    pointsData.get(i).setAlpha((int) (getAlphaForColor(
                        colorList.get(index)) * 255));
                    break;
                }
                
                lastCount = colorCounts.get(index);
            }
        }
    }

    private void startColorAnimation() {
        if (colorAnimator.isRunning()) {
            cancelColorAnimation();
        }
        
        colorAnimCancelled = false;
        colorAnimator.start();
    }

    private void cancelPointAnimation() {
        if (pointAnimator.isRunning()) {
            pointAnimCancelled = true;
            // end() fires the end listener; the flag set just before stops it from scheduling
            // another step.
            pointAnimator.end();
        }
    }

    private void cancelColorAnimation() {
        if (colorAnimator.isRunning()) {
            colorAnimCancelled = true;
            colorAnimator.end();
        }
    }

    public AnimationPath() {
        pointAnimator.setDuration(pointDuration);
        pointAnimator.addListener((new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!pointAnimCancelled) {
                    // With pointCount 20, steps continue while currentCount is at most 10, so the
                    // reveal stops at 11.
                    if (currentCount <= finishRatio * pointCount) {
                        ++currentCount;
                        pointAnimator.setDuration(getStepDuration(currentCount));
                        pointAnimator.start();
                    }
                }
            }
        }));
        this.colorAnimator.setDuration(this.colorDuration);
        this.colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!colorAnimCancelled) {
                    // Recolors one dot per run upward and stops once colorIndex passes the halfway
                    // dot.
                    if (isForward) {
                        int lastIndex = 0;
                        
                        for (int index = 0; index < colorCounts.size(); ++index) {
                            if (lastIndex <= colorIndex && colorIndex <= colorCounts.get(index)) {
                                pointsColorList.put(colorIndex, colorList.get(index));
                                pointsData.get(colorIndex).setAlpha((int) (getAlphaForColor(
                                    colorList.get(index)) * 255));
                                break;
                            }
                            
                            lastIndex = colorCounts.get(index);
                        }
                        
                        ++colorIndex;
                        if (colorIndex > finishRatio * pointCount) {
                            return;
                        }
                    } else {
                        // calc begins as the upper limit of the top segment. With colorCounts [6,
                        // 12, 20] and pointCount 20, dot 10 fails at 20 and 12, then matches 6 <=
                        // 10 <= 12 and gets color 1.
                        int calc = (int) (pointCount * finishRatio);
                        int checkedCount = 0;
                        
                        // Walk the color boundaries from the end; the segment above
                        // boundary index belongs to color index + 1.
                        for (int index = colorCounts.size() - 1; index >= 0; index--) {
                            if (colorCounts.get(index) <= colorIndex && colorIndex <= calc) {
                                pointsColorList.put(colorIndex, colorList.get(index + 1));
                                pointsData.get(colorIndex).setAlpha((int) (getAlphaForColor(
                                    colorList.get(index + 1)) * 255));
                                break;
                            }
                            
                            calc = colorCounts.get(index);
                            ++checkedCount;
                        }
                        
                        // No boundary lies below the dot, so it belongs to the first color. For
                        // dot 3, calc ends at 6, and 6 > 3 picks color 0.
                        if (checkedCount == colorCounts.size()) {
                            if (colorIndex >= 0 && calc > colorIndex) {
                                pointsColorList.put(colorIndex, colorList.get(0));
                                pointsData.get(colorIndex).setAlpha((int) (getAlphaForColor(
                                    colorList.get(0)) * 255));
                            }
                        }
                        
                        --colorIndex;
                        if (colorIndex < 0) {
                            return;
                        }
                    }
                    
                    // Each run handles one dot; the chain ends through the returns above or a
                    // cancel.
                    colorAnimator.start();
                }
            }
        });
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


}
