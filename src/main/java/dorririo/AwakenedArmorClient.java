/*
 * Client side of the awakened armor. A key mapping, registered on the mod bus, is polled each
 * client tick and sends an ArmorToggle packet to the server while minecraft.f_91080_ is null. The
 * disabled flag arrives through receive together with its connection. Each tick copies it into the
 * persistent data of minecraft.f_91074_ under AwakenedArmorEffects.DISABLED, but only while that
 * connection is still the current one. Extensions supplies a chest armor model that copies the
 * wearer's pose and adds two wings.
 */
package dorririo;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartNames;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public final class AwakenedArmorClient
{
    /**
     * Starts unbound (key code -1), so a player must assign a key before the toggle can be sent.
     */
    static final KeyMapping TOGGLE = new KeyMapping("ttmisc.toggleArmor", -1, "ttmisc.keyCategory");
    private static boolean disabled;
    /**
     * Compared by identity in tick, so a flag received on an earlier connection is never written
     * during a later one.
     */
    private static Connection connection;

    /**
     * Both values are written together and nothing here clears them, so the last pair received
     * stays in effect until the next call.
     */
    public static void receive(boolean value, Connection source)
    {
        disabled = value;
        connection = source;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase does any work, so the body runs once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        var minecraft = Minecraft.m_91087_();
        // Ticks are skipped until both a player and a connection exist.
        if (minecraft.f_91074_ == null || minecraft.m_91403_() == null)
            return;
        if (minecraft.m_91403_().m_104910_() == connection)
            minecraft.f_91074_.getPersistentData().m_128379_(AwakenedArmorEffects.DISABLED, disabled);
        // The while loop consumes every queued press from this tick. Presses made while
        // minecraft.f_91080_ is non-null are dropped without sending anything, so they are not
        // replayed later.
        while (TOGGLE.m_90859_())
            if (minecraft.f_91080_ == null)
                SoulHearts.CHANNEL.sendToServer(new SoulHearts.ArmorToggle());
    }

    @Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration
    {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event)
        {
            event.register(TOGGLE);
        }
    }
    /**
     * Keeps one Wings model per Extensions instance, created on the first chest render and reused
     * on every later call.
     */
    public static final class Extensions implements IClientItemExtensions
    {
        private Wings wings;

        public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                EquipmentSlot slot, HumanoidModel<?> original)
        {
            // Other armor slots get the original model back unchanged.
            if (slot != EquipmentSlot.CHEST)
                return original;
            if (wings == null)
                wings = new Wings();
            // Each of the seven parts copies the original's current pose, and the four fields
            // below copy its remaining state. This lets the wings model render in the same pose as
            // the model it replaces.
            wings.f_102808_.m_104315_(original.f_102808_);
            wings.f_102809_.m_104315_(original.f_102809_);
            wings.f_102810_.m_104315_(original.f_102810_);
            wings.f_102812_.m_104315_(original.f_102812_);
            wings.f_102811_.m_104315_(original.f_102811_);
            wings.f_102814_.m_104315_(original.f_102814_);
            wings.f_102813_.m_104315_(original.f_102813_);
            wings.f_102610_ = original.f_102610_;
            wings.f_102817_ = original.f_102817_;
            wings.f_102609_ = original.f_102609_;
            wings.f_102608_ = original.f_102608_;
            // Wings flap while flying, otherwise rest folded back
            float angle = entity instanceof Player player && player.m_150110_().f_35935_
                    ? (float) ((Math.sin(entity.f_19797_) + 1) * Math.PI / 180 * 15 - 0.6108652)
                    : -0.6108652f;
            // With the player's f_35935_ flag set, the sine of entity.f_19797_ ranges from -1 to
            // 1. So (sin+1)*15 degrees gives 0 to 0.5236 rad, and the angle swings between -0.6109
            // and -0.0873; otherwise it stays at -0.6108652.
            wings.f_102810_.m_171324_("left_wing").f_104204_ = angle;
            // The right wing takes the negated angle, so the pair stays mirrored about the body.
            wings.f_102810_.m_171324_("right_wing").f_104204_ = -angle;
            return wings;
        }
    }

    private static final class Wings extends HumanoidModel<LivingEntity>
    {
        Wings()
        {
            super(layer());
        }

        private static ModelPart layer()
        {
            // Starts from the humanoid mesh inflated by 1 and adds both wings as named children of
            // BODY. That is why getHumanoidArmorModel finds them through f_102810_ by name.
            var mesh = HumanoidModel.m_170681_(new CubeDeformation(1), 0);
            var body = mesh.m_171576_().m_171597_(PartNames.BODY);
            body.m_171599_("left_wing", CubeListBuilder.m_171558_().m_171514_(16, -12)
                    .m_171481_(0, 0, 0, 0, 7, 12), PartPose.m_171423_(-2, 1, 2, 0, -0.6108652f, 0));
            body.m_171599_("right_wing", CubeListBuilder.m_171558_().m_171514_(16, -12)
                    .m_171481_(.1f, 0, 0, 0, 7, 12), PartPose.m_171423_(2, 1, 2, 0, 0.4468043f, 0));
            // The layer is baked against a 64 by 32 texture.
            return LayerDefinition.m_171565_(mesh, 64, 32).m_171564_();
        }
    }
}
