// Stand-in for EnderStorage's config: anarchy mode lets anyone use owned frequencies.
package codechicken.enderstorage.config;

public final class EnderStorageConfig {
    public static boolean anarchyMode;

    private EnderStorageConfig() {
    }
}
