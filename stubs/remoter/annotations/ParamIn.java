// Stand-in for the remoter library: marks a parameter that is only sent to the remote side.
package remoter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface ParamIn {
}
