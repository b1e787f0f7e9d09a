/*
 * Links a block entity to IC2's energy net through reflection by registering a dynamic proxy that
 * stands at the link's own position but forwards energy calls to the IC2 sub-tile found at the
 * link's destination. The IC2 classes and methods are resolved once into a shared record.
 * refresh() compares the current lookup with the recorded state and, on any change, removes the
 * old proxy and registers a new one, while detach() removes it. Each proxy checks the volatile
 * fields on every call and gives neutral answers once it is no longer current.
 */
package dorririo;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.slf4j.Logger;

final class EuBridge {
	private static final Logger LOG = LogUtils.getLogger();
	private static Api api;
	/**
	 * Set before the lookup, so a failed load is never retried and api stays null.
	 */
	private static boolean attempted;
	/**
	 * Limits every failure, from loading or from later calls, to a single log warning.
	 */
	private static boolean warned;
	private final InterfaceEntity link;
	/**
	 * The proxy currently added to the net; target, network and targetBlock record what it wraps,
	 * so refresh can detect changes.
	 */
	private volatile Object registered;
	private volatile Object target;
	private volatile Object network;
	private volatile BlockEntity targetBlock;

	EuBridge(InterfaceEntity link) {
		this.link = link;
	}

	private record Api(Field instance, Class<?> tile, Class<?> locatable, List<Class<?>> kinds, Method lookup, Method add, Method remove) {}

	private static Api api() {
		if (!attempted) {
			attempted = true;
			try {
				Class<?> tile = Class.forName("ic2.api.energy.tile.IEnergyTile");
				Class<?> energyNet = Class.forName("ic2.api.energy.IEnergyNet");
				api = new Api(Class.forName("ic2.api.energy.EnergyNet").getField("instance"),
						tile, Class.forName("ic2.api.info.ILocatable"),
						List.of(Class.forName("ic2.api.energy.tile.IEnergySink"),
								Class.forName("ic2.api.energy.tile.IEnergySource"),
								Class.forName("ic2.api.energy.tile.IEnergyConductor")),
						energyNet.getMethod("getSubTile", Level.class, BlockPos.class),
						energyNet.getMethod("addTileUnchecked", tile),
						energyNet.getMethod("removeTile", tile));
			} catch (ReflectiveOperationException | LinkageError failure) {
				warn(failure);
			}
		}
		return api;
	}

	private static void warn(Throwable error) {
		if (!warned) {
			warned = true;
			LOG.warn("IC2 public energy API is unavailable; transvector EU forwarding is disabled", error);
		}
	}

	void refresh() {
		Level world = link.m_58904_();
		if (world == null || world.f_46443_) {
			return;
		}
		Api api = api();
		if (api == null) {
			return;
		}
		try {
			Object energyNet = api.instance().get(null);
			BlockEntity block = link.destination();
			Object candidate = energyNet == null || block == null ? null
					: api.lookup().invoke(energyNet, world, block.m_58899_());
			// A lookup that finds this link's own proxy is treated as no target, so the proxy
			// never wraps itself.
			if (candidate == registered) {
				candidate = null;
			}
			if (candidate == target && block == targetBlock && energyNet == network) {
				return;
			}
			// Any change removes the old registration before a new one is considered.
			detach();
			if (candidate == null) {
				return;
			}

			ArrayList<Class<?>> interfaces = new ArrayList<>();
			interfaces.add(api.locatable());
			for (Class<?> kind : api.kinds()) {
				if (kind.isInstance(candidate)) {
					interfaces.add(kind);
				}
			}
			// Only the locatable interface means the candidate is no sink, source or conductor, so
			// nothing is registered.
			if (interfaces.size() == 1) {
				return;
			}
			Object resolved = candidate;
			BlockEntity resolvedBlock = block;
			Object proxy = Proxy.newProxyInstance(api.tile().getClassLoader(),
					interfaces.toArray(Class[]::new), (self, method, args) -> {
						// Equality and hashing use identity, so each proxy is a distinct key; any
						// other Object method returns a label with the link's position.
						if (method.getDeclaringClass() == Object.class) {
							return switch (method.getName()) {
								case "equals" -> self == args[0];
								case "hashCode" -> System.identityHashCode(self);
								default -> "TT EU interface at " + link.m_58899_();
							};
						}
						// The net is given the link's own world and position, not the target's.
						if (method.getName().equals("getWorldObj")) {
							return world;
						}
						if (method.getName().equals("getPosition")) {
							return link.m_58899_();
						}
						// A proxy replaced by refresh or detach answers neutrally instead of
						// forwarding.
						if (self != registered || resolvedBlock != targetBlock || resolved != target) {
							return inactive(method, args);
						}
						// When this check passes, the destination and the net's current lookup
						// must still match the wrapped target.
						if (world.m_7654_().m_18695_()
								&& (link.destination() != resolvedBlock
								|| api.lookup().invoke(network, world, resolvedBlock.m_58899_()) != resolved)) {
							return inactive(method, args);
						}
						try {
							return method.invoke(resolved, args);
						} catch (InvocationTargetException invocation) {
							// Unwraps the exception so the caller sees the target's own exception.
							throw invocation.getCause();
						}
					});
			// State is set before the add call, so calls made during registration already see this
			// proxy as current.
			network = energyNet;
			target = resolved;
			targetBlock = block;
			registered = proxy;
			try {
				api.add().invoke(energyNet, proxy);
			} catch (ReflectiveOperationException failure) {
				// Clears state and rethrows to the outer catch, which logs the warning.
				detach();
				throw failure;
			}
		} catch (ReflectiveOperationException | LinkageError failure) {
			detach();
			warn(failure);
		}
	}

	/**
	 * injectEnergy returns its second argument unchanged; loss, breakdown and absorption getters
	 * return Double.MAX_VALUE, other doubles return 0.0, booleans return false, ints return 0, and
	 * anything else returns null.
	 */
	private static Object inactive(Method method, Object[] args) {
		if (method.getName().equals("injectEnergy")) {
			return args[1];
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == double.class) {
			return method.getName().equals("getConductionLoss")
					|| method.getName().contains("Breakdown")
					|| method.getName().contains("Absorption")
					? Double.MAX_VALUE : 0.0D;
		}
		return null;
	}

	void detach() {
		// Fields are cleared before removal, so the old proxy reads as stale even if removal
		// throws; removal uses the net it was added to.
		Object previous = registered;
		Object previousNetwork = network;
		registered = null;
		target = null;
		targetBlock = null;
		network = null;
		if (previous != null && api != null) {
			try {
				api.remove().invoke(previousNetwork, previous);
			} catch (ReflectiveOperationException | LinkageError failure) {
				warn(failure);
			}
		}
	}

	Object registeredTile() {
		return registered;
	}
}
