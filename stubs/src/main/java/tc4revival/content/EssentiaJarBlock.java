// Stand-in for the host mod's tc4revival.content.EssentiaJarBlock: an essentia jar, plain or void.
package tc4revival.content;

public class EssentiaJarBlock extends TCEntityBlock {
    final boolean voidJar;
    public EssentiaJarBlock(boolean voidJar) { super(TCArcane.JAR_ENTITY); this.voidJar = voidJar; }
}
