// Stand-in for the crash-report service's kit group (obfuscated zv): c() lists the kits it holds.
package unnamed;

import java.util.Collection;

public interface zv {
    Collection<? extends zu> c();
}
