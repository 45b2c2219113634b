/*
 * Holds one player's key table, display name and plane layer. The two fixed instances serve one
 * player each.
 */
package fr.ixrotor.kueny.patrice.pilot;

public class CockpitConfig {
  public static final int NOTHING = -1;
  public static final int DOWN = 0;
  public static final int UP = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  /**
   * Key codes come in pairs per direction: entries 2d and 2d+1 both mean direction d, and the
   * names array lines up with the codes index for index.
   */
  private static int[] SZQDkeys = {98,   83,  104,   90,  100,   81,  102, 68};
  private static char[] SZQDnames = {'2', 'S', '8', 'Z',  '4', 'Q',  '6', 'D'};
  private static int[] LOKMkeys = {40,   76,   38,  79,   37,   75,   39, 77};
  private static char[] LOKMnames = {'\u2193', 'L', '\u2191', 'O',
                                     '\u2190', 'K', '\u2192', 'M'};
  public static final CockpitConfig config1
    = new CockpitConfig("Pilote 1", SZQDnames, SZQDkeys, Pilot.plane1Level);
  public static final CockpitConfig config2
    = new CockpitConfig("Pilote 2", LOKMnames, LOKMkeys, Pilot.plane2Level);
  private final int[] keyCodes;
  public final String location;
  private final char[] keyNames;
  public final Integer layer;
  
  private CockpitConfig(String location0, char[] keyNames, int[] keyCodes0, 
                      Integer layer0)
  {
    location = location0;
    this.keyNames = keyNames;
    keyCodes = keyCodes0;
    layer = layer0;
  }
  
  public int findKeyCode(int keyCode) {
    for (int i = 0; i < keyCodes.length; i++) {
      // i / 2 turns either code of a pair into its direction: index 5 gives 2, which is LEFT.
      if (keyCode == keyCodes[i]) return i / 2;
    }
    return NOTHING;
  }
  
  public String getKeyNames(int direction) {
    // For UP in config1, this joins entries 2 and 3 into "8 ou Z".
    return keyNames[direction*2] + " ou " + keyNames[direction*2+1]; 
  }
  
}
