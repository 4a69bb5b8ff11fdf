// Stand-in for the Tencent map SDK (com.tencent.map.lib.models), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.map.lib.models;

public class CommonParamsModelClass {
    /** Rotation about the model's axes, in degrees. */
    public static class RotationParams {
        public float rotationX;
        public float rotationY;
        public float rotationZ;
    }
}
