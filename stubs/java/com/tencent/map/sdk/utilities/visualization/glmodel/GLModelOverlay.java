// Stand-in for the Tencent map SDK (com.tencent.map.sdk.utilities.visualization), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.map.sdk.utilities.visualization.glmodel;

import com.tencent.map.lib.models.CommandFunctionModelClass;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;

import java.util.Collection;

/** A glTF model overlay on the map; nothing is drawn, its settings are kept. */
public class GLModelOverlay extends VectorOverlay {
    private float opacity;
    private int level;
    private float rotationX;
    private float rotationY;
    private float rotationZ;

    /** Made by the map's addVectorOverlay from a GLModelOverlayProvider. */
    public GLModelOverlay(GLModelOverlayProvider provider, Collection<VectorOverlay> owner) {
        super(owner);
        visible = provider.visible;
        clickable = provider.clickEnabled;
        opacity = provider.opacity;
        zIndex = provider.zIndex;
        level = provider.displayLevel;
        rotationX = provider.rotationX;
        rotationY = provider.rotationY;
        rotationZ = provider.rotationZ;
    }

    public void enableClick(boolean enabled) {
        clickable = enabled;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void executeCommandFunction(CommandFunctionModelClass.SetRotationCommand command) {
        if (command != null && command.params != null) {
            rotationX = command.params.rotationX;
            rotationY = command.params.rotationY;
            rotationZ = command.params.rotationZ;
        }
    }
}
