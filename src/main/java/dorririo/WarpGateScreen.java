/*
 * Client screen for the warp gate menu, with two modes chosen by the menu's destinations flag.
 * When it is false, it shows a fixed 176x166 panel with a lock toggle that sends button id 0. When
 * it is true, it covers the whole screen with a map of the pearls in the gate's ten slots that are
 * bound in the player's current dimension, each linked to the gate by a pulsing line. Dragging
 * pans and scrolling zooms by changing centerX, centerZ and scale, which every map method reads
 * through px and pz. Clicking a pearl sends 100 plus its slot index.
 */
package dorririo;

import java.awt.Color;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

import tc4revival.client.LegacyGui;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WarpGateScreen extends AbstractContainerScreen<WarpGateMenu> {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> MenuScreens.m_96206_(Tinkerer.WARP_GATE_MENU.get(),
                (menu, inventory, title) -> new WarpGateScreen(menu, inventory, title)));
    }

    /**
     * centerX and centerZ are the world block coordinates shown at the middle of the screen, and
     * scale is pixels per block.
     */
    private double centerX, centerZ, scale = 1.0;
    private Button lock;

    public WarpGateScreen(WarpGateMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        centerX = menu.gate.m_58899_().m_123341_();
        centerZ = menu.gate.m_58899_().m_123343_();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The toggle exists only in panel mode, and the panel branch of the background drawing is
        // the only place that uses it.
        if (!f_97732_.destinations) {
            lock = m_142416_(new LegacyToggle(f_97735_ + 5, f_97736_ + 5, "warp_gate",
                    lockText(), () -> !f_97732_.gate.locked(), () -> send(0)));
        }
    }

    private Component lockText() {
        return Component.m_237115_(f_97732_.gate.locked()
                ? "dorririo.gate.locked" : "dorririo.gate.unlocked");
    }

    private void send(int id) {
        if (f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    /**
     * A slot counts only if it holds a bound sky pearl whose stored dimension matches the
     * dimension of the level held by f_96541_.
     */
    private boolean available(int i) {
        var stack = f_97732_.gate.items.getStackInSlot(i);
        return stack.m_150930_(Tinkerer.SKY_PEARL.get()) && SkyPearlItem.bound(stack)
                && f_96541_.f_91073_.m_46472_().m_135782_().equals(SkyPearlItem.dimension(stack));
    }

    /**
     * With width 400, centerX 100 and scale 2, block x 110 lands at pixel 200+20=220.
     */
    private int px(double x) { return f_96543_/2 + (int)Math.round((x - centerX)*scale); }
    private int pz(double z) { return f_96544_/2 + (int)Math.round((z - centerZ)*scale); }
    /**
     * Excluding the top 28 pixels keeps the help text band from starting drags or zooms.
     */
    private boolean inMap(double x, double y) { return x >= 0 && x < f_96543_ && y >= 28 && y < f_96544_; }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        if (!f_97732_.destinations) {
            LegacyGui.blit(g, ResourceLocation.parse("thaumic_tinkerer:textures/gui/warp_gate.png"),
                    f_97735_, f_97736_, 0, 0, 176, 166);
            // The label is rebuilt every frame so it follows the gate's current lock state.
            lock.m_93666_(lockText());
            return;
        }
        float ticks = f_96541_.f_91074_.f_19797_ + partial;
        // The hue sin(ticks/150)+0.5 runs from -0.5 to 1.5, and HSBtoRGB uses only its fractional
        // part, so the tint cycles smoothly. The colour is reset to white after the background is
        // drawn.
        int tint = Color.HSBtoRGB((float)(Math.sin(ticks/150)+0.5), 0.5F, 0.4F);
        g.m_280246_((tint>>16&255)/255F, (tint>>8&255)/255F, (tint&255)/255F, 1);
        LegacyGui.blit(g, ResourceLocation.parse("minecraft:textures/entity/end_portal.png"),
                0, 0, 0.0F, 0.0F, f_96543_, f_96544_, 256, 256);
        g.m_280246_(1, 1, 1, 1);
        int gx = px(f_97732_.gate.m_58899_().m_123341_());
        int gy = pz(f_97732_.gate.m_58899_().m_123343_());
        // Alpha pulses between 0.25 and 0.75 of 255, about 63 to 191, and is packed over white.
        int alpha = (int)(((Math.sin(ticks/10)+1)/4+0.25)*255);
        // Lines are drawn before any pearl icons so the icons stay on top. The gate itself is
        // marked with a fresh, unbound pearl stack.
        for (int i = 0; i < 10; i++) if (available(i)) {
            BlockPos p = SkyPearlItem.position(f_97732_.gate.items.getStackInSlot(i));
            line(g, gx, gy, px(p.m_123341_()), pz(p.m_123343_()), alpha<<24 | 0xFFFFFF);
        }
        pearl(g, new ItemStack(Tinkerer.SKY_PEARL.get()), gx, gy);
        g.m_280614_(f_96547_, Component.m_237115_("ttmisc.destinations"), 3, 40, 0xFFFFFF, true);
        for (int i = 0; i < 10; i++) if (available(i)) {
            var stack = f_97732_.gate.items.getStackInSlot(i); BlockPos p = SkyPearlItem.position(stack);
            pearl(g, stack, px(p.m_123341_()), pz(p.m_123343_()));
            g.m_280056_(f_96547_, (i + 1) + ": " + stack.m_41786_().getString(), 5, 54+i*11, 0xFFFFFF, true);
        }
        g.m_280653_(f_96547_, Component.m_237115_("ttmisc.numberKeys"), f_96543_/2, 5, 0xFFFFFF);
        g.m_280653_(f_96547_, Component.m_237115_("ttmisc.spaceToReset"), f_96543_/2, 16, 0xFFFFFF);
    }

    /**
     * The 16-pixel item is drawn at -8,-8 under a half scale, giving an 8-pixel icon centred on
     * x,y.
     */
    private void pearl(GuiGraphics g, ItemStack stack, int x, int y) {
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x,y,0);
        g.m_280168_().m_85841_(0.5F,0.5F,1);
        g.m_280480_(stack,-8,-8);
        g.m_280168_().m_85849_();
    }

    // Clips the segment to the screen (Liang-Barsky) and plots it as small squares.
    private void line(GuiGraphics g, int x1, int y1, int x2, int y2, int c) {
        double dx=(double)x2-x1, dy=(double)y2-y1, s=0, e=1;
        // The four p/q pairs test the left, right, top and bottom edges. s and e are where the
        // segment enters and leaves the screen, as fractions of its length. A segment parallel to
        // an edge and outside it is dropped, and s>e means nothing is visible.
        double[] p={-dx,dx,-dy,dy}, q={x1, f_96543_-x1, y1, f_96544_-y1};
        for (int i=0;i<4;i++) {
            if (p[i]==0) { if (q[i]<0) return; }
            else { double r=q[i]/p[i]; if (p[i]<0) s=Math.max(s,r); else e=Math.min(e,r); }
        }
        if (s>e) return; double sx=x1+s*dx,sy=y1+s*dy,ex=x1+e*dx,ey=y1+e*dy;
        // One 2x2 square is drawn per pixel along the longer axis. A clipped span from (0,0) to
        // (3,1) gives steps 3 and squares at (0,0), (1,0), (2,0) and (3,1).
        int steps=(int)Math.ceil(Math.max(Math.abs(ex-sx),Math.abs(ey-sy)));
        for(int i=0;i<=steps;i++){double f=steps==0?0:(double)i/steps;int px=(int)(sx+(ex-sx)*f),py=(int)(sy+(ey-sy)*f);g.m_280509_(px,py,px+2,py+2,c);}
    }

    @Override
    protected void m_280003_(GuiGraphics g, int x, int y) {
        if (!f_97732_.destinations)
            g.m_280614_(f_96547_, Component.m_237115_("ttmisc.lockedGate"), 20, 7, 0x999999, true);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Slots are tried in order within a 5-pixel box, so where pearls overlap the lowest slot
        // wins. A hit also calls m_7379_.
        if (f_97732_.destinations && button==0 && m_96638_()) for (int i=0;i<10;i++) if (available(i)) {
            BlockPos p=SkyPearlItem.position(f_97732_.gate.items.getStackInSlot(i));
            if (Math.abs(x-px(p.m_123341_()))<=5 && Math.abs(y-pz(p.m_123343_()))<=5) { send(100+i); m_7379_(); return true; }
        }
        return super.m_6375_(x,y,button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        if (f_97732_.destinations && button==0 && inMap(x,y)) {
            // Moving the cursor 10 pixels right at scale 2 moves the centre 5 blocks toward lower
            // x, so the map follows the cursor.
            centerX -= dx / scale;
            centerZ -= dy / scale;
            return true;
        }
        return super.m_7979_(x,y,button,dx,dy);
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        if (f_97732_.destinations && inMap(x,y)) {
            // Each scroll step multiplies the zoom by 1.3 (1 becomes 1.3, or about 0.77
            // backwards), clamped between 1/1024 and 8 pixels per block.
            scale = Math.max(1.0 / 1024.0, Math.min(8.0, scale * Math.pow(1.3, amount)));
            return true;
        }
        return super.m_6050_(x,y,amount);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (f_97732_.destinations) {
            if (key==GLFW.GLFW_KEY_SPACE) { centerX=f_97732_.gate.m_58899_().m_123341_(); centerZ=f_97732_.gate.m_58899_().m_123343_(); return true; }
            // GLFW digit key codes are consecutive, so keys 1 to 9 give slots 0 to 8 and key 0
            // gives slot 9.
            int i = key==GLFW.GLFW_KEY_0 ? 9 : key-GLFW.GLFW_KEY_1;
            if (i>=0&&i<10&&available(i)) { BlockPos p=SkyPearlItem.position(f_97732_.gate.items.getStackInSlot(i)); centerX=p.m_123341_(); centerZ=p.m_123343_(); return true; }
        }
        return super.m_7933_(key,scan,mods);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The dimmed backdrop and slot tooltips are drawn only in panel mode. In map mode the
        // full-screen background already covers everything.
        if (!f_97732_.destinations) m_280273_(g);
        super.m_88315_(g,mouseX,mouseY,partial);
        if (!f_97732_.destinations) m_280072_(g, mouseX, mouseY);
        else for (int i=0;i<10;i++) if (available(i)) {
            var stack=f_97732_.gate.items.getStackInSlot(i); BlockPos p=SkyPearlItem.position(stack);
            // The hover box is 6 pixels, one wider than the click box.
            if (Math.abs(mouseX-px(p.m_123341_()))<=6 && Math.abs(mouseY-pz(p.m_123343_()))<=6)
                g.m_280677_(f_96547_, List.of(stack.m_41786_(),
                        Component.m_237113_("X: "+p.m_123341_()+"  Z: "+p.m_123343_()),
                        Component.m_237115_("ttmisc.clickToTeleport")), Optional.empty(), mouseX, mouseY);
        }
    }
}
