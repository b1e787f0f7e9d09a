// Client visuals registered by client setup: block-entity renderers, item tints, the armour key, wings and state sync, the fume turtle modeller.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

import dan200.computercraft.ComputerCraft;

/**
 * Checks client visuals by what they produce rather than by pixels, after TestWorld.client() has
 * made sure a client is running. The render helper makes a block-entity renderer draw into a
 * buffer source whose consumers only count calls per render type, so tests compare counts by type
 * name. The other tests read tints from the client's item colour table, build armour models
 * through the item's registered client extensions, click the toggle key and post client ticks to
 * see the armour flag reach both the server and client player, and look up the turtle modeller
 * map.
 */
class ClientVisualTests {
    /**
     * Creates the renderer registered for the entity's type, checks its class, then renders one
     * frame at partial tick 0.5 with fixed light and overlay values. It returns how often m_5752_
     * was called on consumers of each render type, keyed by the type's string form. The unchecked
     * cast lets one helper accept any block entity, whatever its declared type.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> render(BlockEntity entity, Class<?> expected) {
        BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.create((BlockEntityType<BlockEntity>) entity.m_58903_());
        assertInstanceOf(expected, renderer);
        // A TreeMap keeps the keys sorted, so a failed map comparison prints the types in a stable
        // order.
        Map<String, Integer> vertices = new TreeMap<>();
        // Each buffer request gets a new consumer, but all of them merge into the one map, so
        // repeated requests for the same render type add up.
        MultiBufferSource buffers = type -> new VertexConsumer() {
            @Override public void m_5752_() { vertices.merge(type.toString(), 1, Integer::sum); }
        };
        renderer.m_6922_(entity, 0.5F, new PoseStack(), buffers, 15728880, 655360);
        return vertices;
    }

    /**
     * Places each renderable block two blocks apart along x, with the magnet and gate in a second
     * row at z + 4, and gives each one content to draw before rendering. Only the magnet and the
     * gate have their vertex counts checked; the others are checked for renderer class alone.
     */
    @Test
    void blockEntityRenderersDrawTheirBlocks() throws Exception {
        TestWorld.client();
        BlockPos pos = TestWorld.spot();
        DislocatorEntity dislocator = TestWorld.place(pos, Tinkerer.DISLOCATOR.get());
        dislocator.camouflage(Blocks.f_50069_.m_49966_());
        render(dislocator, DislocatorRenderer.class);
        EnchanterEntity enchanter = TestWorld.place(pos.m_7918_(2, 0, 0), Tinkerer.ENCHANTER.get());
        enchanter.items.setStackInSlot(0, new ItemStack(Items.f_42388_));
        render(enchanter, EnchanterRenderer.class);
        FunnelEntity funnel = TestWorld.place(pos.m_7918_(4, 0, 0), Tinkerer.FUNNEL.get());
        funnel.inventory.setStackInSlot(0, new ItemStack(Items.f_42388_));
        render(funnel, FunnelRenderer.class);
        GolemConnectorEntity connector = TestWorld.place(pos.m_7918_(6, 0, 0), Tinkerer.GOLEM_CONNECTOR.get());
        connector.cover(Blocks.f_50069_.m_49966_());
        render(connector, GolemConnectorRenderer.class);
        InterfaceEntity link = TestWorld.place(pos.m_7918_(8, 0, 0), Tinkerer.INTERFACE.get());
        link.camouflage(Blocks.f_50069_.m_49966_());
        render(link, InterfaceRenderer.class);
        PlatformEntity platform = TestWorld.place(pos.m_7918_(10, 0, 0), Tinkerer.PLATFORM.get());
        platform.cover(Blocks.f_50069_.m_49966_());
        render(platform, PlatformRenderer.class);
        MagnetEntity magnet = TestWorld.place(pos.m_7918_(0, 0, 4), Tinkerer.ITEM_MAGNET.get());
        // The block beside the magnet is placed before rendering. Map equality then demands
        // exactly 24 calls on that one translucent type and no other type at all.
        TestWorld.place(pos.m_7918_(1, 0, 4), Blocks.f_50330_);
        assertEquals(Map.of("entity_translucent[thaumcraft:textures/item/lightningring.png]", 24), render(magnet, MagnetRenderer.class));
        // Only two of the gate's render types are read, so other types may also appear without
        // failing the test.
        Map<String, Integer> gate = render(TestWorld.place(pos.m_7918_(4, 0, 4), Tinkerer.WARP_GATE.get()), WarpGateRenderer.class);
        assertEquals(4, gate.get("entity_translucent[thaumic_tinkerer:textures/block/warp_gate_2.png]"));
        // 6 * 12 * 24 = 1728 calls are expected on the debug quads type.
        assertEquals(6 * 12 * 24, gate.get("debug_quads"));
    }

