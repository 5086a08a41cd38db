package cpdt.util;

import java.util.List;

/**
 * A message identifier that carries the parameters to fill into its message.
 */
public interface ParameterizedMessageIdentifier extends MessageIdentifier {

    List<Object> getMessageParameters();
}
