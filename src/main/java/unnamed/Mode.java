package unnamed;

/**
 * Modes counted from 1: FIRST is the number of the first mode, so FIRST - 1 is its ordinal.
 */
public enum Mode {
   first;

   public static final int FIRST = 1;
}
