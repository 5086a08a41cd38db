package cpdt.domain.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of domain objects, made by Java serialization (transient fields are not copied).
 */
public class DomainObjectCloner {

    /**
     * A deep copy of a Serializable object; null gives null.
     */
    public Object createClone(Object original) {
        if (original == null) {
            return null;
        }
        if (!(original instanceof Serializable)) {
            throw new IllegalArgumentException("not serializable: " + original.getClass().getName());
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(original);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException ex) {
            throw new IllegalStateException("cannot clone " + original.getClass().getName(), ex);
        }
    }
}
