/*
 * Builds the fixed vector shapes of a recording illustration in one 1586 by 992 coordinate space:
 * a set of ray strokes, a closed outline, and five open arrow strokes, with per-item arrays
 * indexed 0 to 4 alongside them. The geometry is mirrored about x = 793, which is half of
 * CANVAS_WIDTH, so each left-side point has a right-side twin at the same distance. Callers pass
 * in reusable Paths for the rays, while the outline and arrow builders return new Path objects on
 * every call.
 */
package com.ixrenia.notebook.view;

import android.graphics.Path;

final class RecordingShapePaths {
    static final float CANVAS_WIDTH = 1586f;
    static final float CANVAS_HEIGHT = 992f;
    static final float CANVAS_CENTER_Y = 952f;
    static final float RAY_SCALE = 0.74f;

    /**
     * ITEM_COUNT matches the five entries in each array below and the five cases of
     * buildArrowPath.
     */
    static final int ITEM_COUNT = 5;
    static final float[] NODE_X = {250f, 290f, 250f, 380f, 380f};
    static final float[] NODE_Y = {700f, 740f, 700f, 720f, 720f};
    static final float[] NODE_SCALE = {0.88f, 1f, 0.88f, 0.72f, 0.72f};
    /**
     * Each GUIDE_X value equals the final x of the arrow path with the same index; for example,
     * index 0 ends at (620, 936) and index 3 ends at (148, 940).
     */
    static final float[] GUIDE_X = {620f, 793f, 966f, 148f, 1438f};

    private RecordingShapePaths() {
    }

    /**
     * whiteRays is reset first, so repeated calls on the same Path replace the shape instead of
     * stacking copies. It then adds one vertical stroke and three mirrored pairs, and each pair
     * starts from a shared point on x = 793.
     */
    static void buildRays(Path whiteRays, Path leftSlice, Path rightSlice) {
        whiteRays.reset();
        whiteRays.moveTo(793f, 34f);
        whiteRays.cubicTo(793f, 104f, 793f, 180f, 793f, 286f);
        // The left and right rays of each pair mirror about x = 793: here control x 734 and 852
        // both lie 59 away from it.
        addCurveTo(whiteRays, 793f, 70f, 734f, 74f, 682f, 96f, 635f, 132f);
        addCurveTo(whiteRays, 793f, 70f, 852f, 74f, 904f, 96f, 951f, 132f);
        addCurveTo(whiteRays, 793f, 112f, 719f, 122f, 666f, 150f, 618f, 194f);
        addCurveTo(whiteRays, 793f, 112f, 867f, 122f, 920f, 150f, 968f, 194f);
        addCurveTo(whiteRays, 793f, 158f, 716f, 176f, 664f, 211f, 628f, 250f);
        addCurveTo(whiteRays, 793f, 158f, 870f, 176f, 922f, 211f, 958f, 250f);

        // The slice paths are only reset here, so both are left empty.
        leftSlice.reset();
        rightSlice.reset();
    }

    /**
     * moveTo comes before the curve so that each ray is its own contour and is not joined by a
     * line to the end of the previous ray.
     */
    private static void addCurveTo(Path whiteRays,
                                   float startX, float startY,
                                   float controlX1, float controlY1,
                                   float controlX2, float controlY2,
                                   float endX, float endY) {
        whiteRays.moveTo(startX, startY);
        whiteRays.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
    }

    /**
     * Traces the left half from top to bottom, then the bottom edge from x 404 to 1182, then the
     * right half back up as a mirror image (592 and 994 both sit 201 from 793), and closes at the
     * start point (793, 22).
     */
    static Path buildOutlinePath() {
        Path path = new Path();
        path.moveTo(793f, 22f);
        path.cubicTo(592f, 18f, 440f, 58f, 340f, 154f);
        path.cubicTo(272f, 220f, 250f, 315f, 236f, 420f);
        path.lineTo(64f, 900f);
        path.cubicTo(45f, 954f, 73f, 982f, 108f, 973f);
        path.cubicTo(153f, 963f, 198f, 846f, 249f, 699f);
        path.cubicTo(282f, 603f, 315f, 500f, 360f, 420f);
        path.cubicTo(384f, 377f, 410f, 350f, 438f, 334f);
        path.cubicTo(420f, 515f, 405f, 752f, 404f, 965f);
        path.cubicTo(610f, 991f, 976f, 991f, 1182f, 965f);
        path.cubicTo(1181f, 752f, 1166f, 515f, 1148f, 334f);
        path.cubicTo(1176f, 350f, 1202f, 377f, 1226f, 420f);
        path.cubicTo(1271f, 500f, 1304f, 603f, 1337f, 699f);
        path.cubicTo(1388f, 846f, 1433f, 963f, 1478f, 973f);
        path.cubicTo(1513f, 982f, 1541f, 954f, 1522f, 900f);
        path.lineTo(1350f, 420f);
        path.cubicTo(1336f, 315f, 1314f, 220f, 1246f, 154f);
        path.cubicTo(1146f, 58f, 994f, 18f, 793f, 22f);
        path.close();
        return path;
    }

    /**
     * Returns a new open two-curve stroke on each call. Indexes 0 to 3 are explicit, and every
     * other value, including 4 and negatives, falls through to the default right-hand stroke.
     * Pairs 0/2 and 3/4 mirror about x = 793.
     */
    static Path buildArrowPath(int index) {
        Path path = new Path();
        switch (index) {
            case 0:
                path.moveTo(650f, 224f);
                path.cubicTo(626f, 306f, 610f, 386f, 606f, 474f);
                path.cubicTo(608f, 610f, 614f, 780f, 620f, 936f);
                break;
            case 1:
                path.moveTo(793f, 170f);
                path.cubicTo(793f, 252f, 793f, 330f, 793f, 410f);
                path.cubicTo(793f, 570f, 793f, 770f, 793f, 940f);
                break;
            case 2:
                path.moveTo(936f, 224f);
                path.cubicTo(960f, 306f, 976f, 386f, 980f, 474f);
                path.cubicTo(978f, 610f, 972f, 780f, 966f, 936f);
                break;
            case 3:
                path.moveTo(300f, 410f);
                path.cubicTo(260f, 560f, 214f, 720f, 164f, 866f);
                path.cubicTo(156f, 892f, 150f, 916f, 148f, 940f);
                break;
            default:
                path.moveTo(1286f, 410f);
                path.cubicTo(1326f, 560f, 1372f, 720f, 1422f, 866f);
                path.cubicTo(1430f, 892f, 1436f, 916f, 1438f, 940f);
                break;
        }
        return path;
    }
}
