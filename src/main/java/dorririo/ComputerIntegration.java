/*
 * Exposes mod block entities to ComputerCraft as peripherals. setup registers lookup as the
 * peripheral provider. lookup maps a block entity to a LazyOptional: interface blocks forward to
 * whatever their destination provides, golem connectors and aspect analyzers get the Golem and
 * Analyzer peripherals defined here, and all other entities go to MachinePeripherals. Each
 * LazyOptional built here is tied to an invalidation hook, so computers drop it when its source
 * goes away. Every Lua function is declared to run on the main thread.
 */
package dorririo;

import dan200.computercraft.api.ForgeComputerCraftAPI;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import tc4revival.content.GolemEntity;
import tc4revival.content.GolemMarker;

public final class ComputerIntegration {
	/**
	 * Blocks in this tag never expose a peripheral, whether they are queried directly or reached
	 * through an interface.
	 */
	private static final TagKey<Block> DISABLED = BlockTags.create(
			ResourceLocation.parse("thaumic_tinkerer:peripheral_disabled"));
	private static final Capability<IPeripheral> PERIPHERAL =
			CapabilityManager.get(new CapabilityToken<IPeripheral>() {});

	/**
	 * MachinePeripherals.setup runs before the provider is registered, so its lookups are ready by
	 * the first query.
	 */
	public static void setup() {
		MachinePeripherals.setup();
		ForgeComputerCraftAPI.registerPeripheralProvider((world, pos, side) ->
				lookup(world.m_7702_(pos), side));
	}

	/**
	 * Returns empty for a null entity, for one where m_58901_ holds, and for a block tagged
	 * DISABLED.
	 */
	public static LazyOptional<IPeripheral> lookup(BlockEntity entity, Direction side) {
		if (entity == null || entity.m_58901_() || entity.m_58900_().m_204336_(DISABLED))
			return LazyOptional.empty();
		if (entity instanceof InterfaceEntity link) {
			link.refreshDestination();
			BlockEntity destination = link.destination();
			if (destination == null || destination.m_58900_().m_204336_(DISABLED))
				return LazyOptional.empty();
			// A peripheral the destination exposes itself wins; only when it has none does lookup
			// run again on the destination, so an interface pointing at another interface follows
			// the chain.
			LazyOptional<IPeripheral> linked = destination.getCapability(PERIPHERAL, side);
			if (!linked.isPresent())
				linked = lookup(destination, side);
			if (!linked.isPresent())
				return LazyOptional.empty();
			// The resolved peripheral is wrapped in a new proxy that is invalidated both when the
			// interface's target changes and when the source's own optional is invalidated.
			IPeripheral peripheral = linked.orElseThrow(IllegalStateException::new);
			LazyOptional<IPeripheral> proxy = LazyOptional.of(() -> peripheral);
			link.onTargetInvalidated(proxy::invalidate);
			// Held weakly so the source's listener does not keep the proxy alive
			WeakReference<LazyOptional<IPeripheral>> ref = new WeakReference<>(proxy);
			linked.addListener(ignored -> {
				var resolved = ref.get();
				if (resolved != null)
					resolved.invalidate();
			});
			return proxy;
		}
		if (entity instanceof GolemConnectorEntity golem) {
			// The Golem object is only built when a computer first resolves the optional.
			LazyOptional<IPeripheral> peripheral = LazyOptional.of(() -> new Golem(golem));
			golem.onInvalidated(peripheral::invalidate);
			return peripheral;
		}
		if (entity instanceof AspectAnalyzerEntity analyzer) {
			LazyOptional<IPeripheral> peripheral = LazyOptional.of(() -> new Analyzer(analyzer));
			// The peripheral's lifetime follows the analyzer's item-handler capability: when that
			// optional is invalidated, this one is too.
			analyzer.getCapability(ForgeCapabilities.ITEM_HANDLER, side).addListener(ignored ->
					peripheral.invalidate());
			return peripheral;
		}
		return MachinePeripherals.lookup(entity);
	}

	/**
	 * Equality is by connector identity, so two wrappers around the same connector count as the
	 * same peripheral.
	 */
	public static final class Golem implements IPeripheral {
		private final GolemConnectorEntity entity;

		public Golem(GolemConnectorEntity entity) { this.entity = entity; }
		@Override public String getType() { return "tt_golemconnector"; }
		@Override public Object getTarget() { return entity; }
		@Override public boolean equals(IPeripheral other) {
			return other instanceof Golem golem && golem.entity == entity;
		}

		/**
		 * Every Lua call checks this first, so a missing or out-of-range golem reaches Lua as an
		 * error rather than a null.
		 */
		private GolemEntity golem() throws LuaException {
			GolemEntity golem = entity.golem();
			if (golem == null)
				throw new LuaException("Golem is unavailable or outside the 30-block range");
			return golem;
		}

