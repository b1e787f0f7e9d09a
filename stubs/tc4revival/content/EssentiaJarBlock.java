// Stand-in for tc4revival's essentia jar block.
package tc4revival.content;

public class EssentiaJarBlock extends ArcaneMachineBlock {
    public EssentiaJarBlock(Properties properties) { super(properties, EssentiaJarBlockEntity::new); }
}
