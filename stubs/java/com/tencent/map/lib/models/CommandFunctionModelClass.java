// Stand-in for the Tencent map SDK (com.tencent.map.lib.models), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.map.lib.models;

public class CommandFunctionModelClass {
    /** Turns a model overlay to the given rotation. */
    public static class SetRotationCommand {
        public CommonParamsModelClass.RotationParams params;
    }
}
