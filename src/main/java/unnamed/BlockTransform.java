package unnamed;

/**
 * One processing step over a block: reads from in and writes to out.
 */
public interface BlockTransform {
	void process(byte[] in, byte[] out);
}