		/**
		 * Turns IllegalArgumentException and IllegalStateException from the connector into a
		 * LuaException with the same message; other exceptions pass through unchanged.
		 */
		private <T> T checked(Supplier<T> action) throws LuaException {
			golem();
			try {
				return action.get();
			} catch (IllegalArgumentException | IllegalStateException exception) {
				throw new LuaException(exception.getMessage());
			}
		}

		@LuaFunction(mainThread = true)
		public Map<Integer, String> getDecorations() throws LuaException {
			// Lua tables are 1-based, so the decorations "ab" become {1 = "a", 2 = "b"}; an empty
			// string yields an empty table.
			LinkedHashMap<Integer, String> decorations = new LinkedHashMap<>();
			String slots = golem().configuration().decorations();
			for (int i = 0; i < slots.length(); i++)
				decorations.put(i + 1, String.valueOf(slots.charAt(i)));
			return decorations;
		}

		@LuaFunction(mainThread = true) public Object[] getPosition() throws LuaException {
			GolemEntity golem = golem();
			return new Object[] { golem.m_20185_(), golem.m_20186_(), golem.m_20189_() };
		}

		/**
		 * Exported to Lua as getType, while the Java getType above still names the peripheral
		 * type.
		 */
		@LuaFunction(value = "getType", mainThread = true)
		public String getGolemType() throws LuaException {
			var config = golem().configuration();
			// Locale.ROOT keeps the lowercased enum name the same under every system locale.
			return config.customMaterial() != null ? config.customMaterial().toString() :
					config.material().name().toLowerCase(Locale.ROOT);
		}

		@LuaFunction(mainThread = true)
		public double getHealth() throws LuaException { return golem().m_21223_(); }

		@LuaFunction(mainThread = true)
		public String getCore() throws LuaException {
			var config = golem().configuration();
			// A custom task takes precedence over core, and a null core reports "none".
			return config.customTask() != null ? config.customTask().toString() :
					config.core() == null ? "none" : config.core().name().toLowerCase(Locale.ROOT);
		}

		@LuaFunction(mainThread = true)
		public Object[] getHome() throws LuaException {
			GolemEntity golem = golem();
			return new Object[] { golem.home().m_123341_(), golem.home().m_123342_(),
					golem.home().m_123343_(), golem.homeFacing().m_122411_() };
		}

		@LuaFunction(mainThread = true)
		public Object[] setHome(IArguments arguments)
				throws LuaException {
			// Each argument is range-checked before the home is set: x and z within plus or minus
			// 30,000,000, y within -2048..2047, and facing 0..5 for Direction.m_122376_. The
			// returned value is discarded; checked is used for its golem check and its exception
			// conversion.
			checked(() -> {
				entity.home(new BlockPos(
						GolemConnectorEntity.integer(argument(arguments, 0), "x", -30_000_000, 30_000_000),
						GolemConnectorEntity.integer(argument(arguments, 1), "y", -2048, 2047),
						GolemConnectorEntity.integer(argument(arguments, 2), "z", -30_000_000, 30_000_000)),
						Direction.m_122376_(GolemConnectorEntity.integer(argument(arguments, 3), "facing", 0, 5)));
				return true;
			});
			// Reads back through getHome so the caller sees the stored position.
			return getHome();
		}

		/**
		 * Rethrows as an unchecked exception so it can leave the Supplier inside checked, which
		 * turns it back into a LuaException.
		 */
		private static Object argument(IArguments arguments, int index) {
			try {
				return arguments.get(index);
			} catch (LuaException exception) {
				throw new IllegalArgumentException(exception.getMessage());
			}
		}

		@LuaFunction(mainThread = true)
		public Map<Integer, Map<String, Object>> getMarkers() throws LuaException {
			return checked(() -> {
				LinkedHashMap<Integer, Map<String, Object>> markers = new LinkedHashMap<>();
				var list = entity.markers();
				for (int i = 0; i < list.size(); i++)
					markers.put(i + 1, GolemConnectorEntity.markerMap(list.get(i)));
				return markers;
			});
		}

		@LuaFunction(mainThread = true) public Map<String, Object> newMarker() throws LuaException {
			return checked(entity::newMarker);
		}

		@LuaFunction(mainThread = true) public int getMarkerCount() throws LuaException {
			return checked(() -> entity.markers().size());
		}

		/**
		 * Converts a 1-based Lua index to 0-based: with 5 markers, 3 becomes 2, while 0 and 6
		 * throw; with no markers, every index throws.
		 */
		private int index(int index, int size) throws LuaException {
			if (index < 1 || index > size)
				throw new LuaException("Marker index must be in 1.." + size);
			return index - 1;
		}

