/*
 * Names the modes a list screen can be in.
 */
package unnamed;

public enum ListMode {
   normal,
   select,
   search
}
