/*
 * Reaches the optional EnderStorage mod only through reflection on classes under
 * codechicken.enderstorage, so this code compiles and loads without that mod. Each entry point
 * checks available, directly or through isChest. Any reflective failure turns into false or a
 * skipped tooltip and is logged through failure. bind writes a chest's frequency into a focus
 * stack, and open and tooltip later read it back from that stack.
 */
package dorririo;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class EnderStorageBridge {
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Set on the first failure, so only one warning is logged however many calls fail.
	 */
	private static boolean warned;

	public static boolean available() {
		return ModList.get().isLoaded("enderstorage");
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		// Class.forName throws ClassNotFoundException when the class is absent, which callers
		// catch as ReflectiveOperationException.
		return Class.forName("codechicken.enderstorage." + name);
	}

	private static void failure(Exception failure) {
		if (!warned) {
			warned = true;
			LOGGER.warn("Unable to access EnderStorage public integration methods", failure);
		}
	}

	public static boolean isChest(BlockEntity entity) {
		if (entity == null || !available()) {
			return false;
		}
		try {
			return type("tile.TileEnderChest").isInstance(entity);
		} catch (ReflectiveOperationException error) {
			failure(error);
			return false;
		}
	}

	public static boolean bind(ItemStack focus, BlockEntity chest, ServerPlayer player) {
		try {
			if (!isChest(chest)) {
				return false;
			}
			Class<?> frequencyType = type("api.Frequency");
			// getMethod and getField see only public members, so a missing or non-public member
			// ends in the catch and returns false; clearOwner later applies to the result of copy,
			// not to the object the chest returned.
			Object frequency = chest.getClass().getMethod("getFrequency").invoke(chest);
			frequency = frequencyType.getMethod("copy").invoke(frequency);
			boolean anarchy = type("config.EnderStorageConfig").getField("anarchyMode").getBoolean(null);
			Object owner = frequencyType.getMethod("getOwner").invoke(frequency);
			// In anarchy mode a frequency owned by someone else is stored without an owner; with
			// anarchyMode off, or when the player's m_20148_ equals the owner, the owner is kept.
			if (anarchy && !player.m_20148_().equals(owner)) {
				frequencyType.getMethod("clearOwner").invoke(frequency);
			}
			frequencyType.getMethod("writeToStack", ItemStack.class).invoke(frequency, focus);
			// The flag is set only after writeToStack returned, so EnderChestFocus.bound sees a
			// frequency already written on the stack.
			focus.m_41784_().m_128379_("EnderStorage", true);
			return true;
		} catch (ReflectiveOperationException error) {
			failure(error);
			return false;
		}
	}

	public static boolean open(ItemStack focus, ServerPlayer player) {
		if (!available()) {
			return false;
		}
		try {
			Class<?> frequencyType = type("api.Frequency");
			Object frequency = frequencyType.getMethod("readFromStack", ItemStack.class).invoke(null, focus);
			Class<?> managerType = type("manager.EnderStorageManager");
			// instance is called with false, and the storage is looked up by the frequency read
			// back from the focus together with the item storage TYPE.
			Object manager = managerType.getMethod("instance", boolean.class).invoke(null, false);
			Class<?> storageType = type("storage.EnderItemStorage");
			Object kind = storageType.getField("TYPE").get(null);
			Object storage = managerType.getMethod("getStorage", frequencyType,
					type("manager.EnderStorageManager$StorageType")).invoke(manager, frequency, kind);
			// Success is judged by whether f_36096_ changed across openContainer, since that
			// call's return value is not used.
			AbstractContainerMenu before = player.f_36096_;
			storageType.getMethod("openContainer", ServerPlayer.class, Component.class)
					.invoke(storage, player, focus.m_41786_());
			return player.f_36096_ != before;
		} catch (ReflectiveOperationException error) {
			failure(error);
			return false;
		}
	}

	public static void tooltip(ItemStack focus, List<Component> lines) {
		if (!available()) {
			return;
		}
		try {
			Class<?> frequencyType = type("api.Frequency");
			Object frequency = frequencyType.getMethod("readFromStack", ItemStack.class).invoke(null, focus);
			// The owner line appears only when hasOwner is true and getOwnerName gives a
			// Component; the frequency tooltip line is attempted either way.
			if ((Boolean) frequencyType.getMethod("hasOwner").invoke(frequency)) {
				Object owner = frequencyType.getMethod("getOwnerName").invoke(frequency);
				if (owner instanceof Component text) {
					lines.add(text);
				}
			}
			lines.add((Component) frequencyType.getMethod("getTooltip").invoke(frequency));
		} catch (ReflectiveOperationException error) {
			failure(error);
		}
	}

	private EnderStorageBridge() {
	}
}
