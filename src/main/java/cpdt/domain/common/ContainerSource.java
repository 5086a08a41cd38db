package cpdt.domain.common;

public interface ContainerSource {
}
