/*
 * Defines a ComputerCraft turtle tool upgrade, registered under thaumic_tinkerer, whose dig action
 * clears gas blocks near the turtle. register must be given the mod event bus so the deferred
 * serialiser entry exists, and on the client the same call also hooks up the modeller in
 * FumeTurtleClient. useTool checks the verb and the turtle's level, then builds a FakePlayer from
 * the owning profile or a fixed fallback profile. It hands that player and the turtle's position
 * to GasClearing.clear.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.TurtleCommandResult;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.turtle.TurtleUpgradeSerialiser;
import dan200.computercraft.api.turtle.TurtleUpgradeType;
import dan200.computercraft.api.turtle.TurtleVerb;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class FumeTurtleUpgrade extends AbstractTurtleUpgrade {
    private static final DeferredRegister<TurtleUpgradeSerialiser<?>> REGISTRY =
            DeferredRegister.create(TurtleUpgradeSerialiser.registryId(), "thaumic_tinkerer");

    public static final RegistryObject<TurtleUpgradeSerialiser<FumeTurtleUpgrade>> SERIALISER =
            REGISTRY.register("fume", () -> TurtleUpgradeSerialiser.simple(FumeTurtleUpgrade::new));

    public static void register(IEventBus bus) {
        REGISTRY.register(bus);
        // The nested supplier keeps FumeTurtleClient out of class loading unless the dist is the
        // client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FumeTurtleClient.register(bus));
    }

    public FumeTurtleUpgrade(ResourceLocation id) {
        // The upgrade's item is a new stack of Tinkerer.GAS_REMOVER, so that registry object must
        // already be filled when any upgrade is constructed.
        super(id, TurtleUpgradeType.TOOL, "ttcomputer.dissipator", new ItemStack(Tinkerer.GAS_REMOVER.get()));
    }

    @Override
    public TurtleCommandResult useTool(ITurtleAccess turtle, TurtleSide side, TurtleVerb verb, Direction direction) {
        if (verb != TurtleVerb.DIG) {
            return TurtleCommandResult.failure("The dissipator only clears gas with dig");
        }
        // FakePlayer needs a ServerLevel, so a turtle in any other level kind fails here, and
        // world is bound for the rest of the method.
        if (turtle.isRemoved() || !(turtle.getLevel() instanceof ServerLevel world)) {
            return TurtleCommandResult.failure("Turtle is unavailable");
        }

        GameProfile profile = turtle.getOwningPlayer();
        if (profile == null) {
            // Ownerless turtles all share this fixed UUID and name, so the permission and
            // break-event checks in GasClearing see one identity for all of them.
            profile = new GameProfile(UUID.fromString("97d39738-01d3-44e3-ab69-208f28405cd7"), "[TTDissipator]");
        }
        FakePlayer actor = new FakePlayer(world, profile);
        BlockPos pos = turtle.getPosition();
        actor.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        GasClearing.clear(world, pos, actor);
        // Success is reported even when clear removed nothing, because its returned count is
        // ignored.
        return TurtleCommandResult.success();
    }
}
