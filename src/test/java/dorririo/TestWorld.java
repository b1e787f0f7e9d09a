// Set-up shared by the JUnit tests: the booted game-test server, client setup, fresh spots and players in the overworld.
package dorririo;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;

final class TestWorld {
    private static int spots;

    static ServerLevel level() {
        return GameTestServer.boot().m_129783_();
    }

    /**
     * ClientModLoader.begin() runs on every call. The client level, player and connection are
     * built only while f_91074_ is null, so later calls reuse them.
     */
    static Minecraft client() throws ReflectiveOperationException {
        ClientModLoader.begin();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            mc.f_91073_ = new ClientLevel(Level.f_46428_, DimensionType.OVERWORLD);
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, new GameProfile(UUID.randomUUID(), "Client"));
            mc.connection = new ClientPacketListener(new Connection());
        }
        return mc;
    }

    /**
     * Synchronized so that tests running at the same time get distinct counts. Each call steps 32
     * blocks further along negative x (-640, then -672, then -704), four blocks above m_141937_ of
     * the level, at z 640.
     */
    static synchronized BlockPos spot() {
        return new BlockPos(-640 - 32 * spots++, level().m_141937_() + 4, 640);
    }

    // Joins the server; once the client is set up, it plays as the newest player.
    static ServerPlayer player(BlockPos near) {
        ServerPlayer player = new ServerPlayer(GameTestServer.boot(), level(), new GameProfile(UUID.randomUUID(), "Tester"));
        // Places the player at the centre of the block column at near, offset by 0.5 on x and z.
        player.m_7678_(near.m_123341_() + 0.5, near.m_123342_(), near.m_123343_() + 0.5, 0, 0);
        GameTestServer.boot().m_6846_().join(player);
        Minecraft mc = Minecraft.m_91087_();
        // The client player is replaced only when a client level already exists, so client() must
        // run first for the client to act as this player. Otherwise a later client() builds its
        // own player.
        if (mc.f_91073_ != null) mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
        return player;
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(BlockPos pos, Block block) {
        level().m_7731_(pos, block.m_49966_(), 3);
        // The cast is unchecked. If T does not match the block entity at pos, the
        // ClassCastException appears where the caller stores the result.
        return (T) level().m_7702_(pos);
    }

    static AbstractContainerMenu use(ServerPlayer player, BlockPos pos) {
        // Acts as a main-hand use on the block's top face at its centre, then returns the player's
        // f_36096_ menu, which stays as it was if the block opens nothing.
        level().m_8055_(pos).m_60664_(level(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        return player.f_36096_;
    }

    static void toClient(Runnable send) {
        Dist before = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        // The previous side is restored in finally even when send throws. The field is static, so
        // every thread sees the swap while it lasts.
        try {
            send.run();
        } finally {
            FMLEnvironment.dist = before;
        }
    }

    private TestWorld() {}
}
