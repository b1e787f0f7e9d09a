// Stand-in for Forge's RegistryBuilder: a new custom registry needs no options here.
package net.minecraftforge.registries;

/**
 * Holds no options here, unlike Forge's builder.
 */
public class RegistryBuilder<T> {
}
