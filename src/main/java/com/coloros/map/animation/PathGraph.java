/*
 * Samples an SVG path into shared nodes spaced segmentLength apart along each contour, then
 * reveals and recolors them on a Canvas using two ValueAnimators that restart themselves.
 * setPathData must come before configure. configure parses the path, samples each contour, and
 * gives every node a color, an alpha and side dots based on its weight. start runs the step chain;
 * each later draw that sees the step advance moves one generation of frontier nodes into showNodes
 * by following neighbor links outward from the start nodes. changeState and applyFactors move the
 * weight thresholds, either at once or through the flow chain, which walks showNodes one
 * generation at a time in either direction. fadeOut, isFadedOut, isComplete and clear finish or
 * tear down a run; every list and flag is an instance field shared by the drawing code and both
 * listeners.
 */
package com.coloros.map.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.core.graphics.PathParser;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.map.cityvoice.DimenHelper;
import com.coloros.map.cityvoice.MapMode;
import com.coloros.map.cityvoice.RandomRange;

import java.util.ArrayList;
import java.util.List;

public final class PathGraph {

    public static final Companion COMPANION = new Companion(null);

    /**
     * Distance along the path between samples, set by configure; sampleNodes divides each contour
     * length by it.
     */
    private int segmentLength;

    /**
     * SVG path data from setPathData; parsePathData throws if it is still null.
     */
    private String svgPath;

    /**
     * Duration in milliseconds of each stepAnimator run; the end of each run advances currentStep
     * by one.
     */
    private long stepDuration;

    /**
     * Duration in milliseconds of one flowAnimator run; the end of each run processes one
     * generation of showNodes.
     */
    private long flowDuration;

    /**
     * Largest scale given to node points and side dots, and the fixed scale for dots whose weight
     * is outside the thresholds.
     */
    private float nodeRadius;

    /**
     * Weight threshold: nodes at or below it get closed set in refreshNodes and the forward flow,
     * and get visited set in spawnForward.
     */
    private float firstRadio;

    /**
     * Weight threshold: nodes at or below it get visited set in refreshNodes and the forward flow,
     * and get closed set in spawnBackward.
     */
    private float secondRadio;

    /**
     * Upper weight bound, fixed by configure, below which updateNodes gives a node both side dots.
     */
    private float firstRadioMax;

    /**
     * Upper weight bound below which updateNodes still gives a node the parent dot alone.
     */
    private float secondRadioMax;

    /**
     * Current state position; changeState compares a new index with it to pick the flow direction
     * and ignores an equal one.
     */
    private int stateIndex;

    /**
     * Weight bounds that getColorIndex checks in order; elements 0 and 1 also become firstRadio
     * and secondRadio.
     */
    private float[] factorList;

    /**
     * Colors matched by position to factorList bands and to alphaList entries.
     */
    private List<Integer> colorList;

    /**
     * Per-color alpha ranges; entry i gives a random alpha fraction for colorList entry i.
     */
    private ArrayList<RandomRange> alphaList;

    /**
     * Set before flowAnimator is ended or cancelled, so that its end listener does not start it
     * again.
     */
    private boolean interrupted;

    /**
     * Same role for stepAnimator: while true, the step listener stops restarting.
     */
    private boolean stopped;

    /**
     * Direction of the flow walk: true when the last state change moved to a higher index.
     */
    private boolean forward;

    /**
     * Appears only in log output.
     */
    private String positionName;

    /**
     * Every distinct sampled node across all contours; findNode and addNode keep equal nodes from
     * being added twice.
     */
    private ArrayList<Node> nodes;

    /**
     * Nodes first met at distance 0 of a contour; start seeds the reveal with them.
     */
    private ArrayList<Node> startNodes;

    private Path path;

    private PathMeasure pathMeasure;

    private Path segmentPath;

    /**
     * Largest segment count over all sampled contours; sampleNodes only raises it, and the step
     * chain runs until currentStep passes it.
     */
    private int maxSteps;

    /**
     * Segment count of the contour being sampled; samples run from 0 to this count inclusive.
     */
    private int segmentCount;

    private float pathLength;

    /**
     * Number of step runs completed since start; draw shows nothing while it is 0.
     */
    private int currentStep;

    /**
     * The currentStep value at the last draw that advanced the frontier, so each change of step
     * adds exactly one generation.
     */
    private int lastStep;

    private ValueAnimator stepAnimator;

    private ValueAnimator flowAnimator;

    /**
     * Index into showNodes where the next flow run begins its range.
     */
    private int tempCurrentNode;

    /**
     * Index into tempNextNodeCount of the generation that the next flow run handles.
     */
    private int tempCurrentIndex;

    /**
     * Frontier: nodes to be drawn and moved into showNodes at the next step change.
     */
    private ArrayList<Node> tempStartNodes;

    /**
     * Neighbor nodes of the frontier, collected during draw; they become the next frontier.
     */
    private ArrayList<Node> tempNextNodes;

    /**
     * Nodes already revealed, in reveal order; the flow walks this list one generation at a time.
     */
    private ArrayList<Node> showNodes;

    /**
     * One entry per revealed generation: the total neighbor count of that generation's nodes,
     * which the flow uses as the width of its range.
     */
    private ArrayList<Integer> tempNextNodeCount;

    private Paint paint;

