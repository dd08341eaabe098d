package unnamed;

/**
 * One processing step: a fixed bitwise circuit over the fields of a shared zzca state. Both
 * implementations leave in and out untouched.
 */
public interface BlockTransform {
	void process(byte[] in, byte[] out);
}
