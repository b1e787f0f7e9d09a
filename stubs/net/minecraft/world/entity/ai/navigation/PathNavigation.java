// Stand-in for Minecraft's PathNavigation: a mob's current path (mobs here never path).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void m_26573_() {}
}