    /**
     * Sets defaults, then attaches the listeners and the paint style; draw shows nothing until
     * configure has filled nodes and start has advanced the step.
     */
    public PathGraph() {
        positionName = "";
        nodes = new ArrayList<>();
        path = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        // Both animators supply only timing from 0 to 1; their end listeners drive the logic, and
        // the animated value is never read.
        stepAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        stepDuration = 16;
        flowAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        flowDuration = 2;
        nodeRadius = 1.5f;
        startNodes = new ArrayList<>();
        tempStartNodes = new ArrayList<>();
        tempNextNodes = new ArrayList<>();
        showNodes = new ArrayList<>();
        tempNextNodeCount = new ArrayList<>();
        forward = true;
        colorList = new ArrayList<>();
        factorList = new float[3];
        alphaList = new ArrayList<>();
        paint = new Paint();
        // initAnimators reads stepDuration and flowDuration, so it must run after they are
        // assigned.
        initAnimators();
        initPaint();
    }

    /**
     * Finds the color's position in colorList and draws a fresh random alpha fraction from the
     * matching alphaList entry. A color not in colorList, such as the -1 returned for an empty
     * list, or a missing alpha entry gives full opacity 1.0. Callers multiply the result by 255 to
     * get a Paint alpha.
     */
    private final float getAlphaForColor(int color) {
        int indexOf = colorList.indexOf(color);
        if (indexOf >= 0 && indexOf < alphaList.size()) {
            return alphaList.get(indexOf).nextRandom();
        }
        return 1.0f;
    }

    /**
     * Returns a color value, not an index: the colorList entry at the position of the first
     * factorList band [previous bound, bound) that holds the weight. Example with factorList {0.3,
     * 0.6, 1.0}: weight 0.45 fails band 0 because it is not below 0.3, fits band 1, and yields
     * colorList[1]. Weight 1.0 fits no band and falls through to the last color.
     */
    private final int getColorIndex(float weight) {
        int length = factorList.length;
        float lower = 0.0f;
        // An empty colorList makes the result -1, which getAlphaForColor then treats as an unknown
        // color.
        if (colorList.isEmpty()) {
            RelaxLogger.instance.error("PathGraph", "getColor mColorFactorList size: " + factorList.length, (Throwable) null);
            return -1;
        }
        for (int i = 0; i < length; i++) {
            if (lower <= weight && weight < factorList[i]) {
                return colorList.get(i);
            }
            lower = factorList[i];
        }
        // Weights at or above the last bound take the last color.
        List<Integer> list = colorList;
        return list.get(list.size() - 1);
    }

    /**
     * Returns the stored node that equals the given probe node, or null. Callers build a throwaway
     * Node around a point to look up the shared one, so Node equality decides which samples are
     * merged.
     */
    private final Node findNode(Node node) {
        if (nodes.size() == 0) {
            return null;
        }
        int indexOf = nodes.indexOf(node);
        if (indexOf != -1) {
            return nodes.get(indexOf);
        }
        return null;
    }

    /**
     * Draws the two side dots of a node: the next dot only while the node is closed, and the
     * parent dot only while it is visited. The dot coordinates already include the node's cost and
     * heuristic offsets from spawnForward and spawnBackward, so only the top offset is subtracted
     * here. startScaleAnimation is triggered before the scale is read as the radius.
     */
    private final void drawNodeDots(Canvas canvas, Node node) {
        AnimationPoint next;
        AnimationPoint parent;
        if (!(node == null || (next = node.getNext()) == null || !node.getClosed())) {
            paint.setColor(node.getPoint().getColor());
            paint.setAlpha(next.getAlpha());
            paint.setStrokeWidth(next.getMaxScale());
            next.startScaleAnimation();
            canvas.drawCircle(next.getX(), next.getY() - DimenHelper.Companion.getTopOffset(), next.getScale(), paint);
        }
        if (!(node == null || (parent = node.getParent()) == null || !node.getVisited())) {
            paint.setColor(node.getPoint().getColor());
            paint.setAlpha(parent.getAlpha());
            paint.setStrokeWidth(parent.getMaxScale());
            parent.startScaleAnimation();
            canvas.drawCircle(parent.getX(), parent.getY() - DimenHelper.Companion.getTopOffset(), parent.getScale(), paint);
        }
    }

