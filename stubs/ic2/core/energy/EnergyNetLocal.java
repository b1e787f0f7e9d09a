// Stand-in for IC2's energy net: each tick every source sends EU through conductors to sinks, paying each conductor's loss.
package ic2.core.energy;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import ic2.api.energy.IEnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;
import ic2.api.info.ILocatable;

public final class EnergyNetLocal implements IEnergyNet {
    private record Route(IEnergySink sink, Direction from, double loss) {}
    private record Node(IEnergyTile tile, double loss) {}

    private final Map<Level, Map<BlockPos, IEnergyTile>> levels = new WeakHashMap<>();
    private final Map<IEnergyTile, BlockPos> positions = new LinkedHashMap<>();
    private final Map<IEnergyTile, Level> owners = new LinkedHashMap<>();

    @Override
    public IEnergyTile getSubTile(Level level, BlockPos pos) {
        Map<BlockPos, IEnergyTile> tiles = levels.get(level);
        return tiles == null ? null : tiles.get(pos);
    }

    @Override
    public void addTileUnchecked(IEnergyTile tile) {
        ILocatable located = (ILocatable) tile;
        Level level = located.getWorldObj();
        BlockPos pos = located.getPosition().m_7949_();
        Map<BlockPos, IEnergyTile> tiles = levels.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        if (tiles.containsKey(pos))
            throw new IllegalStateException("An energy tile is already registered at " + pos);
        tiles.put(pos, tile);
        positions.put(tile, pos);
        owners.put(tile, level);
    }

    @Override
    public void removeTile(IEnergyTile tile) {
        BlockPos pos = positions.remove(tile);
        Level level = owners.remove(tile);
        if (pos != null && levels.containsKey(level))
            levels.get(level).remove(pos, tile);
    }

    @Override
    public List<IEnergyTile> getAdjacentConnections(IEnergyTile tile) {
        List<IEnergyTile> result = new ArrayList<>();
        Level level = owners.get(tile);
        BlockPos pos = positions.get(tile);
        if (pos == null)
            return result;
        for (Direction side : Direction.values()) {
            IEnergyTile other = getSubTile(level, pos.m_121945_(side));
            if (other != null && connected(tile, other, side))
                result.add(other);
        }
        return result;
    }

    private static boolean connected(IEnergyTile from, IEnergyTile to, Direction side) {
        return from instanceof IEnergyEmitter emitter && to instanceof IEnergyAcceptor acceptor
                && emitter.emitsEnergyTo(acceptor, side) && acceptor.acceptsEnergyFrom(emitter, side.m_122424_());
    }

    public void tick() {
        for (IEnergyTile tile : new ArrayList<>(positions.keySet()))
            if (tile instanceof IEnergySource source && positions.containsKey(tile))
                emit(source);
    }

    private void emit(IEnergySource source) {
        double offered = source.getOfferedEnergy();
        if (offered <= 0)
            return;
        double voltage = 8 << (2 * Math.max(0, Math.min(source.getSourceTier(), 14)));
        for (Route route : routes(source)) {
            if (offered <= 0)
                break;
            double demand = route.sink().getDemandedEnergy();
            if (demand <= 0)
                continue;
            double packet = Math.min(offered, demand + route.loss());
            if (packet <= route.loss())
                continue;
            double rejected = route.sink().injectEnergy(route.from(), packet - route.loss(), voltage);
            double spent = packet - Math.max(0, Math.min(rejected, packet - route.loss()));
            if (spent > 0) {
                source.drawEnergy(spent);
                offered -= spent;
            }
        }
    }

    /**
     * Conductors here never burn out, unlike IC2, where a cable carrying more than its breakdown
     * energy is destroyed.
     */
    private List<Route> routes(IEnergySource source) {
        Level level = owners.get(source);
        List<Route> routes = new ArrayList<>();
        Set<IEnergyTile> seen = new HashSet<>();
        seen.add(source);
        ArrayDeque<Node> queue = new ArrayDeque<>();
        queue.add(new Node(source, 0.0));
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            for (Direction side : Direction.values()) {
                IEnergyTile next = getSubTile(level, positions.get(node.tile()).m_121945_(side));
                if (next == null || seen.contains(next) || !connected(node.tile(), next, side))
                    continue;
                seen.add(next);
                if (next instanceof IEnergySink sink)
                    routes.add(new Route(sink, side.m_122424_(), node.loss()));
                if (next instanceof IEnergyConductor conductor)
                    queue.add(new Node(next, node.loss() + conductor.getConductionLoss()));
            }
        }
        routes.sort((a, b) -> Double.compare(a.loss(), b.loss()));
        return routes;
    }
}
