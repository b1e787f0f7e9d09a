// Stand-in for Minecraft's TooltipFlag: normal/advanced tooltip mode.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public static final Default f_256752_ = new Default(false, false);

        @Override
        public boolean m_7050_() {
            return advanced;
        }
    }
}