		@LuaFunction(mainThread = true)
		public Map<String, Object> getMarker(int index) throws LuaException {
			var markers = checked(entity::markers);
			return GolemConnectorEntity.markerMap(markers.get(index(index, markers.size())));
		}

		@LuaFunction(mainThread = true) public void deleteMarker(int index) throws LuaException {
			// Edits a copy and stores the whole list back through entity.markers, as the other
			// editing methods do; the int from index selects List.remove by position.
			var markers = new ArrayList<>(checked(entity::markers));
			markers.remove(index(index, markers.size()));
			checked(() -> { entity.markers(markers); return true; });
		}

		@LuaFunction(mainThread = true)
		public Map<String, Object> addMarker(Map<?, ?> value) throws LuaException {
			// The table is parsed before the list is touched, so a bad marker leaves the stored
			// markers unchanged.
			var marker = checked(() -> GolemConnectorEntity.marker(value));
			checked(() -> {
				var markers = new ArrayList<>(entity.markers());
				markers.add(marker);
				entity.markers(markers);
				return true;
			});
			return GolemConnectorEntity.markerMap(marker);
		}

		@LuaFunction(mainThread = true)
		public Map<String, Object> saveMarker(int index, Map<?, ?> value) throws LuaException {
			var markers = new ArrayList<>(checked(entity::markers));
			// The index is checked before the new table is parsed.
			int slot = index(index, markers.size());
			var marker = checked(() -> GolemConnectorEntity.marker(value));
			markers.set(slot, marker);
			checked(() -> { entity.markers(markers); return true; });
			return GolemConnectorEntity.markerMap(marker);
		}

		@LuaFunction(mainThread = true)
		public Map<Integer, Map<String, Object>> setMarkers(Map<?, ?> markers) throws LuaException {
			checked(() -> {
				// Keys must be integers in 1..1024 and values must be tables. The TreeMap sorts
				// them so the scan below can require 1..n with no gaps: keys {1, 2, 4} fail at 4,
				// where 3 is expected. An empty table stores an empty list.
				if (markers.size() > 1024)
					throw new IllegalArgumentException("Too many markers");
				TreeMap<Integer, GolemMarker> indexed = new TreeMap<>();
				for (var entry : markers.entrySet()) {
					int index = GolemConnectorEntity.integer(entry.getKey(), "index", 1, 1024);
					if (!(entry.getValue() instanceof Map<?, ?> value))
						throw new IllegalArgumentException("Expected marker table");
					indexed.put(index, GolemConnectorEntity.marker(value));
				}
				int expected = 1;
				for (int index : indexed.keySet())
					if (index != expected++ )
						throw new IllegalArgumentException("Marker list must have consecutive indices starting at 1");
				entity.markers(new ArrayList<>(indexed.values()));
				return true;
			});
			return getMarkers();
		}
	}

	public static final class Analyzer implements IPeripheral {
		private final AspectAnalyzerEntity entity;

		public Analyzer(AspectAnalyzerEntity entity) { this.entity = entity; }

		/**
		 * Fails when m_58901_ holds, when there is no level, or when this is no longer the block
		 * entity at its own position, so a peripheral left over from a replaced block stops
		 * answering.
		 */
		private void check() throws LuaException {
			if (entity.m_58901_() || entity.m_58904_() == null ||
					entity.m_58904_().m_7702_(entity.m_58899_()) != entity)
				throw new LuaException("Analyzer no longer exists");
		}

		@Override public String getType() { return "tt_aspectanalyzer"; }
		@Override public Object getTarget() { return entity; }
		@Override public boolean equals(IPeripheral other) {
			return other instanceof Analyzer analyzer && analyzer.entity == entity;
		}

		@LuaFunction(mainThread = true) public boolean hasItem() throws LuaException {
			check(); return !entity.items.getStackInSlot(0).m_41619_();
		}

		@LuaFunction(mainThread = true) public boolean itemHasAspects() throws LuaException {
			check(); return !entity.aspects().isEmpty();
		}

		@LuaFunction(mainThread = true)
		public Map<Integer, String> getAspects() throws LuaException {
			check();
			LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
			int index = 1;
			// Numbers the aspect names from 1 in the map's iteration order.
			for (String aspect : entity.aspects().keySet())
				result.put(index++, aspect);
			return result;
		}

		@LuaFunction(mainThread = true)
		public Map<String, Integer> getAspectCount() throws LuaException {
			// Returns the aspects map itself, from names to counts.
			check(); return entity.aspects();
		}
	}
}
