// Stand-in for Tinkers' ToolDamageUtil: repairs a tool's damage.
package slimeknights.tconstruct.library.tools.helper;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public final class ToolDamageUtil {
    public static void repair(IToolStackView tool, int amount) {
        if (amount > 0)
            tool.setDamage(Math.max(0, tool.getDamage() - amount));
    }

    private ToolDamageUtil() {
    }
}
