// Stand-in for the remoter library: marks an interface that has a _Proxy and a _Stub.
package remoter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Remoter {
}
