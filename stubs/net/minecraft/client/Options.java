// Stand-in for Minecraft's Options: the camera view, the hidden-GUI flag and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean f_92062_;
    public CameraType cameraType = CameraType.FIRST_PERSON;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public CameraType m_92176_() {
        return cameraType;
    }
}
