// Stand-in for one of the crash-report service's kits (obfuscated qt); it does nothing at start.
package unnamed;

public class qt extends zu {
    @Override
    protected Object e() {
        return null;
    }
}