    /**
     * Fresh spell cloth (damage 0) tints layer 0 to HSB hue 0.75, saturation 0.5, brightness 1. At
     * damage 35 it turns opaque white 0xFFFFFFFF. The focus tints layer 0 with its own
     * color(stack) and layer 1 with 0xFFFFFF, which has no alpha byte, unlike the cloth's white.
     */
    @Test
    void itemTintsForSpellClothAndTheXpDrainFocus() throws Exception {
        Minecraft mc = TestWorld.client();
        ItemStack cloth = new ItemStack(Tinkerer.SPELL_CLOTH.get());
        assertEquals(Color.HSBtoRGB(0.75F, 0.5F, 1), mc.itemColors.m_92676_(cloth, 0));
        cloth.m_41721_(35);
        assertEquals(0xFFFFFFFF, mc.itemColors.m_92676_(cloth, 0));
        ItemStack focus = new ItemStack(Tinkerer.XP_DRAIN_FOCUS.get());
        assertEquals(Tinkerer.XP_DRAIN_FOCUS.get().color(focus), mc.itemColors.m_92676_(focus, 0));
        assertEquals(0xFFFFFF, mc.itemColors.m_92676_(focus, 1));
    }

    /**
     * The toggle key must be registered among the client's key mappings. The chest slot swaps in a
     * new model with a rotated left_wing part, while any other slot returns the base model
     * untouched.
     */
    @Test
    void awakenedArmorKeyWingsAndServerState() throws Exception {
        Minecraft mc = TestWorld.client();
        assertTrue(mc.f_91066_.keyMappings.contains(AwakenedArmorClient.TOGGLE));
        // A one-element array lets the lambda hand back the extensions object the item registers.
        IClientItemExtensions[] extensions = new IClientItemExtensions[1];
        Tinkerer.AWAKENED_CHEST.get().initializeClient(e -> extensions[0] = e);
        ItemStack chest = new ItemStack(Tinkerer.AWAKENED_CHEST.get());
        // A plain 64x32 humanoid model serves as the base model handed to the extensions.
        HumanoidModel<?> original = new HumanoidModel<>(LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0), 0), 64, 32).m_171564_());
        HumanoidModel<?> wings = extensions[0].getHumanoidArmorModel(mc.f_91074_, chest, EquipmentSlot.CHEST, original);
        assertNotSame(original, wings);
        assertEquals(-0.6108652F, wings.f_102810_.m_171324_("left_wing").f_104204_);
        assertSame(original, extensions[0].getHumanoidArmorModel(mc.f_91074_, chest, EquipmentSlot.LEGS, original));
        ServerPlayer player = TestWorld.player(TestWorld.spot());
        player.m_8061_(EquipmentSlot.CHEST, chest);
        // The client's screen is set to null before the key is clicked.
        mc.m_91152_(null);
        // Each click flips the flag: the first pass expects it set, the second expects it cleared.
        // Two end-phase client ticks are posted on the client thread per click, and afterwards the
        // server player and the client player must both hold the same TTArmorDisabled value.
        for (boolean disabled : new boolean[] {true, false}) {
            AwakenedArmorClient.TOGGLE.click();
            for (int tick = 0; tick < 2; tick++) TestWorld.toClient(() -> MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END)));
            assertEquals(disabled, player.getPersistentData().m_128471_("TTArmorDisabled"));
            assertEquals(disabled, mc.f_91074_.getPersistentData().m_128471_("TTArmorDisabled"));
        }
    }

    /**
     * Starting the client must already have put a modeller into the map under the fume turtle
     * upgrade's serialiser.
     */
    @Test
    void fumeTurtleUpgradeGetsItsModellerAtClientStart() throws Exception {
        TestWorld.client();
        assertTrue(ComputerCraft.TURTLE_MODELLERS.containsKey(FumeTurtleUpgrade.SERIALISER.get()));
    }
}
