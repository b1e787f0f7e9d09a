// Stand-in for Minecraft's Mirror: reflections across the X or Z axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation m_54846_(Direction d) {
        boolean flip = this == LEFT_RIGHT && d.m_122434_() == Direction.Axis.Z || this == FRONT_BACK && d.m_122434_() == Direction.Axis.X;
        return flip ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
