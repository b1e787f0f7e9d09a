/*
 * Game tests that run the Tinkerer energy interface against the real IC2 energy network, reaching
 * IC2 only through reflection so that nothing loads unless the "ic2" mod is present. Each test
 * builds fake IC2 tiles as dynamic proxies whose handlers read and write small shared arrays,
 * registers them with the network singleton, links the interface block to a remote position and
 * then checks the network in scheduled callbacks. Registered proxies and placed blocks are removed
 * on both the setup-failure path and the final callback path, so nodes do not stay in the shared
 * network after a run.
 */
package dorririo;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class EuBridgeServerTests {
    @GameTest(template = "wand_test_empty", timeoutTicks = 120)
    public static void tinkererOptionalEuSourceTransfersAndUnloads(GameTestHelper helper) throws Exception {
        // Runs the layout in which the linked position holds the source proxy itself, which also
        // allows the unload checks.
        transfer(helper, false);
    }

    @GameTest(template = "wand_test_empty", timeoutTicks = 120)
    public static void tinkererOptionalEuConductorTransfersWithLoss(GameTestHelper helper) throws Exception {
        // Runs the layout in which a conductor proxy sits at the linked position, so the loss rule
        // can be checked.
        transfer(helper, true);
    }

    /**
     * With usesConductor false, sourcePos equals wirePos, so the interface links straight to the
     * source proxy; with it true, a conductor proxy occupies wirePos and the source moves next to
     * the interface. The sink sits on another side of the interface in both layouts.
     */
    private static void transfer(GameTestHelper helper, boolean usesConductor) throws Exception {
        // Without IC2, the Class.forName calls below would throw, so the test ends here.
        if (!ModList.get().isLoaded("ic2")) {
            helper.m_177412_();
            return;
        }
        Class<?> netApi = Class.forName("ic2.api.energy.IEnergyNet");
        Class<?> tileApi = Class.forName("ic2.api.energy.tile.IEnergyTile");
        Class<?> locatable = Class.forName("ic2.api.info.ILocatable");
        Class<?> sourceApi = Class.forName("ic2.api.energy.tile.IEnergySource");
        Class<?> sinkApi = Class.forName("ic2.api.energy.tile.IEnergySink");
        Class<?> conductorApi = Class.forName("ic2.api.energy.tile.IEnergyConductor");
        // instance is a static field, so it is read with a null receiver.
        Object net = Class.forName("ic2.api.energy.EnergyNet").getField("instance").get(null);
        // These three methods are resolved once and reused for every proxy, for the lookups in the
        // callbacks and for cleanup.
        var add = netApi.getMethod("addTileUnchecked", tileApi);
        var remove = netApi.getMethod("removeTile", tileApi);
        var lookup = netApi.getMethod("getSubTile", Level.class, BlockPos.class);
        ServerLevel level = helper.m_177100_();
        BlockPos interfacePos = helper.m_177449_(new BlockPos(2, 1, 2));
        BlockPos wirePos = interfacePos.m_122030_(4);
        BlockPos sourcePos = usesConductor ? interfacePos.m_122024_() : wirePos;
        BlockPos sinkPos = interfacePos.m_122029_();
        // Set.of rejects duplicate elements, so these three positions must stay distinct; the
        // interface position is overwritten again below.
        for (BlockPos pos : Set.of(interfacePos, wirePos, sinkPos)) {
            level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        }
        // sourcePos needs its own block only when it differs from wirePos.
        if (usesConductor) {
            level.m_46597_(sourcePos, Blocks.f_50087_.m_49966_());
        }
        // The interface block goes in last, and the cast below depends on the block entity it
        // creates at this position.
        level.m_46597_(interfacePos, Tinkerer.INTERFACE.get().m_49966_());
        InterfaceEntity bridge = (InterfaceEntity) level.m_7702_(interfacePos);
        // energy[0] is the source's store, starting at 128, and energy[1] is the sink's running
        // total; the proxy handlers change them and the callbacks compare them.
        double[] energy = {128.0, 0.0};
        List<Object> proxies = new ArrayList<>();
        // Counts each proxy call, keyed as interface name plus method, and is read only to build a
        // failure message.
        ConcurrentHashMap<String, Integer> calls = new ConcurrentHashMap<>();
        // The source offers min(32, store), so 32 while 128 remain; the sink demands 1024 minus
        // what it holds. Breakdown limits of Double.MAX_VALUE keep the conductor from failing, and
        // identity-based equals and hashCode keep every proxy distinct as a map key.
        BiFunction<Class<?>, BlockPos, Object> fakeTile = (apiType, pos) ->
                Proxy.newProxyInstance(tileApi.getClassLoader(), new Class<?>[] { apiType, locatable }, (proxy, method, args) -> {
                    calls.merge(apiType.getSimpleName() + "." + method.getName(), 1, Integer::sum);
                    return switch (method.getName()) {
                    case "getWorldObj" -> level;
                    case "getPosition" -> pos;
                    case "getOfferedEnergy" -> Math.min(32.0, energy[0]);
                    case "getDemandedEnergy" -> 1024.0 - energy[1];
                    case "getSourceTier", "getSinkTier" -> 1;
                    case "acceptsEnergyFrom", "emitsEnergyTo" -> true;
                    case "getConductionLoss" -> 2.0;
                    case "getInsulationEnergyAbsorption", "getInsulationBreakdownEnergy",
                            "getConductorBreakdownEnergy" -> Double.MAX_VALUE;
                    // drawEnergy lowers the store by the amount the network takes.
                    case "drawEnergy" -> {
                        energy[0] -= (double) args[0];
                        yield null;
                    }
                    // injectEnergy adds the amount and returns zero leftover, so the sink accepts
                    // everything.
                    case "injectEnergy" -> {
                        energy[1] += (double) args[1];
                        yield 0.0;
                    }
                    case "removeInsulation", "removeConductor", "onConnectionChange" -> null;
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "toString" -> "TT EU transfer " + pos;
                    // Any call outside this list throws, so an unexpected network call surfaces as
                    // an error.
                    default -> throw new UnsupportedOperationException(method.toString());
                    };
                });
        // Removes the interface block first and then deregisters each recorded proxy; the finally
        // block clears the other positions even if a reflective removal throws.
        Runnable cleanup = () -> {
            try {
                level.m_7471_(interfacePos, false);
                for (Object proxy : proxies)
                    remove.invoke(net, proxy);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                for (BlockPos pos : List.of(wirePos, sinkPos, sourcePos))
                    level.m_7471_(pos, false);
            }
        };
        // A proxy is recorded only after its add call returns, so cleanup removes only tiles that
        // were actually registered.
        try {
            for (Object proxy : List.of(fakeTile.apply(sourceApi, sourcePos), fakeTile.apply(sinkApi, sinkPos))) {
                add.invoke(net, proxy);
                proxies.add(proxy);
            }
            if (usesConductor) {
                Object wire = fakeTile.apply(conductorApi, wirePos);
                add.invoke(net, wire);
                proxies.add(wire);
            }
            // The link targets wirePos, which holds the source or the conductor depending on the
            // layout.
            helper.m_246336_(bridge.link(wirePos), "Energy interface links remote tile");
        } catch (Throwable throwable) {
            cleanup.run();
            throw throwable;
        }
        // The checks run 30 ticks later, giving the network time to move energy.
        helper.m_177306_(30L, () -> {
            try {
                Object interfaceNode = lookup.invoke(net, level, interfacePos);
                helper.m_246336_(interfaceNode != null, "Transfer interface registered before network calculation");
                // With a loss of 2 per conductor, a draw of 32 would give 30 received, so used is
                // 32 against 30; received must never exceed used beyond the 1e-4 tolerance.
                double used = 128.0 - energy[0];
                helper.m_246336_(used > 0.0 && energy[1] > 0.0 && energy[1] <= used + 0.0001,
                        "Actual IC2 network transports energy without duplication: " + used + " spent / " + energy[1]
                        + " received, connections=" + netApi.getMethod("getAdjacentConnections", tileApi).invoke(net, interfaceNode)
                        + ", calls=" + calls);
                // The conductor layout must show strict loss, while the direct layout must match
                // within 1e-4.
                helper.m_246336_(usesConductor ? used > energy[1] : Math.abs(used - energy[1]) < 0.0001,
                        "Only conductors incur their declared network loss");

                Object handle = lookup.invoke(net, level, interfacePos);
                helper.m_246336_(handle != null, "Interface remains a registered network node");
                // After invalidateCaps, the still-held handle must offer 0 and must not draw from
                // the store; only the direct layout puts the source proxy behind the link.
                bridge.invalidateCaps();
                if (!usesConductor) {
                    helper.m_246336_(((Double) sourceApi.getMethod("getOfferedEnergy").invoke(handle)) == 0.0,
                            "Unload makes retained source handle inert");
                    double before = energy[0];
                    sourceApi.getMethod("drawEnergy", double.class).invoke(handle, 16.0);
                    helper.m_246336_(energy[0] == before, "Retained unloaded handle cannot drain the target");
                }
                // The caps are revived and the destination refreshed, then the node must be back
                // after 8 ticks.
                bridge.reviveCaps();
                bridge.refreshDestination();
                helper.m_177306_(8L, () -> {
                    try {
                        helper.m_246336_(lookup.invoke(net, level, interfacePos) != null,
                                "Revived interface rejoins the network");
                        helper.m_177412_();
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    } finally {
                        // Cleanup runs whether the final check passes or throws.
                        cleanup.run();
                    }
                });
            } catch (Throwable throwable) {
                cleanup.run();
                throw new RuntimeException(throwable);
            }
        });
    }

    /**
     * Links the interface to a proxy sink two blocks away, then relinks it to a neighbour with no
     * IC2 tile and checks that the old node goes stale.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 80)
    public static void tinkererOptionalEuNetworkLinkAndInvalidation(GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("ic2")) { helper.m_177412_(); return; }
        Class<?> netApi = Class.forName("ic2.api.energy.IEnergyNet");
        Class<?> tileApi = Class.forName("ic2.api.energy.tile.IEnergyTile");
        Class<?> sinkApi = Class.forName("ic2.api.energy.tile.IEnergySink");
        Class<?> locatable = Class.forName("ic2.api.info.ILocatable");
        Object net = Class.forName("ic2.api.energy.EnergyNet").getField("instance").get(null);
        var add = netApi.getMethod("addTileUnchecked", tileApi);
        var remove = netApi.getMethod("removeTile", tileApi);
        var lookup = netApi.getMethod("getSubTile", Level.class, BlockPos.class);
        ServerLevel level = helper.m_177100_();
        BlockPos interfacePos = helper.m_177449_(new BlockPos(2, 1, 2));
        BlockPos tilePos = interfacePos.m_122030_(2); BlockPos plainPos = interfacePos.m_122024_();
        level.m_46597_(tilePos, Blocks.f_50087_.m_49966_());
        level.m_46597_(plainPos, Blocks.f_50087_.m_49966_());
        level.m_46597_(interfacePos, Tinkerer.INTERFACE.get().m_49966_());
        InterfaceEntity bridge = (InterfaceEntity) level.m_7702_(interfacePos);
        double[] received = {0.0};
        // The sink accepts from NORTH only and caps its total at 512; every method outside the
        // list returns null.
        Object sink = Proxy.newProxyInstance(tileApi.getClassLoader(), new Class<?>[] { sinkApi, locatable }, (proxy, method, args) -> switch (method.getName()) {
            case "getSinkTier" -> 2;
            case "getDemandedEnergy" -> 512.0 - received[0];
            case "injectEnergy" -> {
                // Accepts min(offered, 512 minus received) and returns the rest; offering 96 with
                // nothing held accepts 96 and returns 0.
                double accepted = Math.min((double) args[1], 512.0 - received[0]); received[0] += accepted; yield (double) args[1] - accepted;
            }
            case "acceptsEnergyFrom" -> args[1] == Direction.NORTH;
            case "getWorldObj" -> level;
            case "getPosition" -> tilePos;
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            case "toString" -> "TT test EU sink";
            default -> null;
        });
        // The sink is registered outside any try, so only the callbacks below remove it.
        add.invoke(net, sink);
        helper.m_246336_(bridge.link(tilePos), "EU target can be linked");
        helper.m_177306_(8L, () -> {
            try {
                Object handler = lookup.invoke(net, level, interfacePos);
                // The interface node must be found at its own position and act as an IC2 sink.
                helper.m_246336_(handler != null && sinkApi.isInstance(handler), "Proxy appears in actual IC2 network");
                var inject = sinkApi.getMethod("injectEnergy", Direction.class, double.class, double.class);
                // Injecting 96 at 32 from NORTH must land exactly 96 in the sink with no leftover,
                // so it is not delivered twice.
                double leftovers = (double) inject.invoke(handler, Direction.NORTH, 96.0, 32.0);
                helper.m_246336_(leftovers == 0.0 && received[0] == 96.0, "EU injection reaches linked target exactly once");
                Class<?> acceptorApi = Class.forName("ic2.api.energy.tile.IEnergyAcceptor");
                Class<?> emitterApi = Class.forName("ic2.api.energy.tile.IEnergyEmitter");
                var accepts = acceptorApi.getMethod("acceptsEnergyFrom", emitterApi, Direction.class);
                // With a null emitter, the node must accept from NORTH and refuse SOUTH, matching
                // the sink's own face rule.
                helper.m_246336_((Boolean) accepts.invoke(handler, null, Direction.NORTH)
                        && !(Boolean) accepts.invoke(handler, null, Direction.SOUTH),
                        "Same-face acceptance is preserved");
                // After relinking to a block with no IC2 tile, the old handle must hand back all
                // 64 offered while the sink stays at 96.
                helper.m_246336_(bridge.link(plainPos), "Relink to non-EU block succeeds");
                leftovers = (double) inject.invoke(handler, Direction.NORTH, 64.0, 32.0);
                helper.m_246336_(leftovers == 64.0 && received[0] == 96.0, "Old handle returns all energy unused immediately after relink");
                // After 8 more ticks the node must be gone from the network.
                helper.m_177306_(8L, () -> {
                    try {
                        helper.m_246336_(lookup.invoke(net, level, interfacePos) == null,
                                "Relink removes stale node from IC2 network");
                        helper.m_177412_();
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    } finally {
                        cleanup(level, interfacePos, tilePos, plainPos, net, remove, sink);
                    }
                });
            } catch (Throwable error) {
                cleanup(level, interfacePos, tilePos, plainPos, net, remove, sink);
                throw new RuntimeException(error);
            }
        });
    }

    /**
     * Deregisters the sink, and in finally clears all three positions even if the removal throws.
     */
    private static void cleanup(Level level, BlockPos interfacePos, BlockPos tilePos, BlockPos plainPos, Object net,
                                Method remove, Object sink) {
        try {
            remove.invoke(net, sink);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            level.m_7471_(interfacePos, false);
            level.m_7471_(tilePos, false);
            level.m_7471_(plainPos, false);
        }
    }
}
