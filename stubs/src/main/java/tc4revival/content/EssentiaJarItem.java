// Stand-in for the host mod's tc4revival.content.EssentiaJarItem: a jar item keeping its essentia on the stack.
package tc4revival.content;

public class EssentiaJarItem extends EssentiaContainerItem {
    public EssentiaJarItem() { super(new Properties().m_41487_(1)); }
}
