// Stand-in for Jade's IPluginConfig: plugin options (none are read by this host).
package snownee.jade.api.config;

public interface IPluginConfig {
}
