// Stand-in for one of the crash-report service's kits (obfuscated rf); it does nothing at start.
package unnamed;

public class rf extends zu {
    @Override
    protected Object e() {
        return null;
    }
}
