// Stand-in for tc4revival's legacy sword-holding pose (client item extension with default behaviour).
package tc4revival.client;

import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class LegacySwordPose implements IClientItemExtensions {
}
