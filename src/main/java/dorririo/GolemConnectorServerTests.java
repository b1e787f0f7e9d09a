/*
 * Checks a golem connector's binding against a live golem in one game test, keeping a single
 * connector and golem across stages so each check runs on the state left by the one before.
 * Binding must follow the golem's owner string. Home and facing writes must show up on the golem
 * itself, and a marker must survive conversion to a map and back. Replacing the marker list must
 * be all-or-nothing. Saving and reloading must keep the binding, while distance, an owner change
 * or removal must each make `golem()` return null at once.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.GolemEntity;
import tc4revival.content.GolemMarker;
import tc4revival.content.TCEntities;

/**
 * Prefixing is turned off, so the template "wand_test_empty" is looked up as written rather than
 * with the class name in front.
 */
@GameTestHolder(value = "thaumcraft")
@PrefixGameTestTemplate(value = false)
public final class GolemConnectorServerTests
{
    @GameTest(template = "wand_test_empty")
    public static void tinkererGolemBindingAndAtomicMarkers(GameTestHelper test)
    {
        ServerLevel world = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 1, 2));
        world.m_46597_(pos, Tinkerer.GOLEM_CONNECTOR.get().m_49966_());
        GolemConnectorEntity connector = (GolemConnectorEntity) world.m_7702_(pos);
        // The profile name matches the owner string given to the golem later, which is what lets
        // the second `bind` call succeed.
        FakePlayer owner = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "ConnectorOwner"));
        owner.m_143403_(GameType.SURVIVAL);

        GolemEntity golem = TCEntities.GOLEM.get().m_20615_(world);
        // The golem starts two blocks along x from the connector, close enough to count as nearby
        // for the binding and range checks below.
        golem.m_6027_(pos.m_123341_() + 2.0D, pos.m_123342_(), pos.m_123343_());
        golem.state().owner("AnotherOwner");
        world.m_7967_(golem);
        // While the golem's owner string differs from the player's profile name, `bind` must
        // return false.
        test.m_246336_(!connector.bind(owner, golem), "Other owners cannot bind the golem");

        golem.state().owner("ConnectorOwner");
        test.m_246336_(connector.bind(owner, golem) && connector.golem() == golem,
                "Owner can bind live nearby golem");

        BlockPos home = pos.m_7918_(1, 0, 1);
        connector.home(home, Direction.EAST);
        test.m_246336_(golem.home().equals(home) && golem.homeFacing() == Direction.EAST,
                "Home and facing change through authoritative state");

        GolemMarker marker = new GolemMarker(home, world.m_46472_().m_135782_(),
                Direction.UP, (byte) 2);
        connector.markers(List.of(marker));
        // Converting the marker to a map and back must give back an equal marker, including its
        // dimension id.
        test.m_246336_(GolemConnectorEntity.marker(GolemConnectorEntity.markerMap(marker)).equals(marker),
                "Modern dimension IDs and marker fields round trip");

        boolean rejected = false;
        try
        {
            // The first entry is valid and the second is built at another height with DOWN and a
            // negative byte, so the whole call is expected to throw before the stored list
            // changes.
            connector.markers(List.of(marker, new GolemMarker(new BlockPos(home.m_123341_(),
                    world.m_151558_(), home.m_123343_()), world.m_46472_().m_135782_(),
                    Direction.DOWN, (byte) -1)));
        }
        catch (IllegalArgumentException expected)
        {
            rejected = true;
        }
        test.m_246336_(rejected && connector.markers().equals(List.of(marker)),
                "One invalid entry leaves the whole old list unchanged");

        // Saving and loading into the same entity checks that the stored data alone can rebuild
        // the link to the golem.
        CompoundTag saved = connector.m_187482_();
        connector.m_142466_(saved);
        test.m_246336_(connector.golem() == golem, "UUID and authorized owner survive load");

        // Moving the golem 31 blocks along x must drop access, and moving it back to offset 2 must
        // restore it.
        golem.m_6034_(pos.m_123341_() + 31.0D, pos.m_123342_(), pos.m_123343_());
        test.m_246336_(connector.golem() == null, "Moving outside the cube invalidates access immediately");
        golem.m_6034_(pos.m_123341_() + 2.0D, pos.m_123342_(), pos.m_123343_());
        test.m_246336_(connector.golem() == golem, "Returning restores access");

        // The owner is set back afterwards so the removal check below tests removal alone.
        golem.state().owner("NewOwner");
        test.m_246336_(connector.golem() == null, "Ownership change revokes existing bindings");
        golem.state().owner("ConnectorOwner");

        golem.m_146870_();
        test.m_246336_(connector.golem() == null, "Removed golem is never returned from a cached reference");

        // The connector block is removed before the test reports success.
        world.m_7471_(pos, false);
        test.m_177412_();
    }
}