    /**
     * Creates the node's parent dot about 4 to 5 units from its drawn center, at right angles to
     * the path tangent. The tangent angle in degrees picks a branch. On an axis, the dot sits 4 to
     * 5 units across the path with up to 1 unit of jitter along it. Otherwise, sin and cos of the
     * angle split a random radius r in [4, 5). Example: angle 30 gives an offset of (0.5r, -0.87r)
     * against a direction of (0.87, 0.5); their dot product is zero.
     */
    private final void spawnForward(Node node, float[] tangent) {
        double atan2 = (Math.atan2((double) tangent[1], (double) tangent[0]) / Math.PI) * 180.0d;
        AnimationPoint animationPoint;
        // The comparisons are exact, so only a tangent lying on an axis takes the first two
        // branches.
        if (atan2 == 0.0d || atan2 == 180.0d || atan2 == -180.0d) {
            animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + ((float) Math.random()), node.getPoint().getY() + node.getHeuristic() + ((float) (Math.random() + 4.0d)));
        } else if (atan2 == 90.0d || atan2 == -90.0d) {
            animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + ((float) (Math.random() + 4.0d)), node.getPoint().getY() + node.getHeuristic() + ((float) Math.random()));
        } else if ((0.0d < atan2 && atan2 < 90.0d) || (atan2 < 0.0d && atan2 > -90.0d)) {
            float random = ((float) Math.random()) + 4.0f;
            double sin = Math.sin(((Math.abs(atan2) / 180.0d) * 3.141592653589793d));
            double radius = (double) random;
            float offsetX = (float) (sin * radius);
            double cos = Math.cos(((Math.abs(atan2) / 180.0d) * 3.141592653589793d));
            float offsetY = (float) (cos * radius);
            if (0.0d < atan2 && atan2 < 90.0d) {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + offsetX, (node.getPoint().getY() + node.getHeuristic()) - offsetY);
            } else {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + offsetX, node.getPoint().getY() + node.getHeuristic() + offsetY);
            }
        } else {
            // Angles beyond 90 degrees in either direction use the supplement b = 180 - |angle|.
            double abs = 180.0d - Math.abs(atan2);
            float random2 = ((float) Math.random()) + 4.0f;
            double radians = (abs / 180.0d) * 3.141592653589793d;
            double sin2 = Math.sin(radians);
            double radius2 = (double) random2;
            float offsetX2 = (float) (sin2 * radius2);
            double cos2 = Math.cos(radians);
            float offsetY2 = (float) (cos2 * radius2);
            // Within this branch, the angle lies in (-180, -90) when the first test holds, and in
            // (90, 180) otherwise.
            if (atan2 <= 90.0d || atan2 >= 180.0d) {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - offsetX2, node.getPoint().getY() + node.getHeuristic() + offsetY2);
            } else {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + offsetX2, node.getPoint().getY() + node.getHeuristic() + offsetY2);
            }
        }
        animationPoint.setMaxScale(nodeRadius);
        animationPoint.setAlpha((int) (getAlphaForColor(node.getPoint().getColor()) * 255.0f));
        node.setParent(animationPoint);
        // At or below firstRadio the dot is marked visited. Above it, visited is left as it is,
        // and the dot's scale is pinned at nodeRadius through inhibitScale and setScale.
        if (node.getWeight() <= firstRadio) {
            node.setVisited(true);
            return;
        }
        AnimationPoint parent = node.getParent();
        if (parent != null) {
            parent.inhibitScale();
        }
        AnimationPoint parent2 = node.getParent();
        if (parent2 != null) {
            parent2.setScale(nodeRadius);
        }
    }

    /**
     * Draws the node's own point, shifted by its cost and heuristic jitter and lifted by the top
     * offset. The radius is the point's current scale, read after startScaleAnimation is
     * triggered.
     */
    private final void drawNodeCenter(Canvas canvas, Node node) {
        AnimationPoint point;
        if (!(node == null || (point = node.getPoint()) == null)) {
            paint.setColor(point.getColor());
            paint.setAlpha(point.getAlpha());
            paint.setStrokeWidth(point.getScale());
            point.startScaleAnimation();
            canvas.drawCircle(point.getX() + node.getCost(), (point.getY() + node.getHeuristic()) - DimenHelper.Companion.getTopOffset(), point.getScale(), paint);
        }
    }

    /**
     * Appends a node only if no equal node is already in nodes.
     */
    private final void addNode(Node node) {
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }

    /**
     * Mirror of spawnForward: each branch negates both offsets, using fresh random values, so the
     * next dot lands on the opposite side of the path. It tests secondRadio and sets closed where
     * spawnForward sets visited.
     */
    private final void spawnBackward(Node node, float[] tangent) {
        double atan2 = (Math.atan2((double) tangent[1], (double) tangent[0]) / Math.PI) * 180.0d;
        AnimationPoint animationPoint;
        if (atan2 == 0.0d || atan2 == 180.0d || atan2 == -180.0d) {
            animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - ((float) Math.random()), node.getPoint().getY() + node.getHeuristic() - ((float) (Math.random() + 4.0d)));
        } else if (atan2 == 90.0d || atan2 == -90.0d) {
            animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - ((float) (Math.random() + 4.0d)), node.getPoint().getY() + node.getHeuristic() - ((float) Math.random()));
        } else if ((0.0d < atan2 && atan2 < 90.0d) || (atan2 < 0.0d && atan2 > -90.0d)) {
            float random = ((float) Math.random()) + 4.0f;
            double sin = Math.sin(((Math.abs(atan2) / 180.0d) * 3.141592653589793d));
            double radius = (double) random;
            float offsetX = (float) (sin * radius);
            double cos = Math.cos(((Math.abs(atan2) / 180.0d) * 3.141592653589793d));
            float offsetY = (float) (cos * radius);
            if (0.0d < atan2 && atan2 < 90.0d) {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - offsetX, node.getPoint().getY() + node.getHeuristic() + offsetY);
            } else {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - offsetX, node.getPoint().getY() + node.getHeuristic() - offsetY);
            }
        } else {
            double abs = 180.0d - Math.abs(atan2);
            float random2 = ((float) Math.random()) + 4.0f;
            double radians = (abs / 180.0d) * 3.141592653589793d;
            double sin2 = Math.sin(radians);
            double radius2 = (double) random2;
            float offsetX2 = (float) (sin2 * radius2);
            double cos2 = Math.cos(radians);
            float offsetY2 = (float) (cos2 * radius2);
            if (atan2 <= 90.0d || atan2 >= 180.0d) {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() + offsetX2, node.getPoint().getY() + node.getHeuristic() - offsetY2);
            } else {
                animationPoint = new AnimationPoint(node.getPoint().getX() + node.getCost() - offsetX2, node.getPoint().getY() + node.getHeuristic() - offsetY2);
            }
        }
        animationPoint.setMaxScale(nodeRadius);
        animationPoint.setAlpha((int) (getAlphaForColor(node.getPoint().getColor()) * 255.0f));
        node.setNext(animationPoint);
        // At or below secondRadio the dot is marked closed; above it, the dot's scale is pinned at
        // nodeRadius.
        if (node.getWeight() <= secondRadio) {
            node.setClosed(true);
            return;
        }
        AnimationPoint next = node.getNext();
        if (next != null) {
            next.inhibitScale();
        }
        AnimationPoint next2 = node.getNext();
        if (next2 != null) {
            next2.setScale(nodeRadius);
        }
    }

    /**
     * Throws if setPathData has not supplied SVG data. After parsing, the measure is walked one
     * contour at a time: sampleNodes runs once per contour, with pathLength set to that contour's
     * length. updateNodes then assigns colors and dots to every node sampled.
     */
    private final void parsePathData() {
        String str = svgPath;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSvg");
        }
        Path parsedPath = PathParser.createPathFromPathData(str);
        Intrinsics.checkNotNullExpressionValue((Object) parsedPath, "PathParser.createPathFromPathData(mSvg)");
        path = parsedPath;
        // A fresh measure is bound to the new path with forceClosed false, so open subpaths are
        // not measured back to their start.
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
        segmentPath = new Path();
        pathMeasure.getSegment(0.0f, pathLength, segmentPath, true);
        while (true) {
            sampleNodes();
            // nextContour moves the measure to the next subpath; the loop ends after the last one.
            if (pathMeasure.nextContour()) {
                pathLength = pathMeasure.getLength();
                pathMeasure.getSegment(0.0f, pathLength, segmentPath, true);
            } else {
                RelaxLogger relaxLogger = RelaxLogger.instance;
                relaxLogger.debug("PathGraph", positionName + " total node size : " + nodes.size() + " , start point size: " + startNodes.size(), (Throwable) null);
                updateNodes();
                return;
            }
        }
    }

    /**
     * Gives each node a color, alpha and max scale from its weight, then spawns dots. Weight 0, a
     * contour start, gets none; weights below firstRadioMax get both sides; weights below
     * secondRadioMax get only the parent dot. Example with maxima 0.5 and 0.8: weight 0.3 gets two
     * dots, 0.6 gets one, and 0.9 gets none.
     */
    private final void updateNodes() {
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            int colorIndex = getColorIndex(nodes.get(i).getWeight());
            // colorIndex holds the color value from getColorIndex, so it is stored directly and
            // also keys the alpha lookup.
            nodes.get(i).getPoint().setColor(colorIndex);
            nodes.get(i).getPoint().setAlpha((int) (getAlphaForColor(colorIndex) * 255.0f));
            nodes.get(i).getPoint().setMaxScale(nodeRadius);
            if (nodes.get(i).getWeight() != 0.0f) {
                if (nodes.get(i).getWeight() < firstRadioMax) {
                    Node node = nodes.get(i);
                    Intrinsics.checkNotNullExpressionValue((Object) node, "mNodes[i]");
                    spawnForward(node, nodes.get(i).getCoordinates());
                    Node node2 = nodes.get(i);
                    Intrinsics.checkNotNullExpressionValue((Object) node2, "mNodes[i]");
                    spawnBackward(node2, nodes.get(i).getCoordinates());
                } else if (nodes.get(i).getWeight() < secondRadioMax) {
                    Node node3 = nodes.get(i);
                    Intrinsics.checkNotNullExpressionValue((Object) node3, "mNodes[i]");
                    spawnForward(node3, nodes.get(i).getCoordinates());
                }
            }
        }
    }

    /**
     * Both listeners restart their own animator from onAnimationEnd, so each forms a loop that
     * runs until a flag or an end condition stops it.
     */
    private final void initAnimators() {
        stepAnimator.setDuration(stepDuration);
        stepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                super.onAnimationEnd(animation);
                // The chain restarts while not stopped and while currentStep is at most maxSteps,
                // so it stops with currentStep equal to maxSteps + 1, which is what isComplete
                // tests. Example: maxSteps 10 gives eleven increments before the chain ends.
                if (!PathGraph.access$isStopped$p(PathGraph.this) && PathGraph.access$getCurrentStep$p(PathGraph.this) <= PathGraph.access$getMaxSteps$p(PathGraph.this)) {
                    PathGraph.access$setCurrentStep$p(PathGraph.this, PathGraph.access$getCurrentStep$p(PathGraph.this) + 1);
                    // The duration is set again each time, so a changed stepDuration takes effect
                    // on the next run.
                    PathGraph.access$getStepAnimator$p(PathGraph.this).setDuration(PathGraph.access$getStepDuration$p(PathGraph.this));
                    PathGraph.access$getStepAnimator$p(PathGraph.this).start();
                }
            }
        });
        flowAnimator.setDuration(flowDuration);
        flowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                super.onAnimationEnd(animation);
                // Each run end handles one generation: the forward walk recolors nodes and turns
                // dots on, and the backward walk recolors nodes and turns dots off.
                if (!PathGraph.access$isInterrupted$p(PathGraph.this)) {
                    if (PathGraph.access$isForward$p(PathGraph.this)) {
                        // Past the last generation, the index is clamped to the last entry and the
                        // chain ends without restarting.
                        if (PathGraph.access$getTempCurrentIndex$p(PathGraph.this) > PathGraph.access$getTempNextNodeCount$p(PathGraph.this).size() - 1) {
                            PathGraph.access$setTempCurrentIndex$p(PathGraph.this, PathGraph.access$getTempNextNodeCount$p(PathGraph.this).size() - 1);
                            return;
                        }
                        int tempCurrentNode = PathGraph.access$getTempCurrentNode$p(PathGraph.this);
                        int tempCurrentNode2 = PathGraph.access$getTempCurrentNode$p(PathGraph.this);
                        Integer num = (Integer) PathGraph.access$getTempNextNodeCount$p(PathGraph.this).get(PathGraph.access$getTempCurrentIndex$p(PathGraph.this));
                        Intrinsics.checkNotNullExpressionValue(num, "mTempNextNodeCount[mTempCurrentIndex]");
                        // The range is inclusive at both ends, so consecutive generations share
                        // their boundary node. Example with counts {2, 3}: the first run covers
                        // showNodes 0..2 and moves tempCurrentNode to 2; the next covers 2..5. The
                        // size check skips indexes past the end of showNodes.
                        IntRange range = new IntRange(tempCurrentNode, tempCurrentNode2 + num.intValue());
                        int index = range.getFirst();
                        int last = range.getLast();
                        if (index <= last) {
                            while (true) {
                                if (index <= PathGraph.access$getShowNodes$p(PathGraph.this).size() - 1) {
                                    int colorOf = PathGraph.access$getColorIndexOf(PathGraph.this, ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight());
                                    ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getPoint().setColor(colorOf);
                                    ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getPoint().setAlpha((int) (PathGraph.access$getAlphaOf(PathGraph.this, colorOf) * 255.0f));
                                    // Turns dots on the same way refreshNodes does: closed at or
                                    // below firstRadio, visited at or below secondRadio, with the
                                    // dot alpha refreshed.
                                    if (((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight() <= PathGraph.access$getFirstRadio$p(PathGraph.this)) {
                                        AnimationPoint next = ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getNext();
                                        if (next != null) {
                                            next.setAlpha((int) (PathGraph.access$getAlphaOf(PathGraph.this, colorOf) * 255.0f));
                                        }
                                        ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).setClosed(true);
                                    }
                                    if (((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight() <= PathGraph.access$getSecondRadio$p(PathGraph.this)) {
                                        AnimationPoint parent = ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getParent();
                                        if (parent != null) {
                                            parent.setAlpha((int) (PathGraph.access$getAlphaOf(PathGraph.this, colorOf) * 255.0f));
                                        }
                                        ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).setVisited(true);
                                    }
                                }
                                if (index == last) {
                                    break;
                                }
                                index++;
                            }
                        }
                        // Advances the node cursor by this generation's count, then moves to the
                        // next generation.
                        PathGraph.access$setTempCurrentNode$p(PathGraph.this, PathGraph.access$getTempCurrentNode$p(PathGraph.this) + ((Integer) PathGraph.access$getTempNextNodeCount$p(PathGraph.this).get(PathGraph.access$getTempCurrentIndex$p(PathGraph.this))).intValue());
                        PathGraph.access$setTempCurrentIndex$p(PathGraph.this, PathGraph.access$getTempCurrentIndex$p(PathGraph.this) + 1);
                    } else if (PathGraph.access$getTempCurrentIndex$p(PathGraph.this) < 0) {
                        PathGraph.access$setTempCurrentIndex$p(PathGraph.this, 0);
                        return;
                    } else {
                        int tempCurrentNode3 = PathGraph.access$getTempCurrentNode$p(PathGraph.this);
                        Integer num2 = (Integer) PathGraph.access$getTempNextNodeCount$p(PathGraph.this).get(PathGraph.access$getTempCurrentIndex$p(PathGraph.this));
                        Intrinsics.checkNotNullExpressionValue(num2, "mTempNextNodeCount[mTempCurrentIndex]");
                        // The range runs back from tempCurrentNode by this generation's count,
                        // inclusive; negative indexes are skipped.
                        IntRange range2 = new IntRange(tempCurrentNode3 - num2.intValue(), PathGraph.access$getTempCurrentNode$p(PathGraph.this));
                        int index = range2.getFirst();
                        int last = range2.getLast();
                        if (index <= last) {
                            while (true) {
                                if (index >= 0) {
                                    int colorOf2 = PathGraph.access$getColorIndexOf(PathGraph.this, ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight());
                                    ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getPoint().setColor(colorOf2);
                                    ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getPoint().setAlpha((int) (PathGraph.access$getAlphaOf(PathGraph.this, colorOf2) * 255.0f));
                                    // Only nodes above the new thresholds lose their dots; nodes
                                    // still within them keep theirs.
                                    if (PathGraph.access$getFirstRadio$p(PathGraph.this) < ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight()) {
                                        ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).setClosed(false);
                                    }
                                    if (PathGraph.access$getSecondRadio$p(PathGraph.this) < ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).getWeight()) {
                                        ((Node) PathGraph.access$getShowNodes$p(PathGraph.this).get(index)).setVisited(false);
                                    }
                                }
                                if (index == last) {
                                    break;
                                }
                                index++;
                            }
                        }
                        // Both cursors move toward the start of showNodes.
                        PathGraph.access$setTempCurrentNode$p(PathGraph.this, PathGraph.access$getTempCurrentNode$p(PathGraph.this) - ((Integer) PathGraph.access$getTempNextNodeCount$p(PathGraph.this).get(PathGraph.access$getTempCurrentIndex$p(PathGraph.this))).intValue());
                        PathGraph.access$setTempCurrentIndex$p(PathGraph.this, PathGraph.access$getTempCurrentIndex$p(PathGraph.this) - 1);
                    }
                    // The restart comes after the cursors are updated, so the next run sees the
                    // following generation.
                    PathGraph.access$getFlowAnimator$p(PathGraph.this).setDuration(PathGraph.access$getFlowDuration$p(PathGraph.this));
                    PathGraph.access$getFlowAnimator$p(PathGraph.this).start();
                }
            }
        });
    }

    /**
     * FILL style makes drawCircle paint solid discs.
     */
    private final void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Samples the current contour at multiples of segmentLength, from 0 through segmentCount
     * inclusive. A 100-unit contour with segmentLength 10 yields 11 samples with weights 0, 0.1,
     * ..., 1.0. A sample that equals a known node reuses that node, so contours that cross or meet
     * share nodes.
     */
    private final void sampleNodes() {
        // The cast truncates: a length of 95 with segmentLength 10 gives 9 segments, and the last
        // 5 units are not sampled.
        segmentCount = (int) (pathLength / ((float) segmentLength));
        int currentMax = maxSteps;
        int count = segmentCount;
        if (currentMax < count) {
            maxSteps = count;
        }
        IntRange range = new IntRange(0, segmentCount);
        int index = range.getFirst();
        int last = range.getLast();
        if (index <= last) {
            while (true) {
                float[] position = new float[2];
                float[] tangent = new float[2];
                // getPosTan returns false when the measure has no path, and such samples are
                // skipped.
                if (pathMeasure.getPosTan(segmentLength * index, position, tangent)) {
                    Node node = new Node(new AnimationPoint(position[0], position[1]));
                    Node existing = findNode(node);
                    if (existing == null) {
                        addNode(node);
                        // Random jitter in [2, 3) that is added to x and y when drawing the node
                        // and its dots.
                        node.setCost(((float) Math.random()) + 2.0f);
                        node.setHeuristic(((float) Math.random()) + 2.0f);
                        // Only a new node seen at distance 0 becomes a start node, so a contour
                        // whose start equals an existing node adds none.
                        if (index == 0 && !startNodes.contains(node)) {
                            startNodes.add(node);
                        }
                    } else {
                        node = existing;
                    }
                    // A node keeps the smallest weight it is sampled at, together with the tangent
                    // from that sample. The tangent is cloned because the calls below overwrite
                    // the shared array.
                    if (node.getWeight() >= ((float) index) / ((float) segmentCount)) {
                        node.setWeight(((float) index) / ((float) segmentCount));
                        node.setCoordinates(tangent.clone());
                    }
                    AnimationPoint previousPoint = null;
                    // Links the next and previous sample points; the last sample has no next point
                    // and the first has no previous point.
                    AnimationPoint nextPoint = (index >= segmentCount || !pathMeasure.getPosTan((index + 1) * segmentLength, position, tangent)) ? null : new AnimationPoint(position[0], position[1]);
                    if (index > 0 && pathMeasure.getPosTan((index - 1) * segmentLength, position, tangent)) {
                        previousPoint = new AnimationPoint(position[0], position[1]);
                    }
                    // The point ahead along the path is added as a neighbor, which draw follows to
                    // find the next frontier.
                    node.addNeighbor(nextPoint);
                    node.addChild(previousPoint);
                }
                if (index == last) {
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Ends any running flow first, so its listener sees interrupted and does not restart, then
     * clears the flag before starting again.
     */
    private final void startFlow() {
        if (flowAnimator.isRunning()) {
            interruptFlow();
        }
        interrupted = false;
        flowAnimator.start();
    }

    /**
     * The flag is set before end() because end() calls the end listener at once.
     */
    private final void interruptFlow() {
        if (flowAnimator.isRunning()) {
            interrupted = true;
            flowAnimator.end();
        }
    }

    /**
     * stopped is set first so the end listener called by end() does not restart; start clears the
     * flag again afterward.
     */
    private final void stopStep() {
        if (stepAnimator.isRunning()) {
            stopped = true;
            stepAnimator.end();
        }
    }

    /**
     * Sets every node's color, alpha and dot flags directly from the current thresholds, with no
     * animation. The flags are cleared first, so nodes above the thresholds lose their dots.
     */
    private final void refreshNodes() {
        resetNodeFlags();
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            int colorIndex = getColorIndex(nodes.get(i).getWeight());
            nodes.get(i).getPoint().setColor(colorIndex);
            nodes.get(i).getPoint().setAlpha((int) (getAlphaForColor(colorIndex) * 255.0f));
            if (nodes.get(i).getWeight() <= firstRadio) {
                AnimationPoint next = nodes.get(i).getNext();
                if (next != null) {
                    // The dot alpha uses the node's color, assigned just above.
                    next.setAlpha((int) (getAlphaForColor(nodes.get(i).getPoint().getColor()) * 255.0f));
                }
                nodes.get(i).setClosed(true);
            }
            if (nodes.get(i).getWeight() <= secondRadio) {
                AnimationPoint parent = nodes.get(i).getParent();
                if (parent != null) {
                    parent.setAlpha((int) (getAlphaForColor(nodes.get(i).getPoint().getColor()) * 255.0f));
                }
                nodes.get(i).setVisited(true);
            }
        }
    }

    private final void resetNodeFlags() {
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            nodes.get(i).setClosed(false);
            nodes.get(i).setVisited(false);
        }
    }

    /**
     * Applies new thresholds at once and records index as the current state, without changing the
     * flow direction.
     */
    public final void applyFactors(int index, float[] factorList) {
        Intrinsics.checkNotNullParameter(factorList, "factorList");
        stateIndex = index;
        this.factorList = factorList;
        // factorList must hold at least two bounds.
        firstRadio = factorList[0];
        secondRadio = factorList[1];
        refreshNodes();
    }

    /**
     * Resets all sampled state and rebuilds nodes from the stored SVG data; setPathData must run
     * first. radioList also serves as the color band bounds. With an empty colorList, every node
     * gets -1 and an error is logged.
     */
    public final void configure(int segmentLength, float[] radioList, float[] radioMaxList) {
        Intrinsics.checkNotNullParameter(radioList, "radioList");
        Intrinsics.checkNotNullParameter(radioMaxList, "radioMaxList");
        this.segmentLength = segmentLength;
        nodes.clear();
        tempStartNodes.clear();
        tempNextNodes.clear();
        showNodes.clear();
        startNodes.clear();
        firstRadioMax = radioMaxList[0];
        secondRadioMax = radioMaxList[1];
        firstRadio = radioList[0];
        secondRadio = radioList[1];
        factorList = radioList;
        parsePathData();
    }

    /**
     * Draws the revealed nodes on each call. When currentStep has moved since the last call, it
     * also draws the frontier, appends it to showNodes, records its neighbor total in
     * tempNextNodeCount, and replaces it with the neighbor nodes found in nodes. Only one
     * generation advances per call, however many steps have passed.
     */
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (currentStep != 0 && !nodes.isEmpty()) {
            int size = showNodes.size();
            for (int i = 0; i < size; i++) {
                drawNodeCenter(canvas, showNodes.get(i));
                drawNodeDots(canvas, showNodes.get(i));
            }
            if (lastStep != currentStep) {
                int size2 = tempStartNodes.size();
                int neighborCount = 0;
                for (int j = 0; j < size2; j++) {
                    drawNodeCenter(canvas, tempStartNodes.get(j));
                    drawNodeDots(canvas, tempStartNodes.get(j));
                    showNodes.add(tempStartNodes.get(j));
                    // The recorded count is the raw neighbor total, including neighbors that
                    // findNode does not find.
                    neighborCount += tempStartNodes.get(j).getNeighbors().size();
                    int size3 = tempStartNodes.get(j).getNeighbors().size();
                    for (int h = 0; h < size3; h++) {
                        Object neighbor = tempStartNodes.get(j).getNeighbors().get(h);
                        Intrinsics.checkNotNullExpressionValue(neighbor, "mTempStartShowNodes[j].getNext()[h]");
                        // Neighbors are points, so each one is wrapped in a probe Node to fetch
                        // the shared node.
                        Node found = findNode(new Node((AnimationPoint) neighbor));
                        if (found != null) {
                            tempNextNodes.add(found);
                        }
                    }
                }
                tempNextNodeCount.add(Integer.valueOf(neighborCount));
                tempStartNodes.clear();
                tempStartNodes.addAll(tempNextNodes);
                tempNextNodes.clear();
                lastStep = currentStep;
            }
        }
    }

    /**
     * Switches to the state at index with new thresholds. An equal index is ignored; a higher one
     * walks forward and a lower one walks backward. In CITY_STATE, or when animate is false, the
     * change applies at once. Otherwise the flow chain starts from the first generation when
     * moving forward, or from the last generation and last shown node when moving backward.
     */
    public final void changeState(MapMode state, int index, float[] factorList, boolean animate) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(factorList, "factorList");
        if (stateIndex != index) {
            int previous = stateIndex;
            boolean isForward = true;
            if (previous >= index) {
                isForward = false;
            }
            forward = isForward;
            stateIndex = index;
            this.factorList = factorList;
            firstRadio = factorList[0];
            secondRadio = factorList[1];
            if (state == MapMode.CITY_STATE || !animate) {
                refreshNodes();
                return;
            }
            if (forward) {
                tempCurrentNode = 0;
                tempCurrentIndex = 0;
            } else {
                tempCurrentNode = showNodes.size() - 1;
                tempCurrentIndex = tempNextNodeCount.size() - 1;
            }
            startFlow();
        }
    }

    /**
     * Stores the SVG data for the next configure; nothing is parsed here.
     */
    public final void setPathData(String svg, String positionName) {
        Intrinsics.checkNotNullParameter(svg, "svg");
        Intrinsics.checkNotNullParameter(positionName, "positionName");
        svgPath = svg;
        this.positionName = positionName;
    }

    /**
     * An empty list is logged but still stored; getAlphaForColor then returns 1.0 for every color.
     */
    public final void setAlphaList(ArrayList<RandomRange> alphaList) {
        Intrinsics.checkNotNullParameter(alphaList, "alphaList");
        if (alphaList.isEmpty()) {
            RelaxLogger.instance.error("PathGraph", "setAlpha alphaList is empty", (Throwable) null);
        }
        this.alphaList = alphaList;
    }

    /**
     * An empty list is logged but still stored; getColorIndex then returns -1.
     */
    public final void setColorList(List<Integer> colorList) {
        Intrinsics.checkNotNullParameter(colorList, "colorList");
        if (colorList.isEmpty()) {
            RelaxLogger.instance.error("PathGraph", "setColor colorList is empty", (Throwable) null);
        }
        this.colorList = colorList;
    }

    /**
     * True once every node's scale animation has finished and the step chain has run past
     * maxSteps.
     */
    public final boolean isComplete() {
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            if (!nodes.get(i).getPoint().isScaleAnimationDone()) {
                return false;
            }
        }
        return currentStep > maxSteps;
    }

    /**
     * Reflects only the flow chain; the step chain is not considered.
     */
    public final boolean isIdle() {
        return !flowAnimator.isRunning();
    }

    /**
     * Restarts the reveal. It stops the step chain, clears the reveal state, and resets the scales
     * of points and of the dots currently shown. It then seeds the frontier with startNodes and
     * starts stepping. Without a prior configure, startNodes is empty and nothing is revealed.
     */
    public final void start() {
        stopStep();
        currentStep = 0;
        lastStep = 0;
        tempStartNodes.clear();
        tempNextNodes.clear();
        showNodes.clear();
        tempNextNodeCount.clear();
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            nodes.get(i).getPoint().resetScale();
            if (nodes.get(i).getParent() != null && nodes.get(i).getVisited()) {
                AnimationPoint parent = nodes.get(i).getParent();
                if (parent != null) {
                    parent.resetScale();
                }
            }
            if (nodes.get(i).getNext() != null && nodes.get(i).getClosed()) {
                AnimationPoint next = nodes.get(i).getNext();
                if (next != null) {
                    next.resetScale();
                }
            }
        }
        tempStartNodes.addAll(startNodes);
        // Cleared after stopStep, which sets it, so that the new chain keeps restarting.
        stopped = false;
        stepAnimator.start();
    }

    /**
     * Stops both chains, then starts alpha animations on every revealed point and on its shown
     * dots.
     */
    public final void fadeOut() {
        stopStep();
        interruptFlow();
        int size = showNodes.size();
        for (int i = 0; i < size; i++) {
            showNodes.get(i).getPoint().startAlphaAnimation();
            if (showNodes.get(i).getVisited()) {
                AnimationPoint parent = showNodes.get(i).getParent();
                if (parent != null) {
                    parent.startAlphaAnimation();
                }
            }
            if (showNodes.get(i).getClosed()) {
                AnimationPoint next = showNodes.get(i).getNext();
                if (next != null) {
                    next.startAlphaAnimation();
                }
            }
        }
    }

    /**
     * True when every revealed point and its shown dots have finished their alpha animations; the
     * dots of the first revealed node are not checked.
     */
    public final boolean isFadedOut() {
        int size = showNodes.size();
        for (int i = 0; i < size; i++) {
            if (!showNodes.get(i).getPoint().isAlphaAnimationDone()) {
                return false;
            }
            if (showNodes.get(i).getVisited() && showNodes.get(i).getParent() != null && i != 0) {
                AnimationPoint parent = showNodes.get(i).getParent();
                if (parent == null) {
                    Intrinsics.throwNpe();
                }
                if (!parent.isAlphaAnimationDone()) {
                    return false;
                }
            }
            if (showNodes.get(i).getClosed() && showNodes.get(i).getNext() != null && i != 0) {
                AnimationPoint next = showNodes.get(i).getNext();
                if (next == null) {
                    Intrinsics.throwNpe();
                }
                if (!next.isAlphaAnimationDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The flags are set before cancel because cancel also delivers onAnimationEnd, which would
     * otherwise restart the chains. All node lists are emptied, so configure must run again before
     * start.
     */
    public final void clear() {
        stopped = true;
        interrupted = true;
        stepAnimator.cancel();
        flowAnimator.cancel();
        tempStartNodes.clear();
        tempNextNodes.clear();
        showNodes.clear();
        tempNextNodeCount.clear();
        startNodes.clear();
        nodes.clear();
    }

    /**
     * Point of the first start node, or null before configure or after clear.
     */
    public final AnimationPoint getStartPoint() {
        if (!startNodes.isEmpty()) {
            return startNodes.get(0).getPoint();
        }
        return null;
    }

    /**
     * First configured color, or null when colorList is empty.
     */
    public final Integer getFirstColor() {
        return CollectionsKt.firstOrNull(colorList);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The static accessors from here down let the two anonymous listeners in initAnimators read
     * and write this object's private fields and call its private helpers.
     */
    public static final ArrayList access$getShowNodes$p(PathGraph pathGraph) {
        return pathGraph.showNodes;
    }

    public static final ArrayList access$getTempNextNodeCount$p(PathGraph pathGraph) {
        return pathGraph.tempNextNodeCount;
    }

    /**
     * Alpha lookup for the flow listener, delegating to getAlphaForColor.
     */
    public static final float access$getAlphaOf(PathGraph pathGraph, int color) {
        return pathGraph.getAlphaForColor(color);
    }

    public static final int access$getTempCurrentIndex$p(PathGraph pathGraph) {
        return pathGraph.tempCurrentIndex;
    }

    /**
     * Returns a color value, as getColorIndex does.
     */
    public static final int access$getColorIndexOf(PathGraph pathGraph, float weight) {
        return pathGraph.getColorIndex(weight);
    }

    public static final float access$getFirstRadio$p(PathGraph pathGraph) {
        return pathGraph.firstRadio;
    }

    public static final int access$getTempCurrentNode$p(PathGraph pathGraph) {
        return pathGraph.tempCurrentNode;
    }

    public static final ValueAnimator access$getFlowAnimator$p(PathGraph pathGraph) {
        return pathGraph.flowAnimator;
    }

    public static final boolean access$isStopped$p(PathGraph pathGraph) {
        return pathGraph.stopped;
    }

    /**
     * Setters like this one let the listeners advance the step counter and the flow cursors.
     */
    public static final void access$setCurrentStep$p(PathGraph pathGraph, int value) {
        pathGraph.currentStep = value;
    }

    public static final void access$setTempCurrentNode$p(PathGraph pathGraph, int value) {
        pathGraph.tempCurrentNode = value;
    }

    public static final int access$getCurrentStep$p(PathGraph pathGraph) {
        return pathGraph.currentStep;
    }

    public static final int access$getMaxSteps$p(PathGraph pathGraph) {
        return pathGraph.maxSteps;
    }

    public static final float access$getSecondRadio$p(PathGraph pathGraph) {
        return pathGraph.secondRadio;
    }

    public static final void access$setTempCurrentIndex$p(PathGraph pathGraph, int value) {
        pathGraph.tempCurrentIndex = value;
    }

    public static final long access$getFlowDuration$p(PathGraph pathGraph) {
        return pathGraph.flowDuration;
    }

    public static final long access$getStepDuration$p(PathGraph pathGraph) {
        return pathGraph.stepDuration;
    }

    public static final ValueAnimator access$getStepAnimator$p(PathGraph pathGraph) {
        return pathGraph.stepAnimator;
    }

    public static final boolean access$isInterrupted$p(PathGraph pathGraph) {
        return pathGraph.interrupted;
    }

    public static final boolean access$isForward$p(PathGraph pathGraph) {
        return pathGraph.forward;
    }
}
