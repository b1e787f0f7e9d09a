// Stand-in for tc4revival's TCConfig: the host's server options (allowMirrors on by default, portable hole blacklist).
package tc4revival.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TCConfig {
    public static final Server SERVER;
    public static final ForgeConfigSpec SPEC;

    public static final class Server {
        public final ForgeConfigSpec.BooleanValue allowMirrors;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> portableHoleBlacklist;

        Server(ForgeConfigSpec.Builder builder) {
            allowMirrors = builder.define("allowMirrors", true);
            portableHoleBlacklist = builder.defineListAllowEmpty("portableHoleBlacklist", List.of(), value -> value instanceof String);
        }
    }

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        SERVER = new Server(builder);
        SPEC = builder.build();
    }

    private TCConfig() {}
}
