/*
 * Declares no methods, so it only marks the types implementing it.
 */
package cpdt.domain.common;

public interface PrepTypeCodeSource {
}
